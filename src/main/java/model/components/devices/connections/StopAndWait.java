package model.components.devices.connections;

import events.StopAndWaitState;

import model.Scenario;
import model.components.packets.ACK;
import model.components.packets.DataPacket;
import model.components.packets.ResponsePacket;
import model.components.packets.SimpleDataPacket;

/**
 * Represents a stop-and-wait protocol.
 * 
 * @see Protocol
 */
public class StopAndWait extends Protocol {

	/** tells whether the protocol is ready to send a new packet. */
	private boolean isReadyToSend = true;
	
	/**
	 * The constructor.
	 * 
	 * @param scenario	the scneario this protocol is part of. Is needed for simulating.
	 * 
	 * @see Scenario
	 */
	public StopAndWait(Scenario scenario) {
		super(scenario);
	}

	/**
	 * Generates a <i>deep copy</i> of this protocol.
     * 
     * @return deep copy of this protocol.
     */
	@Override
	public StopAndWait clone() {
		StopAndWait newProtocol = new StopAndWait(this.scenario);
		// The handler, the connection reference and the timeout are carried over. The ready flag
		// and sequence number start fresh.
		newProtocol.setProtocolHandler(this.protocolHandler, this.connection);
		newProtocol.timeout = this.timeout;
		return newProtocol;
	}
	
	/**
	 * Returns current settings for this protocol.
	 * 
	 * @return	this protocol's current settings.
	 * 
	 * @see StopAndWaitState
	 */
	@Override
	public StopAndWaitState getProtocolSettings() {
		return new StopAndWaitState(timeout);
	}
	
	/**
	 * Resets this protocol.
     * Clears all packet timers etc.
     * 
     * @see Protocol#reset()
     */
	@Override
	public void reset() {
		super.reset();
		isReadyToSend = true;
		// After a reset the first packet has number 0 and goes out on the very next step.
		nextSequenceNumber = 0;
		stepsUntilNextPacket = 0;
	}
	
	/**
	 * General step method. Should be called on every scenario step.
	 * 
	 * Checks on different states of segments etc. Necessary for correct functioning of the protocol.
     * Decrements steps until next packet. Updates time for timeout if necessary. Sends the next packet
     * according to <code>nextSequenceNumber</code> if <code>stepsUntilNextPacket</code> equals zero or less.
     * Updates the value of <code>stepsUntilNextPacket</code> accordingly afterwards.
     * 
	 * @param 	counter	the amount of steps currently performed by the scenario 
     * 			that this protocol is part of.
	 * 
	 * @see DataPacket
	 */
	@Override
	public void step(int counter) {
		// check for timeout of packet
		if (this.connection.getStepAmount() - this.stepsUntilNextPacket >= timeout) {
			// The counter keeps falling below zero while an ACK is outstanding, so step amount
			// minus counter grows by one each step. Example: step amount 5, timeout 300; the
			// counter is 4 after a send and this fires once it reaches -295. The whole outgoing
			// buffer is cleared, and the same number is sent again.
			this.connection.clearOutgoingBuffer();
			this.isReadyToSend = true;
		}
		
		// send waiting packet
		if (this.isReadyToSend && this.stepsUntilNextPacket <= 0) {
			// If the connection refuses the packet, the counter is still decremented and sending
			// is tried again on the next step.
			if (this.send(new SimpleDataPacket(nextSequenceNumber))) {
				// update time until next packet: packet length minus one (for fencepost)
				stepsUntilNextPacket = this.connection.getStepAmount() - 1;
				isReadyToSend = false;
				// Returning skips the decrement, so the counter starts at step amount minus one.
				return;
			}
		}
		// This runs on every step that does not send, including while waiting for an ACK. The
		// timeout check depends on it.
		--stepsUntilNextPacket;
	}

	/**
	 * Receives data packets for the protocol.
     * 
     * Sends an ACK with the packet's sequence number for an undamaged packet.
	 * Removes received packet from the connection's incoming buffer.
     * 
	 * @param 	p	the data packet that has been received.
     * 
     * @see ACK
	 * @see Connection#deleteFromIncomingBuffer(int)
     */
	@Override
	protected void receive(DataPacket p) {
		// A damaged packet gets no ACK; the sender relies on its timeout. The packet always leaves
		// the incoming buffer.
		if (!p.isDamaged())
			this.send(new ACK(p.getSequenceNumber()));
		this.connection.deleteFromIncomingBuffer(p.getSequenceNumber());
	}

	/**
	 * Receives and handles responses for the protocol.
     * Updates this protocol's sequence number (always toggles between 0 and 1)
     * and whether it is ready to send accordingly if needed.
     * 
	 * @param 	p	the response packet that has been received. In case of stop-and-wait
     * 			it can only be an ACK, no NAKs exist in this protocol.
     * 
     * @see ACK
     */
	@Override
	protected void receiveResponse(ResponsePacket p) {
		// Damaged ACKs and ACKs for the other number are ignored.
		if (!p.isDamaged() && p.getSequenceNumber() == nextSequenceNumber) {
			this.connection.deleteFromOutgoingBuffer(p.getSequenceNumber());
			this.isReadyToSend = true;
			// Toggles the sequence number between 0 and 1.
			this.nextSequenceNumber = 1 - nextSequenceNumber;
		}
	}
}
