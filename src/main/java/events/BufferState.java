/*
 * Holds a buffer's capacity and the ids of its queued packets, in order. The list is copied into a
 * new LinkedList on the way in and on the way out, so callers never share it with the snapshot.
 */
package events;

import java.util.LinkedList;
import java.util.List;

/**
 * Stateklasse für einen Buffer, verwendet in HostState.
 */
public class BufferState extends ComponentState {
	private int capacity;
	private List<Integer> packets;
	
	public BufferState(int componentId, boolean isNew, boolean isDeleted, int capacity, List<Integer> packets) {
		super(componentId, isNew, isDeleted);
		this.capacity = capacity;
		this.packets = cloneIntegerList(packets);
	}

	public int getCapacity() {
		return capacity;
	}

	public List<Integer> getPackets() {
		return cloneIntegerList(packets);
	}
	
	/**
	 * A null list stays null, and an empty list gives an empty copy.
	 */
	private List<Integer> cloneIntegerList(List<Integer> list) {
		if (list == null) return null;
		List<Integer> ret = new LinkedList<Integer>();
		for(int i: list) {
			ret.add(i);
		}
		return ret;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof BufferState) {
			BufferState bState = (BufferState) o;
			// Unlike the other states here, this equals does not call super.equals, so the
			// component id, isNew and isDeleted are ignored.
			equals = bState.capacity == this.capacity;
			if (bState.packets != null && this.packets != null) {
				if (!bState.packets.equals(this.packets)) equals = false;
			} else if (bState.packets != null || this.packets != null) equals = false;
		}
		return equals;
	}
}
