package model.components.devices.connections;

import events.ProtocolState;
import events.SelectiveRepeatState;

import model.Scenario;
import model.components.packets.ACK;
import model.components.packets.DataPacket;
import model.components.packets.NAK;
import model.components.packets.ResponsePacket;
import model.components.packets.SimpleDataPacket;

/**
 * Represents a selective repeat protocol.
 * 
 * @see Protocol
 */
public class SelectiveRepeat extends Protocol {

	// constant standard settings for protocol to use once initialized
	/** standard window size used for send and receive window. */
	protected final int STANDARD_WINSIZE = 10;
	/** standard value for <code>using negative acknowledgements</code>, i.e. NAKs. */
	protected final boolean STANDARD_NAK = false;
	
	/** currently used window size. Must equal on both ends of the connection. */
	private int winSize = STANDARD_WINSIZE;
	/** currently used NAK-setting. Responses on both ends must be matching for the protocol to work properly. */
	private boolean useNAK = STANDARD_NAK;
	/** window used for managing the packets send by this sender. */
	private SlidingWindow sendWindow = new SlidingWindow(winSize, timeout);
	/** window used for managing the packets received by this sender (aka send by the receiver). */
	private SlidingWindow receiveWindow = new SlidingWindow(winSize, timeout);
	
	/**
	 * The constructor.
	 * 
	 * @param scenario		the scneario this protocol is part of. Is needed for simulating.
	 * 
	 * @see Scenario
	 */
	public SelectiveRepeat(Scenario scenario) {
		// Field initializers run after this call returns, so both windows start with the timeout
		// value the superclass holds by then.
		super(scenario);
	}

	/**
	 * Generates a <i>deep copy</i> of this protocol.
	 * 
	 * @return deep copy of this protocol.
	 */
	@Override
	public SelectiveRepeat clone() {
		// Only the settings carry over. setProtocolSettings rebuilds both windows, so the copy
		// starts with empty windows and no running timers.
		SelectiveRepeat newProtocol = new SelectiveRepeat(this.scenario);
		newProtocol.setProtocolSettings(this.getProtocolSettings());
		return newProtocol;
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
		// The windows are rebuilt with the current size and timeout, so all timers go and both
		// windows start again at sequence number 0.
		sendWindow = new SlidingWindow(winSize, timeout);
		receiveWindow = new SlidingWindow(winSize, timeout);
	}
	
	/**
	 * Returns current settings for this protocol.
	 * 
	 * @return	this protocol's current settings.
	 * 
	 * @see SelectiveRepeatState
	 */
	@Override
	public SelectiveRepeatState getProtocolSettings() {
		return new SelectiveRepeatState(this.timeout, this.winSize, this.useNAK);
	}
	
	/** 
	 * Sets the protocol settings for this protocol.
	 * 
	 * @param 	s	the protocol settings this protocol should use. Is expected to be an instance of 
	 * 			SelectiveRepeatState. Takes the window size and NAK setting only if the window size
	 * 			is not negative, keeps the current ones otherwise.
	 * 
	 * @see SelectiveRepeatState
	 * @see Protocol#setProtocolSettings(ProtocolState)
	 */
	@Override
	public void setProtocolSettings(ProtocolState s) {
		super.setProtocolSettings(s);

		if (s instanceof SelectiveRepeatState) {
			SelectiveRepeatState state = (SelectiveRepeatState)s;
			// A negative window size rejects the NAK flag as well, so both values are kept
			// together.
			if (state.getWinSize() >= 0) {
				this.winSize = state.getWinSize();
				this.useNAK = state.getNAK();
			}
			// Both windows are rebuilt even when the window size was rejected, so any packets in
			// flight are forgotten. Building them after super.setProtocolSettings lets them use
			// the timeout as it stands after that call.
			sendWindow = new SlidingWindow(winSize, timeout);
			receiveWindow = new SlidingWindow(winSize, timeout);
		}
	}
	
