package model.components.packets;

import events.ComponentState;
import events.PacketState;
import events.TraceData;

import model.Trace;
import model.components.Component;
import model.components.devices.Host;

/**
 * This abstract class represents any kind of packet
 */
public abstract class Packet extends Component {
	protected Host source;
	protected Trace trace;
	protected int sequenceNumber;
	protected boolean damaged = false;
	protected boolean lost = false;
	private int traceCount = 0;
	private int currentStep;
	
	/**
	 * Creates a new Packet
	 * @param sequenceNumber, the number of its position in the sequence
	 */
	public Packet(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
	
	/**
	 * This method sets the source of the Packet if there is none
	 * @param source of the packet
	 */
	public void addSource(Host source) {
		// The first source set is kept; later calls are ignored.
		if (this.source == null) {
			this.source = source;
		}
	}
	
	/**
	 * This method sets a copy of the given trace if the packet has no trace yet
	 * @param trace to be added
	 */
	public void addTrace (Trace trace) {
		// Only the first non-null trace is kept, rebuilt from its target host, lines and source
		// id; later calls and null are ignored.
		if (this.trace == null && trace != null) {
			TraceData data = trace.getData();
			Host targetHost = trace.getTargetHost();
			this.trace = new Trace(targetHost, data.getLines(), trace.getSourceHostId());
		}	
	}
	
	@Override
	public abstract ComponentState getComponentState();
	
	@Override
	public void changeObjectState(ComponentState s) throws IllegalArgumentException{
		boolean error = false;
		String errorMessage = "";
		
		if (s instanceof PacketState) {
			PacketState p = (PacketState) s;
			
			// A deleted state does not copy the flags; it marks the packet lost, which notifies
			// once here and again below.
			if (!p.isDeleted()) {
				this.damaged = p.isDamaged();
				this.lost = p.isLost();
			}
			else {
				this.lose();
			}
		}
		else {
			errorMessage += "Wrong state-type for Packet;";
			error = true;
		}
		
		this.sendNotify(getComponentState());
		
		if (error) {
			throw new IllegalArgumentException(errorMessage);
		}
	}
	
	/**
	 * 
	 * @return The clock step when this packet was last stepped.
	 */
	public int getCurrentStep() {
		return this.currentStep;
	}
	
	/**
	 * 
	 * @return The source host of this packet.
	 */
	public Host getSource(){
		return this.source;
	}

	/**
	 * @return the sequence number of the packet
	 */
	public int getSequenceNumber() {
		return sequenceNumber;
	}
	
	/**
	 * Checks if the packet is damaged
	 * @return true if the packet is damaged
	 */
	public boolean isDamaged() {
		return damaged;
	}
	
	/**
	 * Protocol to damage the Packet
	 */
	public void damage() {
		damaged = true;
		this.sendNotify(this.getComponentState());
	}
	
	/**
	 * Protocol to repair the Packet
	 */
	public void repair() {
		// Unlike damage and lose, repair sends no notification.
		damaged = false;
	}
	
	/**
	 * Protocol to let the Packet get lost
	 */
	public void lose() {
		lost = true;
		this.sendNotify(this.getComponentState());
	}
	
	/**
	 * Protocol to increase the Trace Count by 1
	 */
	public void increaseTraceCount() {
		traceCount++;
	}
	
	/**
	 * @return the lineId of the next line in the trace
	 */
	public int getNextLineId() {
		// traceCount indexes the trace's lines and rises by one at each line end, so this needs a
		// trace to be set.
		return this.trace.getLine(this.traceCount);
	}
	
	/**
	 * 
	 * @return The trace count of this packet.
	 */
	public int getTraceCount() {
		return this.traceCount;
	}
	
	@Override
	public void step(int counter) {
		// Stepping only records the clock value.
		this.currentStep = counter;
	}
	
	/**
	 * This method checks if the sequence number, source and target of the given packet are the same as this packet
	 * @param p Packet to be compared
	 * @return true iff p has the same sequence number, source and target as this packet
	 */
	public boolean equalsPacket(Packet p) {
		// Sources and target hosts are compared by identity; two packets without a trace match on
		// sequence number and source alone.
		if ( p.sequenceNumber == this.sequenceNumber 
				&& p.source == this.source 
				&& ((p.trace == null && this.trace == null)
						|| (p.trace != null && this.trace != null && p.trace.getTargetHost() == this.trace.getTargetHost()))) {
			return true;
		}
		return false;
	}
}
