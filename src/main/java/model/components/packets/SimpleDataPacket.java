package model.components.packets;

import events.ComponentState;
import events.DataPacketState;

/**
 * This class represents a packet with simple data
 */
public class SimpleDataPacket extends DataPacket {
	
	
	/**
	 * Creates a new SimpleDataPacket with the given sequence number
	 * @param sequenceNumber the number of its position in the sequence
	 */
	public SimpleDataPacket(int sequenceNumber) {
		super(sequenceNumber);
	}
	
	/**
	 * -1 stands for a missing source host or trace; the target id comes from the trace's target
	 * host, and the lost flag fills two consecutive state fields.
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
		
		return new DataPacketState(	this.getId(), 
									this.isNew(), 
									lost, 
									this.lost, 
									this.damaged, 
									sourceId, 
									targetId, 
									this.sequenceNumber);
	}
	
	@Override
	public boolean equalsPacket(Packet p) {
		// Only a SimpleDataPacket can match another; the superclass chain then checks sequence
		// number, source and target.
		if (p instanceof SimpleDataPacket) {
			if (super.equalsPacket(p)) {
				return true;
			}
		}
		return false;
	}
}
