/*
 * Marks a packet state as an acknowledgement: equality requires the other object to be an
 * AckPacketState too, then compares the shared packet fields.
 */
package events;

public class AckPacketState extends PacketState {
	public AckPacketState (int componentId, boolean isNew, boolean isDeleted, boolean lost,
			boolean damaged, int sourceHostId, int targetHostId, int sequenceNumber) {
		super(componentId, isNew, isDeleted, lost, damaged, sourceHostId, targetHostId, sequenceNumber);
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof AckPacketState) {
			return super.equals(o);
		}
		else return false;
	}
}