	/**
	 * General step method. Should be called on every scenario step.
	 * 
	 * Checks on different states of segments etc. Necessary for correct functioning of the protocol.
	 * Decrements steps until next packet. Manages sending and receiving windows by the means
	 * of the step method of the <code>SlidingWindow</code>s.
	 * 
	 * @param 	stepCount	the amount of steps currently performed by the scenario 
	 * 			that this protocol is part of.
	 * 
	 * @see SlidingWindow#step(int)
	 * 
	 */
	@Override
	public void step(int stepCount) {
		// Nothing happens while the counter is still zero or above. With a step amount of 5 the
		// counter is set to 4 after a send, the next four calls take it down to 0, and the fifth
		// call goes on. Timeouts are only checked on such calls; SlidingWindow.step makes up for
		// the skipped steps.
		this.stepsUntilNextPacket--;
		if (stepsUntilNextPacket >= 0)
			return;
		
		// start with the next new sequence number
		int sequenceNumber = this.nextSequenceNumber;
		
		// find timed out packets and retransmit them
		int timeoutNumber = sendWindow.step(stepCount);
		// A timed-out packet comes before a new one. Its old copy is removed from the outgoing
		// buffer first, so only one copy is ever queued.
		if (timeoutNumber >= 0) {
			sequenceNumber = timeoutNumber;
			this.connection.deleteFromOutgoingBuffer(timeoutNumber);
		}
		
		// send desired packet
		if (sendWindow.isReady(sequenceNumber)) {
			if (send(new SimpleDataPacket(sequenceNumber))) {
				sendWindow.send(sequenceNumber);
				// A retransmission reuses its old number, so only a first-time send moves the next
				// sequence number on.
				if (timeoutNumber < 0)
					this.nextSequenceNumber++;
				// packet length minus one (for fencepost), as in StopAndWait
				this.stepsUntilNextPacket = connection.getStepAmount() - 1;
			}
			// A refused retransmission is marked again, so the next window step reports it.
			else if (timeoutNumber >= 0)
				sendWindow.drop(timeoutNumber);
		}
	}

	/**
	 * Receives and handles responses for the protocol.
	 * 
	 * Updates send window accoringly.
	 * 
	 * @param 	p	the response packet that has been received. May be an ACK or NAK.
	 * 
	 * @see ACK
	 * @see NAK
	 * @see SlidingWindow
	 */
	@Override
	protected void receiveResponse(ResponsePacket p) {
		int sequenceNumber = p.getSequenceNumber();
		
		// A damaged response counts as a NAK for the number it carries. drop marks the slot so the
		// next window step reports it for resending.
		if (p.isDamaged() || (p instanceof NAK)) {
			sendWindow.drop(sequenceNumber);
		}	
		else if (p instanceof ACK) {
			// If this is the lowest unacknowledged number, receive slides the window past it and
			// past every acknowledged number that directly follows it.
			sendWindow.receive(sequenceNumber);
			this.connection.deleteFromOutgoingBuffer(sequenceNumber);
		}
	}

	/**
	 * Receives data packets for the protocol.
	 * 
	 * Sends an ACK with the packet's sequence number for an undamaged packet. Sends NAK only if
	 * protocol is set up to use NAK. Removes packets from connection's incoming buffer when needed.
	 * 
	 * @param 	p	the data packet that has been received.
	 * 
	 * @see ACK
	 * @see NAK
	 * @see Connection#deleteFromIncomingBuffer(int)
	 */
	@Override
	protected void receive(DataPacket p) {
		int sequenceNumber = p.getSequenceNumber();
		// The head of the receive window is the lowest number not yet received in order.
		int expectedNumber = receiveWindow.firstNumber();
		
		// packet already ACKed
		if (sequenceNumber < expectedNumber) {
			this.send(new ACK(p.getSequenceNumber()));
		}
		
		// unaccepted packet
		else if (p.isDamaged() && receiveWindow.isReady(sequenceNumber)) {
			// send NAK
			if (useNAK)
				this.send(new NAK(p.getSequenceNumber()));
		}
		
		// this packet has not been ACKed yet
		else {
			this.send(new ACK(p.getSequenceNumber()));
			if (!p.isDamaged())
				receiveWindow.receive(sequenceNumber);
			
			// clear incoming buffer of received old packets
			if (sequenceNumber <= expectedNumber) {
				while (sequenceNumber < receiveWindow.firstNumber())
					this.connection.deleteFromIncomingBuffer(sequenceNumber++);
				return;
			}
			// Packets above the head stay in the incoming buffer until the gap before them is
			// filled.
			return;
		}
		
		connection.deleteFromIncomingBuffer(p.getSequenceNumber());
	}
}
