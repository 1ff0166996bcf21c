package model.components.packets;

import events.AckPacketState;
import events.ComponentState;

/**
 * This class represents a ACK packet
 */
public class ACK extends ResponsePacket {

	/**
	 * Creates a new ACK packet with the given sequence number
	 * @param sequenceNumber the number of its position in the sequence
	 */
	public ACK(int sequenceNumber) {
		super(sequenceNumber);
	}

	/**
	 * -1 stands for a missing source host or trace; the target is the trace's target host, and the
	 * lost flag fills two consecutive state fields.
	 */
	@Override
	public ComponentState getComponentState() {
		
		int sourceId = -1;
		if (this.source != null) {
			sourceId = this.source.getId();
		}
		
		int targetId = -1;
		if (this.trace != null) {
			targetId =  this.trace.getTargetHostId();
		}
		
		return new AckPacketState(this.getId(), 
								  this.isNew(), 
								  this.lost, 
								  lost, 
								  this.damaged, 
								  sourceId, 
								  targetId, 
								  this.sequenceNumber);
	}
	
	@Override
	public boolean equalsPacket(Packet p) {
		// Only an ACK can match an ACK; the shared checks then compare sequence number, source and
		// target.
		if (p instanceof ACK) {
			if (super.equalsPacket(p)) {
				return true;
			}
		}
		return false;
	}
	
}
