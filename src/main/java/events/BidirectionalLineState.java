/*
 * Holds a snapshot of a line between two devices, as one unidirectional line state for each
 * direction. The constructor and both direction getters pass every line state through
 * cloneLineState, so each holder gets a separate UnidirectionalLineState object rather than a
 * shared one. Equality needs matching ComponentState flags, matching device ids, and matching
 * states for both directions, where a missing direction only matches another missing direction.
 */
package events;

import java.util.List;

public class BidirectionalLineState extends ComponentState {
	private int sourceDeviceId;
	private int targetDeviceId;
	private UnidirectionalLineState fromSourceToTargetLineState;
	private UnidirectionalLineState fromTargetToSourceLineState;
		
	public BidirectionalLineState(int componentId, boolean isNew, boolean isDeleted, int sourceDeviceId, int targetDeviceId,
			UnidirectionalLineState fromSourceToTargetLineState, UnidirectionalLineState fromTargetToSourceLineState) {
		super(componentId, isNew, isDeleted);
		this.sourceDeviceId = sourceDeviceId;
		this.targetDeviceId = targetDeviceId;
		// Copies are stored so that later changes to the caller's line objects do not reach this
		// snapshot.
		this.fromSourceToTargetLineState = cloneLineState(fromSourceToTargetLineState);
		this.fromTargetToSourceLineState = cloneLineState(fromTargetToSourceLineState);
	}
	
	public int getSourceDeviceId() {
		return sourceDeviceId;
	}

	public int getTargetDeviceId() {
		return targetDeviceId;
	}

	public UnidirectionalLineState getFromSourceToTargetLineState() {
		// Each call builds a new object, so changing the result leaves the stored direction
		// untouched.
		return cloneLineState(fromSourceToTargetLineState);
	}

	public UnidirectionalLineState getFromTargetToSourceLineState() {
		return cloneLineState(fromTargetToSourceLineState);
	}
		
	/**
	 * A null direction stays null. Otherwise the copy is rebuilt from the getters' values. Note
	 * that the constructor takes length before the two packet lists, unlike the order in which the
	 * values are read here.
	 */
	private UnidirectionalLineState cloneLineState(UnidirectionalLineState lineState) {
		if (lineState == null) return null;
		int sourceComponentId = lineState.getSourceComponentId();
		int targetComponentId = lineState.getTargetComponentId();
		int bandwidth = lineState.getBandwidth();
		int damagePercentage = lineState.getDamagePercentage();
		int losePercentage = lineState.getLosePercentage();
		List<Integer> packets = lineState.getPackets();
		List<Integer> packetProgress = lineState.getPacketProgress();
		int length = lineState.getLength();
		return new UnidirectionalLineState(lineState.getComponentId(),
										   lineState.isNew(),
										   lineState.isDeleted(),
										   sourceComponentId,
										   targetComponentId,
										   bandwidth,
										   damagePercentage,
										   losePercentage,
										   length,
										   packets,
										   packetProgress);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof BidirectionalLineState) {
			BidirectionalLineState bState = (BidirectionalLineState) o;
			// The base check compares only isNew and isDeleted, so the component id does not take
			// part.
			equals = super.equals(bState)
				   && bState.sourceDeviceId == sourceDeviceId
				   && bState.targetDeviceId == targetDeviceId;
			// Both null counts as a match for this direction, and exactly one null fails it. For
			// example, a line whose target-to-source state is null equals another only if that
			// one's state is also null.
			if (bState.fromSourceToTargetLineState != null && this.fromSourceToTargetLineState != null) {
				if (!bState.fromSourceToTargetLineState.equals(this.fromSourceToTargetLineState)) equals = false;
			} else if (bState.fromSourceToTargetLineState != null || this.fromSourceToTargetLineState != null) {
				equals = false;
			}
			if (bState.fromTargetToSourceLineState != null && this.fromTargetToSourceLineState != null) {
				if (!bState.fromTargetToSourceLineState.equals(this.fromTargetToSourceLineState)) equals = false;
			} else if (bState.fromTargetToSourceLineState != null || this.fromTargetToSourceLineState != null) {
				equals = false;
			}
		}
		return equals;
	}
}
