/*
 * Models a router that queues each arriving packet, holds the head packet for a configurable
 * number of steps, and then forwards it on the line that the packet names. Attached lines and
 * their incoming buffers sit at the same index in parallel lists. One shared send queue fixes the
 * order of processing across all lines. receive fills both the arrival line's incoming buffer and
 * the send queue; step counts down and, once a packet leaves, removes it from both. Each visible
 * change is announced through sendNotify with a fresh RouterState.
 */
package model.components.devices;

import events.BufferState;
import events.ComponentState;
import events.RouterState;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import model.components.buffers.Buffer;
import model.components.buffers.IncomingBuffer;
import model.components.buffers.SendBuffer;
import model.components.lines.AbstractLine;
import model.components.packets.Packet;

public class Router extends Device{
	
	private final int MIN_PROCESSING_TIME = 0;
	private final int MAX_PROCESSING_TIME = 1000;
	private int processingTime;//in step-units
	/**
	 * Kept index-aligned with incomingBuffers and sendBuffers; addLine and removeLine change all
	 * three together.
	 */
	private List<AbstractLine> lines = new LinkedList<>();
	private List<IncomingBuffer> incomingBuffers = new LinkedList<>();
	private List<SendBuffer> sendBuffers = new LinkedList<>();
	/**
	 * Holds packets from every line in arrival order, and only its head packet is being processed.
	 */
	private SendBuffer sendBuffer = new SendBuffer();
	/**
	 * Starts at 0, because processingTime has not been set yet when the field initializers run.
	 */
	private int timeLeft = processingTime;
	
	/**
	 * Router constructor. Assigns a name containing the objectId to the device
	 */
	public Router(){
		name = "Router " + this.getId();
	}
	
	@Override
	public void receive(Packet p, AbstractLine line) {
		// The packet goes into the buffer at the index of the line it arrived on; if that buffer
		// refuses it, the packet is lost instead.
		if (incomingBuffers.get(lines.indexOf(line)).pushBack(p)) {
			// Only an empty queue restarts the countdown, so a packet arriving behind others does
			// not reset the head packet's time.
			if (sendBuffer.top() == null) {
				timeLeft = processingTime;//then processing the received Packet is started
			}
			sendBuffer.pushBack(p);//the Packet is queued for processing
		}else{
			p.lose();
		}
		sendNotify(getComponentState());
	}

	@Override
	public void changeObjectState(ComponentState s) throws IllegalArgumentException {
		boolean error = false;
		String errorMessage = "";
		if(s instanceof RouterState){
			RouterState state = (RouterState)s;
			if(state.getName() != null) name = new String(state.getName());
			if(state.getColor() != null){
				try{color = new Color(state.getColor().getRGB());}
				catch(IllegalArgumentException e){
					error = true;
					errorMessage += e.getMessage();
				}
			}
			try{position.setX(state.getX());}
			catch (IllegalArgumentException e) {
				error = true;
				errorMessage += e.getMessage();
			}
			try{position.setY(state.getY());}
			catch (IllegalArgumentException e) {
				error = true;
				errorMessage += e.getMessage();
			}
			int processingTime = state.getProcessingTime();
			// A value of -1 matches no branch and leaves processingTime unchanged. For example,
			// 1500 is clamped to 1000 and -5 is set to 0, and both are reported as errors.
			if(processingTime > -1 && processingTime <= MAX_PROCESSING_TIME){
				this.processingTime = processingTime;
			}else if(processingTime < -1){
				error = true;
				errorMessage += "Illegal value for processingTime: " + processingTime + ";";
				this.processingTime = MIN_PROCESSING_TIME;
			}else if(processingTime > MAX_PROCESSING_TIME){
				error = true;
				errorMessage += "Illegal value for processingTime: " + processingTime + ";";
				this.processingTime = MAX_PROCESSING_TIME;
			}
			// Errors are collected rather than thrown, so every valid part is still applied; one
			// exception carries all the messages at the end.
			if(state.getBuffers() != null && !state.getBuffers().isEmpty()){
				for(BufferState bufferState : state.getBuffers()){

					if(bufferState != null){
						// Only incoming buffers can be matched by id here.
						Buffer buffer = getBufferById(bufferState.getComponentId());
						if(buffer != null){
							try{ buffer.changeObjectState(bufferState);}
							catch (IllegalArgumentException e) {
								error = true;
								errorMessage += e.getMessage();
							}
						}else{
							error = true;
							errorMessage += "Buffer " +bufferState.getComponentId()+ " does not exist in this Router;";
						}
					}else{
						error = true;
						errorMessage += "BufferState shouldn't be null;";
					}
				}
			}	
			sendNotify(getComponentState());
		}else {
			error = true;
			errorMessage += "Wrong state-type for HostState;";
		}
		if(error)throw new IllegalArgumentException(errorMessage);
	}

