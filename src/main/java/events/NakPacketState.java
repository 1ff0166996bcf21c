package events;

/**
 * Equal only to another NakPacketState with the same packet fields.
 */
public class NakPacketState extends PacketState {
	public NakPacketState(int componentId, boolean isNew, boolean isDeleted, boolean lost,
			boolean damaged, int sourceHostId, int targetHostId, int sequenceNumber) {
		super(componentId, isNew, isDeleted, lost, damaged, sourceHostId, targetHostId, sequenceNumber);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NakPacketState && super.equals(o);
	}
}
