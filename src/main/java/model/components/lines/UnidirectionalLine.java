package model.components.lines;

import events.ComponentState;
import events.PacketState;
import events.SignificantChangeEvent;
import events.UnidirectionalLineState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Random;

import model.components.Component;
import model.components.packets.Packet;

/**
 * This is the core class for unidirectional lines.
 */
public class UnidirectionalLine extends AbstractLine {	
	
	/**
	 * Bandwidth is kept within 0 to MAX_BANDWIDTH; a send blocks further sends for MAX_BANDWIDTH -
	 * bandwidth steps, e.g. 50 gives 50 steps, 100 allows a send every step and 0 never sends.
	 */
	private final int MAX_BANDWIDTH = 100;
	private final int DEFAULT_BANDWIDTH = 50;
	private int bandwidth = DEFAULT_BANDWIDTH;
	
	private final int DEFAULT_LENGTH = 50;
	private int length = DEFAULT_LENGTH;
	
	private final int DEFAULT_DAMAGE_PERCENTAGE = 0 ;
	private int damagePercentage = DEFAULT_DAMAGE_PERCENTAGE;
	
	private final int DEFAULT_LOSE_PERCENTAGE = 0;
	private int losePercentage = DEFAULT_LOSE_PERCENTAGE;

	private Component target;
	private Component source;
	private int stepsUntilNextPacket = 0;
	private Random randomizer = new Random();
	private List<Packet> packets;
	private List<Integer> packetProgress;
	private List<Integer> absolutePacketProgress;
	
	/**
	 * Creates a new Line as the basic connection between two modules/components.
	 * Note: Line has NO directional information, because the Line is only one-way with respect to the information flow.
	 *       While source and target represent the source and target module of the information flow, these modules
	 *       are NOT necessarily the same modules that think they are the source and target. (Bidirectional Line arranges for this)
	 * @param source The module where this line originates from.
	 * @param target The module where this line goes to.
	 */
	public UnidirectionalLine(Component source, Component target) {
		this.source = source;
		this.target = target;
		this.packets = new ArrayList<Packet>();
		this.packetProgress = new ArrayList<Integer>();
		this.absolutePacketProgress = new ArrayList<Integer>();
	}


	@Override
	public boolean send(Packet p, int senderId) {
		boolean sent = false;

		// The sender id must equal the source's id; for the halves of a BidirectionalLine that is
		// the bidirectional line's own id.
		if (this.bandwidth > 0 && senderId == this.source.getId() && this.stepsUntilNextPacket <= 0) {			
			// A lost packet still counts as sent and still starts the wait, but it never enters
			// the line.
			if (! this.losePacket(p)) {
				this.damagePacket(p);
				// The three lists are parallel: index i in each describes the same packet.
				this.packets.add(p);
				this.packetProgress.add(0);
				this.absolutePacketProgress.add(0);
				// Observing the packet lets update drop it when a state with the deleted flag
				// arrives.
				p.addObserver(this);
			}
			stepsUntilNextPacket = this.MAX_BANDWIDTH - this.bandwidth;
			sent = true;
			this.sendNotify(this.getComponentState());
		}
		return sent;
	}

	@Override
	public void changeObjectState(ComponentState s) {	
		boolean error = false;
		String errorMessage = "";
		
		if (s instanceof UnidirectionalLineState) {
			UnidirectionalLineState state = (UnidirectionalLineState ) s;
			int tmp;

			tmp = state.getBandwidth();
			// -1 leaves the value unchanged; anything else out of range records an error and
			// resets to the default, while the remaining fields are still applied.
			if (tmp > -1 && tmp <= MAX_BANDWIDTH) {
				this.bandwidth = tmp;
			}
			else if (tmp < -1 || tmp > MAX_BANDWIDTH) {  
				error = true;
				errorMessage += "Illegal value for bandwidth in UnidrectionalLine: " + tmp + ";";
				this.bandwidth = DEFAULT_BANDWIDTH;
			}

			tmp = state.getDamagePercentage();
			// Unlike bandwidth, these fields are checked only against values below -1, with no
			// upper bound.
			if (tmp > -1) {
				this.damagePercentage = tmp;
			}
			else if (tmp < -1) {
				error = true;
				errorMessage += "Illegal value for damagePercentage in UnidirectionalLine: " + tmp + ";";
				this.damagePercentage = DEFAULT_DAMAGE_PERCENTAGE;
			}

			tmp = state.getLength();
			if (tmp > -1) {
				this.length = tmp;
			}
			else if (tmp < -1) {
				error = true;
				errorMessage += "Illegal value for length in UnidirectionalLine: " + tmp + ";";
				this.length = DEFAULT_LENGTH;
			}

			tmp = state.getLosePercentage();
			if (tmp > -1) {
				this.losePercentage = tmp;
			}
			else if (tmp < -1) {
				error = true;
				errorMessage += "Illegal value for losePercentage in UnidirectionalLine: " + tmp + ";";
				this.losePercentage = DEFAULT_LOSE_PERCENTAGE;
			}
		}
		else {
			error  = true;
			errorMessage += "Wrong state-type in UnidirectionalState;";
		}
		// Notification comes before the exception, so observers see the fields that were applied.
		this.sendNotify(getComponentState());
		if (error) {
			throw new IllegalArgumentException(errorMessage);
		}
	}	

