package model.components.devices.connections.tests;

import events.ConnectionData;

import java.util.List;

import model.components.buffers.IncomingBuffer;
import model.components.buffers.OutgoingBuffer;
import model.components.devices.connections.Connection;
import model.components.devices.connections.Protocol;
import model.components.devices.connections.ProtocolHandler;
import model.components.packets.Packet;

/**
 * Inherits from Connection, used with a test protocol. Buffers are different.
 * 
 * @see Connection
 */
public class TestConnection extends Connection {
	/** the incoming buffer of this connection (enables manually forcing packets in). */
	private IncomingBuffer incomingBuffer;
	/** the outgoing buffer of this connection (only for internal usage). */
	private OutgoingBuffer outgoingBuffer;
	/** the protocolHandler used with this connection. */
	private ProtocolHandler protocolHandler;
	
	public TestConnection(Protocol protocol) {
		// The superclass gets no endpoints; the overrides below use this class's own buffers and
		// handler instead.
		super(null, null, null, protocol);
		
		protocolHandler = new ProtocolHandler(this, protocol);
		
		incomingBuffer = new IncomingBuffer();
		outgoingBuffer = new OutgoingBuffer();
	}

	@Override
	public void changeState(ConnectionData data) {
		// The superclass applies the settings to its own handler; the protocol under test is this one's.
		super.changeState(data);
		protocolHandler.setProtocolSettings(data.getProtocolState());
		outgoingBuffer.changeObjectState(data.getOutgoingBufferState());
	}

	@Override
	protected boolean send(Packet p) {
		// Nothing is transmitted; packets only queue here, so tests can read the outgoing buffer.
		return outgoingBuffer.pushBack(p);
	}
	
	@Override
	protected void sendResponse(Packet p) {
		// do nothing. response not needed in test
	}

	@Override
	public boolean receive(Packet p) {
		// The packet is buffered before the handler runs, so the protocol's
		// deleteFromIncomingBuffer calls can find it.
		incomingBuffer.pushBack(p);
		return protocolHandler.receivePacket(p);
	}

	@Override
	public boolean receiveResponse(Packet p) {
		// Responses are not buffered; they go straight to the handler.
		return protocolHandler.receiveResponsePacket(p);
	}

	@Override
	public void step(int counter) {
		protocolHandler.step(counter);
	}

	@Override
	public List<Integer> getSequenceNumbersFromIncomingBuffer() {
		return incomingBuffer.getPacketSequenceNumbers();
	}

	@Override
	public List<Integer> getSequenceNumbersFromOutgoingBuffer() {
		return outgoingBuffer.getPacketSequenceNumbers();
	}
	
	@Override
	public boolean deleteFromIncomingBuffer(int sequenceNumber) {
		return incomingBuffer.deleteFromBuffer(sequenceNumber);
	}

	@Override
	public boolean deleteFromOutgoingBuffer(int sequenceNumber) {
		return outgoingBuffer.deleteFromBuffer(sequenceNumber);
	}

	@Override
	public void clearIncomingBuffer() {
		incomingBuffer.clearBuffer();
	}

	@Override
	public void clearOutgoingBuffer() {
		outgoingBuffer.clearBuffer();
	}
	
	/**
	 * Resets the test connection:
	 * 
	 * Resets the underlying protocol, clears the connection's buffers.
	 */
	@Override
	public void reset() {
		protocolHandler.resetProtocol();
		
		incomingBuffer.reset();
		outgoingBuffer.reset();
	}
	
	/**
	 * Wraps around the protected Connection method <code>getStepAmount</code>.
	 * 
	 * @return  amount of time steps it takes to send a segment through this simulated connection.
	 * 
	 * @see Connection#getStepAmount()
	 */
	@Override
	protected int getStepAmount() {
		// Overriding here makes the method callable from other classes in this test package.
		return super.getStepAmount();
	}

}
