/*
 * Joins two devices with a pair of one-way lines. On send the direction is picked from the
 * sender's id, and on receive from which inner line delivered the packet. The line observes both
 * inner lines: it rewraps each of their state updates as a BidirectionalLineState and passes
 * significant-change events through as the same object. Stepping, resetting and state changes go
 * to both directions.
 */
package model.components.lines;

import events.BidirectionalLineState;
import events.ComponentState;
import events.SignificantChangeEvent;
import events.UnidirectionalLineState;

import java.util.Observable;

import model.components.devices.Device;
import model.components.packets.Packet;

/**
 * This is the core class for bidirectional lines.
 */
public class BidirectionalLine extends AbstractLine {
	
	private Device source;
	private Device target;
	private UnidirectionalLine sourceToTarget;
	private UnidirectionalLine targetToSource;
	
	/**
	 * Creates a new Line as the basic connection between two modules/components
	 * @param source The module where this line originates from.
	 * @param target The module where this line goes to.
	 */
	public BidirectionalLine(Device source, Device target) {
		this.source = source;
		this.target = target;
		// Both inner lines get this object as source and target, so their send checks the sender
		// against this line's id, which is why send passes getId(), and delivered packets come
		// back through receive.
		this.sourceToTarget = new UnidirectionalLine(this,this);
		this.targetToSource = new UnidirectionalLine(this,this);
		
		// Without these registrations update would never see the inner lines' state changes or
		// significant-change events.
		this.sourceToTarget.addObserver(this);
		this.targetToSource.addObserver(this);
	}
	
	@Override
	public void receive(Packet p, AbstractLine line) {
		// The direction is chosen by object identity, and a packet handed over by any other line
		// is dropped silently.
		if (line == this.sourceToTarget) {
			this.target.receive(p, this);
		} 
		else if (line == this.targetToSource) {
			this.source.receive(p, this);
		} 
	}
	
	@Override
	public void changeObjectState(ComponentState s) throws IllegalArgumentException{
		boolean error = false;
		String errorMessage = "";
		if (s instanceof BidirectionalLineState) {
			BidirectionalLineState state = (BidirectionalLineState ) s;
			
			// A null sub-state leaves that direction unchanged. Failures from both sides are
			// collected, so both directions are tried and the current state is notified before one
			// combined exception is thrown.
			if (state.getFromSourceToTargetLineState() != null) {
				try {
					this.sourceToTarget.changeObjectState(state.getFromSourceToTargetLineState());
				}
				catch (IllegalArgumentException e) {
					error = true;
					errorMessage += e.getMessage();
				}
			}
			if (state.getFromTargetToSourceLineState() != null) {
				try {
					this.targetToSource.changeObjectState(state.getFromTargetToSourceLineState());
				}
				catch (IllegalArgumentException e) {
					error = true;
					errorMessage += e.getMessage();
				}
			}
		}
		else {
			error = true;
			errorMessage += "Wrong state-type for BidirectionalLineState;";
		}
		
		this.sendNotify(this.getComponentState());
		
		if (error) {
			throw new IllegalArgumentException(errorMessage);
		}
	}
	
	@Override
	public ComponentState getComponentState() {

		UnidirectionalLineState sTt = this.sourceToTarget.getComponentState();
		UnidirectionalLineState tTs = this.targetToSource.getComponentState();

		return new BidirectionalLineState(this.getId(), 
										  this.isNew(),
										  false, 
										  this.source.getId(),
										  this.target.getId(),
										  sTt,
										  tTs);
	}
	
	@Override
	public void step(int counter) {
		this.sourceToTarget.step(counter);
		this.targetToSource.step(counter);

	}
	
	@Override
	public void reset() {
		this.sourceToTarget.reset();
		this.targetToSource.reset();
		this.sendNotify(this.getComponentState());
	}

	@Override
	public boolean send(Packet p, int senderId) {
		// Any id other than the source's counts as the target, so an unknown sender's packet goes
		// onto targetToSource.
		if (senderId == this.source.getId()) {
			return this.sourceToTarget.send(p, this.getId());
		}
		else { 
			// senderId == this.target.getId()
			return this.targetToSource.send(p, this.getId());
		}
		
	}

	@Override
	public int getTargetDeviceId(int sourceDeviceId) {
		// With source id 3 and target id 7, asking with 3 gives 7, asking with 7 gives 3, and any
		// other id gives -1.
		if (this.source != null && this.source.getId() == sourceDeviceId && this.sourceToTarget != null) {
			return this.target.getId();
		}
		else if (this.target != null && this.target.getId() == sourceDeviceId && this.targetToSource != null) {
			return this.source.getId();
		}
		else {
			return -1;
		}
			
	}

	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof UnidirectionalLineState && o instanceof UnidirectionalLine) {
			this.sendNotify(this.getComponentState((UnidirectionalLine)o, (UnidirectionalLineState)arg));
		}
		if (arg instanceof SignificantChangeEvent) {
			this.sendNotify((SignificantChangeEvent)arg);
		}
	}
	
	/**
	 * Only the direction that reported is filled in, and the other one is passed as null.
	 */
	private ComponentState getComponentState(UnidirectionalLine line, UnidirectionalLineState state) {
		UnidirectionalLineState sTt;
		UnidirectionalLineState tTs;
		if (line == this.sourceToTarget) {
			sTt = state;
			tTs = null;
		}
		else {
			sTt = null;
			tTs = state;
		}
		return new BidirectionalLineState(this.getId(), 
				false, 
				false, 
				this.source.getId(),
				this.target.getId(),
				sTt,
				tTs);
	}
}
