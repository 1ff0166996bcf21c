package model;

import events.TraceData;

import java.util.LinkedList;
import java.util.List;

import model.components.devices.Host;

/**
 * Eine Klasse, die Traces speichert und Methoden für deren Verwaltung bereit stellt
 */
class TraceList {
	/**
	 * Each entry is a pair: index 0 holds the trace and index 1 the backtrace. Either slot may be
	 * null.
	 */
	private List<Trace[]> tracesList;
	private List<Trace[]> importantTracesList;
	
	/**
	 * Standard Konstruktor, der einfach die Listen initialisiert
	 */
	TraceList() {
		tracesList = new LinkedList<Trace[]>();
		importantTracesList = new LinkedList<Trace[]>();
	}
	/**
	 * Fügt einen neuen Trace hinzu, oder ersetzt diesen
	 * @param t Der neue Trace
	 */
	void addTrace(Trace t) {
		// With true, the search matches a stored backtrace whose source equals this trace's
		// target, so the trace joins the pair of that host.
		Trace[] traces = findTraces(t, true);
		if (traces != null) {
			traces[0] = clone(t);
		} else {
			traces = new Trace[2];
			traces[0] = clone(t);
			tracesList.add(traces);
		}
		// Every added trace appends its pair here, even when an existing pair was updated, so one
		// pair can appear several times. Backtraces never add to this list.
		importantTracesList.add(traces);
	}
	/**
	 * Fügt einen neuen BackTrace hinzu, oder ersetzt diesen
	 * @param t Der neue BackTrace
	 */
	void addBackTrace(Trace t) {
		// With false, the search matches a stored trace whose target equals this backtrace's
		// source.
		Trace[] traces = findTraces(t, false);
		if (traces != null) {
			traces[1] = clone(t);
		} else {
			traces = new Trace[2];
			traces[1] = clone(t);
			tracesList.add(traces);
		}
	}
	/**
	 * Liefert die Liste mit allen Traces, die noch aktuell sind, in dem Sinne, dass sich seit dem letzten Löschen der alten Traces, neue angesammelt haben.
	 * @return Die Liste mit den aktuellen Traces
	 */
	List<Trace[]> getTraces() {
		// Returns the internal list itself, so callers see and cause later changes.
		return importantTracesList;
	}
	/**
	 * Sucht in der Liste nach einem Trace an einer bestimmten Quelle/einem bestimmten Ziel oder nach einem BackTrace von einer bestimmten Quelle.
	 * @param t Der Trace nach dem gesucht wird
	 * @param isSource Suche nach Trace oder BackTrace, true bei Suche nach BackTrace
	 * @return Ein array mit dem Trace an 1. Stelle und dem BackTrace an 2. Stelle
	 */
	private Trace[] findTraces(Trace t, boolean isSource) {
		if (isSource) {
			// Dient dem Finden eines BackTraces
			for (Trace[] traces : tracesList) {
				if (traces[1] != null) {
					if (traces[1].getSourceHostId() == t.getTargetHostId()) {
						return traces;
					}
				}
			}
			return null;
		} else {
			// Dient dem Finden eines Traces
			for (Trace[] traces : tracesList) {
				if (traces[0] != null) {
					if (traces[0].getTargetHostId() == t.getSourceHostId()) {
						return traces;
					}
				}
			}
			return null;
		}
	}
	/**
	 * Clone nötig, da objects in Java nicht kopiert werden, sondern immer der Zeiger verdoppelt wird.
	 * @param t zu klonender Trace
	 * @return geklonter Trace
	 */
	private Trace clone(Trace t) {
		TraceData data = t.getData();
		Host targetHost = t.getTargetHost();
		int sourceHostId = t.getSourceHostId();
		
		// The three-argument constructor copies the line IDs. The Host object is shared, not
		// copied.
		return new Trace(targetHost, data.getLines(), sourceHostId);
	}
	
	/**
	 * Liefert die Daten aller Traces in Textform.
	 */
	@Override
	public String toString() {
		String ret = "";
		int i = 1;
		for (Trace[] traces : tracesList) {
			// i counts pairs in list order. It is not a host ID.
			ret = ret + "zu Host" + i;
			if (traces[0] != null) {
				ret = ret + "   Trace IDs:" + traces[0].getLineIds() + "\n";
			}
			if (traces[1] != null) {
				ret = ret + "   BackTrace IDs:" + traces[1].getLineIds() + "\n";
			}
			i++;
		}
		return ret;
	}
}
