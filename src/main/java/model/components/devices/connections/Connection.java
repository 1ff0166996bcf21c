package model.components.devices.connections;

import events.BufferState;
import events.ConnectionData;
import events.ProtocolState;
import events.TraceData;

import java.util.List;

import model.Trace;
import model.components.buffers.IncomingBuffer;
import model.components.buffers.OutgoingBuffer;
import model.components.devices.Host;
import model.components.packets.Packet;
import model.components.packets.SimpleDataPacket;

/**
 * Carries packets from sourceHost to targetHost along trace, and responses back along backTrace. A
 * per-connection protocol clone drives sending through ProtocolHandler.
 */
public class Connection {
	private Host sourceHost;
	private Host targetHost;
	private Trace trace;
	private Trace backTrace;
	private final int MAX_BANDWIDTH = 100;
	private final int DEFAULT_BANDWIDTH = 50;
	private int bandwidth = DEFAULT_BANDWIDTH;
	private IncomingBuffer incomingBuffer;
	private OutgoingBuffer outgoingBuffer;
	private ProtocolHandler protocolHandler;

	public Connection(Host sourceHost, Trace trace, Trace backTrace, Protocol protocol) {
		this.trace = trace;
		this.backTrace = backTrace;
		this.protocolHandler = new ProtocolHandler(this, protocol);
		this.sourceHost = sourceHost;
		// Without a trace there is no target host, and the connection is not registered as
		// incoming anywhere.
		if(this.trace != null){
			this.targetHost = this.trace.getTargetHost();
			targetHost.addIncomingConnection(this);
		}
		incomingBuffer = new IncomingBuffer();
		outgoingBuffer = new OutgoingBuffer();
	}
	
	public void setProtocol(Protocol p){
		protocolHandler.setProtocol(p);
	}
	
	public void setProtocolSettings(ProtocolState s){
		protocolHandler.setProtocolSettings(s);
	}
	
	public boolean receive(Packet p){
		boolean ret = false;
		// Packets from other sources return false. A full incoming buffer loses the packet but
		// still returns true.
		if(p.getSource() == sourceHost){
			if(incomingBuffer.pushBack(p)){
				ret = protocolHandler.receivePacket(p);
			}else{
				p.lose();
				ret = true;
			}
		}
		return ret;
	}
	
	public boolean receiveResponse(Packet p){
		if(p.getSource() == targetHost){
			return protocolHandler.receiveResponsePacket(p);
		}
		return false;
	}
	
	public void step(int stepcount){
		// A bandwidth of 0 pauses both buffers and the protocol.
		if(bandwidth > 0){
			incomingBuffer.step(stepcount);
			outgoingBuffer.step(stepcount);
			protocolHandler.step(stepcount);
		}
	}
	
	public void reset() {
		protocolHandler.resetProtocol();
	}

	/**
	 * Empties the entire OutgoingBuffer and removes its Packets from the send buffer of the source host.
	 */
	protected void clearOutgoingBuffer(){
		// This must run before clearing, because it looks the packets up in the outgoing buffer.
		deleteFromSendBuffer();
		outgoingBuffer.clearBuffer();
	}
	
	/**
	 * Empties the entire IncomingBuffer.
	 */
	protected void clearIncomingBuffer(){
		incomingBuffer.clearBuffer();
	}
	
	protected boolean deleteFromIncomingBuffer(int sequenceNumber) {
		return incomingBuffer.deleteFromBuffer(sequenceNumber);
	}

	protected boolean deleteFromOutgoingBuffer(int sequenceNumber){
		// The packet is fetched before deletion so its match can also be removed from the host's
		// send buffer.
		Packet p = outgoingBuffer.getPacket(sequenceNumber);
		if(p instanceof SimpleDataPacket){
			sourceHost.deleteFromSendBuffer(p);
		}
		return outgoingBuffer.deleteFromBuffer(sequenceNumber);
	}
	
	protected void deleteFromSendBuffer() {
		List<Integer> pNums = outgoingBuffer.getPacketSequenceNumbers();
		for(Integer i : pNums){
			sourceHost.deleteFromSendBuffer(outgoingBuffer.getPacket(i));
		}
	}

	/**
	 * Returns a list containing the sequenceNumbers of all Packets in the IncomingBuffer
	 * @return the List containing the sequenceNumbers
	 */
	protected List<Integer> getSequenceNumbersFromIncomingBuffer(){
		return incomingBuffer.getPacketSequenceNumbers();
	}

	/**
	 * Returns a list containing the sequenceNumbers of all Packets in the OutgoingBuffer
	 * @return the list containing the sequenceNumbers
	 */
	protected List<Integer> getSequenceNumbersFromOutgoingBuffer(){
		return outgoingBuffer.getPacketSequenceNumbers();
	}
	
