package events;

/**
 * Inherits PacketState equality, which accepts any PacketState subtype.
 */
public class NakPacketState extends PacketState {
	public NakPacketState(int componentId, boolean isNew, boolean isDeleted, boolean lost,
			boolean damaged, int sourceHostId, int targetHostId, int sequenceNumber) {
		super(componentId, isNew, isDeleted, lost, damaged, sourceHostId, targetHostId, sequenceNumber);
	}
}
