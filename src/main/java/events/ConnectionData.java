/*
 * Describes one connection of a host for display. It holds the bandwidth, the target host, the
 * incoming and outgoing buffers, a trace and a back trace, and the protocol settings. The
 * constructor and the getters copy the buffers, traces and protocol state, so each instance keeps
 * objects that nobody else holds. Equality compares every field, and tolerates null for the
 * buffers and traces.
 */
package events;

import java.util.List;
import java.util.Objects;

/**
 * stateklasse fuer eine verbindung, zu lesen ueber hostState.getConnections();
 */
public class ConnectionData {
	private int bandwidth;
	private int targetHostId;
	private BufferState incomingBufferState;
	private BufferState outgoingBufferState;
	private TraceData traceData;
	private TraceData backTraceData;
	private ProtocolState protocolState;
	
	/**
	 * Blocks outside code from building an empty instance, because only the full constructor is
	 * public.
	 */
	private ConnectionData() {
	}

	public ConnectionData(int bandwidth, int targetHostId,
			BufferState incomingBufferState, BufferState outgoingBufferState,
			TraceData traceData, TraceData backTraceData,
			ProtocolState protocolState) {
		super();
		this.bandwidth = bandwidth;
		this.targetHostId = targetHostId;
		this.incomingBufferState = cloneBufferState(incomingBufferState);
		this.outgoingBufferState = cloneBufferState(outgoingBufferState);
		this.traceData = cloneTraceData(traceData);
		this.backTraceData = cloneTraceData(backTraceData);
		// The protocol state is required: clone() is called on it directly, so passing null throws
		// a NullPointerException. Buffers and traces may be null.
		this.protocolState = protocolState.clone();
	}


	public int getBandwidth() {
		return bandwidth;
	}


	public int getTargetHostId() {
		return targetHostId;
	}


	public BufferState getIncomingBufferState() {
		return cloneBufferState(incomingBufferState);
	}


	public BufferState getOutgoingBufferState() {
		return cloneBufferState(outgoingBufferState);
	}


	public TraceData getTraceData() {
		return cloneTraceData(traceData);
	}


	public TraceData getBackTraceData() {
		return cloneTraceData(backTraceData);
	}


	public ProtocolState getProtocolState() {
		return protocolState.clone();
	}

	/**
	 * getPackets already returns a copied list, and the BufferState constructor copies it again.
	 * The result therefore shares no list with the source.
	 */
	private BufferState cloneBufferState(BufferState bufferState) {
		if (bufferState == null) return null;
		int componentId = bufferState.getComponentId();
		boolean isNew = bufferState.isNew();
		boolean isDeleted  = bufferState.isDeleted();
		int capacity = bufferState.getCapacity();
		List<Integer> packets = bufferState.getPackets();
		return new BufferState(componentId, isNew, isDeleted, capacity, packets);
	}
	
	private TraceData cloneTraceData(TraceData traceData) {
		if (traceData == null) return null;
		// A null trace stays null. Otherwise a new TraceData is built from the source's lines.
		return new TraceData(traceData.getLines());
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof ConnectionData) {
			ConnectionData cData = (ConnectionData) o;
			// Objects.equals lets a null buffer or trace match only null. protocolState is
			// compared directly, which relies on the constructor having rejected null.
			equals = Objects.equals(cData.backTraceData, this.backTraceData) &&
					 cData.bandwidth == this.bandwidth &&
					 Objects.equals(cData.incomingBufferState, this.incomingBufferState) &&
					 Objects.equals(cData.outgoingBufferState, this.outgoingBufferState) &&
					 cData.protocolState.equals(this.protocolState) &&
					 cData.targetHostId == this.targetHostId &&
					 Objects.equals(cData.traceData, this.traceData);
		}
		return equals;
	}
}
