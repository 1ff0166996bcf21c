/*
 * Tracks a window of absolute sequence numbers from head to tail, storing the state of number n in
 * slot n % size. Sending starts a countdown that step runs down by the steps elapsed since its
 * last call; expired or dropped numbers are reported one per step call. Receiving marks a slot
 * accepted, and accepting head slides the window.
 */
package model.components.devices.connections;

public class SlidingWindow {

	private int size;
	private int timeout;
	/**
	 * Slot values: 0 is free, positive is ticks left, other negatives await a report,
	 * Integer.MIN_VALUE is accepted.
	 */
	private int[] slots;
	private int head = 0;
	private int tail;
	
	/**
	 * Stays -1 until the first step call, whose delta is then the whole stepCount.
	 */
	private int lastStep = -1;

	SlidingWindow(int size, int timeout) {
		super();
		this.size = size;
		this.timeout = timeout;
		this.tail = size - 1;
		slots = new int[size];
		for (int i = 0; i < size; i++)
			slots[i] = 0;
	}

	public boolean send(int sequenceNumber) {
		if (!isReady(sequenceNumber))
			return false;

		slots[sequenceNumber % size] = timeout;
		return true;
	}
	
	public int step(int stepCount) {
		int delta = stepCount;
		if (lastStep >= 0)
			delta -= lastStep;
		lastStep = stepCount;
		// cap delta at the timeout
		delta = Math.min(delta, timeout);
		
		// Every timer counts down, but only the first expired or dropped number is reported per
		// call, as an absolute sequence number rather than a slot index. A later expired one is
		// marked as dropped and reported on a following call.
		int reported = -1;
		for (int i = head; i <= tail; i++) {
			if (slots[i % size] > 0) {
				slots[i % size] -= delta;
				// Landing exactly on 0 would read as free, so -1 keeps it marked expired.
				if (slots[i % size] == 0)
					slots[i % size] = -1;
			}
			if (reported < 0 && slots[i % size] < 0 && slots[i % size] != Integer.MIN_VALUE) {
				slots[i % size] = 0;
				reported = i;
			}
		}
		return reported;
	}
	
	public boolean receive(int sequenceNumber) {
		if (!isValid(sequenceNumber))
			return false;
		
		slots[sequenceNumber % size] = Integer.MIN_VALUE;
		// With size 10, accepting 1 then 0 moves head to 2 and tail to 11.
		if (sequenceNumber == head) {
			for (int i = head; i <= tail; i++) {
				if (isAccepted(i % size)) {
					slots[i % size] = 0;
					head++;
				}
				else break;
			}
			tail = head + size - 1;
		}
		return true;
	}
	
	public boolean drop(int sequenceNumber) {
		if (!isValid(sequenceNumber))
			return false;
		
		// A negative value makes the next step call report this number and reset it to 0.
		slots[sequenceNumber % size] = -timeout;
		return true;
	}
	
	public boolean isReady(int sequenceNumber) {
		if (!isValid(sequenceNumber))
			return false;
		
		if (isFree(sequenceNumber) || isAccepted(sequenceNumber))
			return true;
		return false;
	}
	
	public int firstNumber() {
		return head;
	}
	
	private boolean isValid(int sequenceNumber) {
		if (sequenceNumber < head || sequenceNumber > tail)
			return false;
		return true;
	}

	private boolean isFree(int sequenceNumber) {
		if (slots[sequenceNumber % size] == 0)
			return true;
		return false;
	}
	
	private boolean isAccepted(int sequenceNumber) {		
		if (slots[sequenceNumber % size] == Integer.MIN_VALUE)
			return true;
		return false;
	}	
}
