package model;

import events.TraceData;

import java.util.LinkedList;
import java.util.List;

import model.components.devices.Host;

/**
 * Ein Trace enthält Linienplätze, auf denen ei bestimmter Paketfluss nacheinander laufen muss.
 *
 */
public class Trace {
	/**
	 * Die IDs der Linien, die zum Ziel führen. Die Reihenfolge der Linie, entspricht dem Weg, der durchlaufen werden muss.
	 */
	private List<Integer> lineIds;
	/**
	 * Das Ziel des Traces
	 */
	private Host targetHost;
	/**
	 * Die Quelle des Traces
	 */
	private int sourceHostId;
	
	/**
	 * Privater standard-Konstuktor, damit immer ein Ziel und eine Quelle gesetzt werden
	 */
	private Trace() {
		// The public constructors that take a target host chain here, so lineIds is never null
		// after construction.
		lineIds = new LinkedList<Integer>();
	}
	/**
	 * Konstuktor für einen Trace mit Quelle und Ziel
	 * @param targetHost Das Ziel
	 * @param sourceHostId Die ID der QUelle
	 */
	public Trace(Host targetHost, int sourceHostId) {
		this();
		this.targetHost = targetHost;
		this.sourceHostId = sourceHostId;
	}
	/**
	 * Konstruktor für einen Trace mit Ziel, Linien und Quelle
	 * @param targetHost Das Ziel
	 * @param lines Linien IDs, die zum Ziel führen
	 * @param sourceHostId Die ID der QUelle
	 */
	public Trace(Host targetHost, List<Integer> lines, int sourceHostId) {
		this(targetHost, sourceHostId);
		// Copies the IDs one by one so later changes to the caller's list do not alter this trace.
		// A null element fails on unboxing.
		for (int i : lines) {
			this.lineIds.add(i);
		}
	}
	/**
	 * Konstruktor für einen Trace, bei dem man das Ziel nicht weiß
	 * @param sourceHostId Die ID der Quelle
	 * @param lines Linien IDs, die zum Ziel führen
	 */
	public Trace(List<Integer> lines, int sourceHostId) {
		// This constructor does not chain to this(), so it creates its own list. targetHost stays
		// null, so addLine and setTargetHost still take effect.
		this.lineIds = new LinkedList<Integer>();
		this.sourceHostId = sourceHostId;
		for (int i : lines) {
			this.lineIds.add(i);
		}
	}
	/**
	 * Fügt eine Linie zum Trace hinzu.
	 * @param lineId Die ID der hinzuzufügenden Linie.
	 */
	public void addLine(int lineId) {
		// Lines are only appended while no target is set. Once a target exists, the call is
		// silently ignored.
		if (this.targetHost == null) {
			this.lineIds.add(lineId);
		}
	}
	/**
	 * Gibt die ID einer Linie an der vom Parameter angegebenen Stelle zurück. Gibt es keine Linie an der angegebenen Stelle, so wird -1 zurückgegeben.
	 * @param index An welcher Stelle von der Linie links muss der Parameter stehen (0 -> Anfang/ganz links)
	 * @return ID der Linie, -1 wenn nicht gefunden
	 */
	public int getLine(int index) {
		// The index must not be negative. Only indexes at or past the end yield -1.
		if (index < lineIds.size()) {
			return lineIds.get(index);
		}
		return -1;
	}
	/**
	 * Liefert eine Kopie der Liste mit den IDs der Linien, die zum Ziel führen.
	 */
	public List<Integer> getLineIds() {
		return new LinkedList<Integer>(lineIds);
	}
	/** Liefert das Ziel des Traces/der Linie
	 * @return Das Ziel
	 */
	public Host getTargetHost() {
		return this.targetHost;
	}
	/**
	 * Setzt das Ziel der Linie, falls es noch nicht gesetzt wurde.
	 * @param targetHost Das neue Ziel der Linie/des Traces
	 */
	public void setTargetHost(Host targetHost) {
		// The target is write-once. Later calls keep the first host.
		if (this.targetHost == null) {
			this.targetHost = targetHost;
		}
	}
	/**
	 * Liefert die ID des Ziels des Traces/der Linie
	 * @return ID des Ziels
	 */
	public int getTargetHostId() {
		// -1 means no target is set. TraceList compares this value when pairing traces.
		if (targetHost != null) {
			return targetHost.getId();
		} else {
			return -1;
		}
	}
	/** Liefert die ID der Quelle des Traces/der Linie
	 * @return ID der Quelle
	 */
	public int getSourceHostId() {
		return sourceHostId;
	}
	/**
	 * Liefert den TraceData enthalten Daten über den Trace.
	 */
	public TraceData getData() {
		// Passes a copy, so a holder of the TraceData cannot change this trace's lines.
		return new TraceData(new LinkedList<Integer>(lineIds));
	}	
}
