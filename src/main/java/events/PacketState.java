/*
 * Holds the data needed to draw a packet: whether it was lost or damaged, the source and target
 * hosts, and its sequence number. Subclasses only narrow equality to their own type.
 */
package events;

/**
 * stateklasse für ein Packet, also Daten die zur darstellung eines Packetes
 * benötigt werden.
 */
public class PacketState extends ComponentState {
	/**
	 * These fields have package access, so equals reads them directly on the other instance.
	 */
	boolean lost;
	boolean damaged;
	int sourceHostId;
	int targetHostId;
	int sequenceNumber;
	
	public PacketState(int componentId, boolean isNew, boolean isDeleted, boolean lost,
			boolean damaged, int sourceHostId, int targetHostId, int sequenceNumber) {
		super(componentId, isNew, isDeleted);
		this.lost = lost;
		this.damaged = damaged;
		this.sourceHostId = sourceHostId;
		this.targetHostId = targetHostId;
		this.sequenceNumber = sequenceNumber;
	}
	public boolean isLost() {
		return lost;
	}
	public boolean isDamaged() {
		return damaged;
	}
	public int getSourceHostId() {
		return sourceHostId;
	}
	public int getTargetHostId() {
		return targetHostId;
	}
	public int getSequenceNumber() {
		return sequenceNumber;
	}
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof PacketState) {
			PacketState pState = (PacketState) o;
			// All five packet fields must match, in addition to the two ComponentState flags. The
			// component id is not compared.
			equals = super.equals(pState) &&
					 pState.damaged == this.damaged &&
					 pState.lost == this.lost &&
					 pState.sequenceNumber == this.sequenceNumber &&
					 pState.sourceHostId == this.sourceHostId &&
					 pState.targetHostId == this.targetHostId;
		}
		return equals;
	}
}