	@Override
	public RouterState getComponentState() {
		return new RouterState(getId(), isNew(), false, new String(name), color, position.getX(),
				position.getY(), processingTime, getLineIds(), getBufferStates());
	}

	@Override
	public void step(int counter) {
		boolean stateChanged = false;
		Packet p = sendBuffer.top();
		if(p != null){
			// The head packet leaves on the step where timeLeft drops below zero. With
			// processingTime 2 it counts 1, 0, -1 and is forwarded on the third step, so each
			// packet takes processingTime + 1 steps.
			timeLeft--;
			if(timeLeft < 0){//processing time is over
				int nextLineId = p.getNextLineId();
				AbstractLine nextLine = null;
				// With duplicate ids, the last match wins. A packet whose next line is no longer
				// attached here is lost and leaves the buffers as if it were sent.
				for(AbstractLine a : lines){
					if(a.getId() == nextLineId){
						nextLine = a;
					}
				}
				if(nextLine == null)p.lose();
				// If send fails, nothing is removed and timeLeft stays negative, so the next step
				// tries again straight away.
				boolean sent = nextLine == null || nextLine.send(p, getId());
				if(sent){
					//remove the Packet from all buffers
					sendBuffer.popFront();
					for(IncomingBuffer b: incomingBuffers){
						if(b.top() == p){
							b.popFront();
						}
					}//if buffer was not used for sending the Packet, the Packet will stay saved there
					p.step(counter);
					// Restarts the countdown for the packet now at the head of the queue.
					timeLeft = processingTime;
					stateChanged = true;
				}//and wait for another fetch
			}//and wait another step for processing to end
		}
		if(stateChanged)sendNotify(getComponentState());
	}

	@Override
	public void reset() {
		timeLeft = processingTime;
		sendBuffer.clearBuffer();
		for(Buffer b : incomingBuffers){
			b.clearBuffer();
		}
		sendNotify(getComponentState());
	}

	@Override
	public void addLine(AbstractLine line) {
		lines.add(line);
		incomingBuffers.add(new IncomingBuffer());
		sendBuffers.add(new SendBuffer());
		sendNotify(getComponentState());
	}

	@Override
	public void removeLine(AbstractLine line) {
		int index = lines.indexOf(line);
		if(index >= 0){
			lines.remove(index);
			
			Buffer b = incomingBuffers.get(index);
			// The removed line's buffer is announced while its id is still at hand, before it
			// leaves the list.
			BufferState bs = new BufferState(b.getId(), false, true, -1, null);
			sendNotify(bs);
			
			incomingBuffers.remove(index);
			sendBuffers.remove(index);
		}
		sendNotify(getComponentState());
	}

	@Override
	public List<Integer[]> getTargetDataList() {
		List<Integer[]> targetDataList = new LinkedList<>();
		for(AbstractLine line : lines){
			if(line != null){
				int targetId = line.getTargetDeviceId(getId());
				if(getId() != targetId){//just in case the Router is connected to itself
					// Each entry holds the far device's id first and the connecting line's id
					// second.
					Integer[] targetData = new Integer[2];
					targetData[0] = targetId;
					targetData[1] = line.getId();
					targetDataList.add(targetData);
				}
			}
		}
		return targetDataList;
	}
	
	private List<Integer> getLineIds(){
		List<Integer> lineIds = new LinkedList<>();
		for(AbstractLine line : lines){
			lineIds.add(line.getId());
		}
		return lineIds;
	}
	
	private List<BufferState> getBufferStates(){
		List<BufferState> bufferStates = new LinkedList<>();
		// Only incoming buffers are reported; the send queue does not appear in the state.
		for(Buffer b : incomingBuffers){
			if(b != null){
				bufferStates.add(b.getComponentState());
			}
		}	
		return bufferStates;
	}
	
	private Buffer getBufferById(int bufferId){
		for(Buffer buffer : incomingBuffers){
			if(buffer.getId() == bufferId)return buffer;
		}
		return null;
	}
}
