/*
 * Holds a host's display snapshot: the DeviceState fields plus its own buffer, a line id and the
 * list of its connections. The constructor and the getters pass the buffer and the connections
 * through private copy helpers, so a holder never shares those objects with the snapshot. Equality
 * adds the buffer, the connection list and the line id to the device comparison.
 */
package events;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Stateklasse für Hosts, inhält die Daten die zur Darstellung benötigt werden
 */
public class HostState extends DeviceState {
	private BufferState bufferState;
	
	
	private int lineId;
	
	private List<ConnectionData> connections;	// Eintraege koennen null sein
	
	public HostState(int componentId, boolean isNew, boolean isDeleted, String name, Color color,
			int x, int y, BufferState bufferState, int lineId,
			List<ConnectionData> connections) {
		super(componentId, isNew, isDeleted, name, color, x, y);
		this.lineId = lineId;
		// The order of these copies does not matter, because neither copy reads the other field.
		this.connections = cloneConnections(connections);
		this.bufferState = cloneBufferState(bufferState);
	}

	public BufferState getBufferState() {
		return cloneBufferState(bufferState);
	}

	public int getLineId() {
		return lineId;
	}

	/**
	 * 
	 * @return		Kopie der Verbindungsdaten dieses Hosts, null wenn keine vorhanden sind.
	 */
	public List<ConnectionData> getConnections() {
		// A list built with null entries comes back with null entries at the same positions.
		return cloneConnections(connections);
	}
	
	/**
	 * A null list stays null. A null entry is kept as null at its index, so positions in the copy
	 * match the source. Every other entry is rebuilt from its getters, which already return
	 * copies, and the ConnectionData constructor copies once more.
	 */
	private List<ConnectionData> cloneConnections(List<ConnectionData> connections) {
		if (connections == null) return null;
		List<ConnectionData> ret = new LinkedList<ConnectionData>();
		for (ConnectionData c : connections) {
			if (c == null) ret.add(null);
			else {
				int bandwidth = c.getBandwidth();
				int targetHostId = c.getTargetHostId(); 
				TraceData traceData = c.getTraceData();
				TraceData backTraceData = c.getBackTraceData();
				BufferState incomingBufferState = c.getIncomingBufferState();
				BufferState outgoingBufferState = c.getOutgoingBufferState();
				// c.getProtocolState() already returns a clone, and the constructor clones it
				// again.
				ret.add(new ConnectionData(bandwidth, targetHostId, incomingBufferState, outgoingBufferState, traceData, backTraceData, c.getProtocolState()));
			}
		}
		return ret;
	}
	
	private BufferState cloneBufferState(BufferState bufferState) {
		if (bufferState == null) return null;
		int componentId = bufferState.getComponentId();
		boolean isNew = bufferState.isNew();
		boolean isDeleted  = bufferState.isDeleted();
		int capacity = bufferState.getCapacity();
		List<Integer> packets = bufferState.getPackets();
		return new BufferState(componentId, isNew, isDeleted, capacity, packets);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof HostState) {
			HostState hState = (HostState) o;
			// Objects.equals on the lists uses element-wise List equality. For example, [null, a]
			// equals [null, b] exactly when a equals b.
			equals = super.equals(hState) &&
					 Objects.equals(hState.bufferState, this.bufferState) &&
					 Objects.equals(hState.connections, this.connections) &&
					 hState.lineId == this.lineId;
		}
		return equals;
	}
}