	public void changeState(ConnectionData data) throws IllegalArgumentException {
		boolean error = false;
		String errorMessage = "";

		// This is true for any non-null argument, so the else branch is reached only for null.
		if(data instanceof ConnectionData){

			int tmp = data.getBandwidth();
			// Values from 0 to MAX_BANDWIDTH are applied, and -1 is ignored without error. Other
			// values are reported and reset to DEFAULT_BANDWIDTH. Going from 0 to a positive value
			// swaps in new, empty buffers, which the buffer states below then configure.
			if(tmp > -1 && tmp <= MAX_BANDWIDTH){
				if(tmp > 0 && bandwidth <= 0){
					outgoingBuffer = new OutgoingBuffer();
					incomingBuffer = new IncomingBuffer();
				}
				bandwidth = tmp;
			}else if(tmp < -1 || tmp > MAX_BANDWIDTH){
				error = true;
				errorMessage += "Illegal value for bandwidth in Connection: " + tmp + ";";
				bandwidth = DEFAULT_BANDWIDTH;
			}
			try{incomingBuffer.changeObjectState(data.getIncomingBufferState());}
			catch(IllegalArgumentException e){
				error = true;
				errorMessage += e.getMessage();
			}
			try{outgoingBuffer.changeObjectState(data.getOutgoingBufferState());}
			catch(IllegalArgumentException e){
				error = true;
				errorMessage += e.getMessage();
			}
			try{protocolHandler.setProtocolSettings(data.getProtocolState());}
			catch(IllegalArgumentException e){
				error = true;
				errorMessage += e.getMessage();
			}
		}else {
			error = true;
			errorMessage += "Wrong state-type in Connection;";
		}
		if(error)throw new IllegalArgumentException(errorMessage);
	}

	public ConnectionData getData() {
		TraceData traceData = null;
		TraceData backTraceData = null;
		int targetHostId = -1;
		if(trace != null){
			traceData = trace.getData();
			targetHostId = trace.getTargetHostId();
		}
		if(backTrace != null){
			backTraceData = backTrace.getData();
		}
		BufferState outBufferState = outgoingBuffer.getComponentState();
		BufferState inBufferState = incomingBuffer.getComponentState();
		// While paused, buffers are reported with only their id and capacity.
		if(bandwidth <= 0){
			outBufferState = new BufferState(outBufferState.getComponentId(), 
					false, true, outBufferState.getCapacity(), null);
			inBufferState = new BufferState(inBufferState.getComponentId(), 
					false, true, inBufferState.getCapacity(), null);
		}
		
		return new ConnectionData(bandwidth, targetHostId, inBufferState, 
				outBufferState, traceData, backTraceData, protocolHandler.getProtocolSettings());
	}
	
	public boolean updateTrace(Trace[] trace){
		boolean isTarget = false;
		// trace[0] is the forward trace and trace[1] the backward one. Both are replaced only if
		// the forward target host id matches.
		if(this.trace.getTargetHostId() == trace[0].getTargetHostId()){
			isTarget = true;
			this.backTrace = trace[1];
			this.trace = trace[0];
		}
		return isTarget;
	}
	
	public void prepareToRemove(){
		if(trace != null && trace.getTargetHost() != null){
			trace.getTargetHost().removeIncomingConnection(this);
		}
	}
	
	public int getTargetHostId(){
		return targetHost.getId();
	}
	
	protected int getBandwidth(){
		return bandwidth;
	}
	
	/**
	 * This is the number of steps to wait between packets; bandwidth 50 gives 50, and bandwidth
	 * 100 gives 0.
	 */
	protected int getStepAmount(){
		return MAX_BANDWIDTH - bandwidth;
	}
	
	/**
	 * This method is intended to be used by protocols. A SimpleDataPacket with the same
	 * sequence number is put into the OutgoingBuffer; if that succeeds, the given packet is sent.
	 * @param p the packet to be sent
	 * @throws UnsupportedOperationException will be thrown if no physical trace was added
	 * @return true if packet was sent, false if not
	 */
	protected boolean send(Packet p) throws UnsupportedOperationException{
		if(trace == null){
			throw new UnsupportedOperationException(
					"send() can not be executed without a trace from source to target host");
		}
		SimpleDataPacket packet = new SimpleDataPacket(p.getSequenceNumber());
		packet.addTrace(trace);
		packet.addSource(sourceHost);
		// The outgoing buffer holds a SimpleDataPacket copy with the same sequence number. If the
		// buffer refuses it, p gets no trace and is not sent.
		boolean isAbleToSend = outgoingBuffer.pushBack(packet);
		if(isAbleToSend){
			p.addTrace(trace);
			p.addSource(sourceHost);
			sourceHost.send(p);
		}
		return isAbleToSend;
	}
	
	/**
	 * This method is intended to be used by protocols.
	 * @param p the packet to be sent
	 * @throws UnsupportedOperationException will be thrown if no backtrace was added
	 */
	protected void sendResponse(Packet p) throws UnsupportedOperationException{
		if(backTrace == null){
			throw new UnsupportedOperationException(
					"sendResponse() can not be executed without a trace from target to source host.");
		}
		// Responses bypass the outgoing buffer and leave from the target host.
		p.addTrace(backTrace);
		p.addSource(targetHost);
		targetHost.send(p);
	}
	
}
