package view;

import events.BufferState;

import java.util.Iterator;
import java.util.List;

/**
 * Kapselt, wie die Puffer-Render-Logik implementiert werden muss.
 */
public abstract class AbstractBufferHandler {
	protected Device device;
	protected Graph graph;

	/**
	 * Der Parameter device ist das Gerät, welches den BufferHandler besitzt.
	 * Der Parameter graph ist der Zeichenbereich, auf dem die Puffer gemalt werden.
	 * @param device Das Gerät, welches die Puffer besitzt.
	 * @param graph Der Zeichenbereich, auf dem die Puffer gemalt werden.
	 */
	public AbstractBufferHandler(Device device, Graph graph) {
		this.device = device;
		this.graph = graph;
	}
	
	/**
	 * Zeichnet alle Puffer neu.
	 */
	public abstract void repaintBuffers();
	
	/**
	 * Verändert einen Puffer. (Löschen, Zunehmen, Hinzufügen)
	 * @param s Den neuen Status des Puffers.
	 * @return Konnte der Puffer geändert werden.
	 */
	public abstract boolean changeBuffer(BufferState s);
	
	/**
	 * Entfernt alle Puffer aus dem Graphen.
	 */
	public abstract void removeAllBuffers();
	
	/**
	 * The buffer takes the state's component id so removeBuffer and updateBuffer can find it
	 * later. It is added to the graph only; the caller must add it to its own list.
	 */
	protected Buffer createBuffer(BufferState s, Device oppositeDevice, Edge referedEdge) {
		Buffer buffer = new Buffer(s.getComponentId(), graph, oppositeDevice, referedEdge);
		graph.add(buffer);
		return buffer;
	}
	
	/**
	 * Entfernt den Puffer mit der ID des Status aus der Liste und dem Graphen.
	 */
	protected boolean removeBuffer(List<Buffer> bufferList, BufferState s) {
		boolean removed = false;
		Iterator<Buffer> bufferIt = bufferList.iterator();
		// The loop stops at the first matching id. After list.remove it does not call next()
		// again, so removing during iteration does not trip the iterator.
		while(!removed && bufferIt.hasNext()) {
			Buffer currentBuffer = bufferIt.next();
			if(currentBuffer.getId() == s.getComponentId()) {
				graph.remove(currentBuffer);
				bufferList.remove(currentBuffer);	
				removed = true;
			}
		}
		return removed;
	}
	
	protected boolean updateBuffer(List<Buffer> bufferList, BufferState s) {
		boolean updated = false;
		Iterator<Buffer> bufferIt = bufferList.iterator();
		while(!updated && bufferIt.hasNext()) {
			Buffer currentBuffer = bufferIt.next();
			if(currentBuffer.getId() == s.getComponentId()) {
				// The fill level is packets divided by capacity, e.g. 3 packets at capacity 4 give
				// 0.75. A null packet list or a capacity of 0 or less leaves it at 0.
				double filled = 0;
				if(s.getPackets() != null && s.getCapacity() > 0)
					filled = (double)(s.getPackets().size()) / (double) s.getCapacity();
				currentBuffer.setFilled(filled);
				updated = true;
			}
		}
		return updated;
	}

}