	@Override
	public UnidirectionalLineState getComponentState() {
		List<Integer> packetIDs = this.getPacketList();
		List<Integer> packetProgress = this.getPacketProgressList();
		return new UnidirectionalLineState(this.getId(), 
										   this.isNew(), 
										   false,
										   this.source.getId(), 
										   this.target.getId(), 
										   this.bandwidth, 
										   this.damagePercentage,
										   this.losePercentage, 
										   this.length,
										   packetIDs,
										   packetProgress);
	}	

	/**
	 * Each step moves every packet one unit; progress is the percentage of length, e.g. length 50
	 * and absolute progress 10 give 20.
	 */
	@Override
	public void step(int counter) {
		List<Integer> packetProgress = new LinkedList<Integer>();
		List<Integer> absolutePacketProgress = new LinkedList<Integer>();
		List<Packet> packets = new LinkedList<Packet>();
		List<Packet> finishedPackets = new LinkedList<Packet> ();
		int i  = 0;
		while (i < this.packetProgress.size()) {
			int absoluteProg = this.absolutePacketProgress.get(i) + 1;
			Packet p = this.packets.get(i);
			// On arrival the trace count is increased so getNextLineId points to the following
			// line, and the line stops observing the packet.
			if (absoluteProg >= this.length) { // package has reached target
				p.increaseTraceCount();
				p.deleteObserver(this);
				this.absolutePacketProgress.set(i, this.length);
				this.packetProgress.set(i, 100);
				finishedPackets.add(p);
			}
			else {
				// One step before arrival a SignificantChangeEvent is sent.
				if(absoluteProg >= length-1){
					sendNotify(new SignificantChangeEvent());
				}
				int prog = (absoluteProg * 100) / this.length;
				this.absolutePacketProgress.set(i, absoluteProg);
				absolutePacketProgress.add(absoluteProg);
				this.packetProgress.set(i, prog);
				packetProgress.add(prog);
				packets.add(p);
			}
			i++;
		}
		// The state is sent only if packets were on the line, and it still shows finished packets
		// at 100.
		if (this.packetProgress.size() > 0) {
			this.sendNotify(this.getComponentState());
		}
		// Delivery happens after the notification, so observers see arrival before the target acts
		// on the packet.
		for (Packet p:finishedPackets) {
			this.target.receive(p, this);
		}
		this.packets = packets;
		this.packetProgress = packetProgress;
		this.absolutePacketProgress = absolutePacketProgress;
		// The counter keeps falling while idle; send accepts any value at or below zero.
		this.stepsUntilNextPacket--;
	}
	
	@Override
	public void reset() {
		this.stepsUntilNextPacket = 0;
		for (Packet p : this.packets)
			p.deleteObserver(this);
		this.packets.clear();
		this.packetProgress.clear();
		this.absolutePacketProgress.clear();
		sendNotify(getComponentState());
	}

	@Override
	public int getTargetDeviceId(int sourceDeviceId) {
		// The argument is ignored; this line has only one direction.
		if (this.target != null) {
			return this.target.getId();
		}
		return -1;
	}
	
	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof Packet && arg instanceof PacketState) {
			PacketState p = (PacketState) arg;
			if (p.isDeleted()) {
				// Indexes are looked up before the packet is removed from packets, so the parallel
				// lists stay aligned.
				this.absolutePacketProgress.remove(this.packets.indexOf(o));
				this.packetProgress.remove(this.packets.indexOf(o));
				this.packets.remove(o);
				this.sendNotify(this.getComponentState());
			}
		}
		
	}
	
	/**
	 * 
	 * @return A list of all packet IDs on this line.
	 */
	private List<Integer> getPacketList() {
		List<Integer> packetList = new LinkedList<Integer>();
		for (Packet p:this.packets) {
			packetList.add(p.getId());
		}
		return packetList;
	}
	
	/**
	 * 
	 * @return A list of integers representing the packets' progress on this line.
	 */
	private List<Integer> getPacketProgressList() {
		List<Integer> packetProgressList = new LinkedList<Integer>();
		for (Integer i:this.packetProgress) {
			packetProgressList.add(i);
		}
		return packetProgressList;
	}
	
	/**
	 * Checks if the given packet should be lost due to the losePercentage and arranges for it being lost if necessary
	 * @param p The packet to be checked for loss before it is put onto the line.
	 * @return true if the packet was lost
	 */
	private boolean losePacket(Packet p) {
		// nextInt(100) + 1 yields 1 to 100, so 0 never loses a packet and 100 or more always does.
		boolean lost = this.randomizer.nextInt(100) + 1 <= this.losePercentage; 
		if (lost) {
			p.lose();
		}
		return lost;
	}
	
	/**
	 * Checks if the given packet should be damaged due to the damagePercentage and arranges for it being damaged if necessary
	 * @param p The packet to be checked for damage before it is put onto the line.
	 */
	private void damagePacket(Packet p) {
		// Same draw as for loss: 0 never damages, 100 or more always does.
		if (this.randomizer.nextInt(100) + 1 <= this.damagePercentage) {
			p.damage();
		}
	}
}
