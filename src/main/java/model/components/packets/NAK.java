package model.components.packets;

import events.ComponentState;
import events.NakPacketState;

/**
 * This class represents a NAK packet
 */
public class NAK extends ResponsePacket {

	/**
	 * Creates a new NAK packet with the given sequence number
	 * @param sequenceNumber the number of its position in the sequence
	 */
	public NAK(int sequenceNumber) {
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
		
		return new NakPacketState(	this.getId(), 
									this.isNew(), 
									this.lost, 
									this.lost, 
									this.damaged, 
									sourceId, 
									targetId, 
									this.sequenceNumber);
	}
	
	@Override
	public boolean equalsPacket(Packet p) {
		// Only a NAK can match a NAK; the shared checks then compare sequence number, source and
		// target.
		if (p instanceof NAK) {
			if (super.equalsPacket(p)) {
				return true;
			}
		}
		return false;
	}
}
