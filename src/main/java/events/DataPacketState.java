/*
 * Marks a packet state as a data packet: equality requires the other object to be a
 * DataPacketState, then compares the shared packet fields.
 */
package events;

public class DataPacketState extends PacketState {
	public DataPacketState(int componentId, boolean isNew, boolean isDeleted, boolean lost,
			boolean damaged, int sourceHostId, int targetHostId, int sequenceNumber) {
		super(componentId, isNew, isDeleted, lost, damaged, sourceHostId, targetHostId, sequenceNumber);
	}
	@Override
	public boolean equals (Object o) {
		if (o instanceof DataPacketState) {
			return super.equals(o);
		}
		else return false;
	}

}
