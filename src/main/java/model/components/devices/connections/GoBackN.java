package model.components.devices.connections;

import events.GoBackNState;
import events.ProtocolState;

import model.Scenario;
import model.components.packets.ACK;
import model.components.packets.DataPacket;
import model.components.packets.NAK;
import model.components.packets.ResponsePacket;
import model.components.packets.SimpleDataPacket;

public class GoBackN extends Protocol{
	
	protected final int STANDARD_WINSIZE = 10;
	protected final boolean STANDARD_NAK = false;
	private int winSize = STANDARD_WINSIZE;
	private boolean useNAK = STANDARD_NAK;
	/**
	 * Built with the initial sizes of 10 and 600; reset and setProtocolSettings rebuild it.
	 */
	private SlidingWindow sendWindow = new SlidingWindow(winSize, timeout);
	private int expectedNumber = 0;//the sequence of the next expected packet of the destination
	
	public GoBackN(Scenario s) {
		super(s);
	}
	
	@Override
	public GoBackN clone(){
		GoBackN newProtocol = new GoBackN(scenario);
		newProtocol.setProtocolSettings(getProtocolSettings());
		return newProtocol;
	}

	@Override
	public void reset() {
		super.reset();
		sendWindow = new SlidingWindow(winSize, timeout);
		expectedNumber = 0;
	}
	
	@Override
	public GoBackNState getProtocolSettings(){
		return new GoBackNState(timeout, winSize, useNAK);
	}
	
	@Override
	public void setProtocolSettings(ProtocolState s){
		super.setProtocolSettings(s);
		if(s instanceof GoBackNState){
			GoBackNState state = (GoBackNState)s;
			// A negative window size keeps both the old size and the old NAK flag, but the window
			// is rebuilt either way.
			if(state.getWinSize() >= 0){
				winSize = state.getWinSize();
				useNAK = state.getNAK();
			}
			sendWindow = new SlidingWindow(winSize, timeout);
		}
	}
	
	@Override
	public void step(int stepCount) {
		// Timeouts are checked only on steps past this wait. With a step amount of 50, the next
		// attempt comes 50 steps after a send.
		if(--stepsUntilNextPacket >= 0)return;
		
		int timeoutNumber = sendWindow.step(stepCount);
		if(timeoutNumber >= 0){
			connection.deleteFromOutgoingBuffer(timeoutNumber);
			// Sending goes back to the timed-out number, whose slot has lost its timer and would
			// otherwise never be sent again; later numbers follow as their own timers run out.
			nextSequenceNumber = timeoutNumber;
		}
		if(sendWindow.isReady(nextSequenceNumber)){
			if(send(new SimpleDataPacket(nextSequenceNumber))){
				sendWindow.send(nextSequenceNumber++);
				// packet length minus one (for fencepost), as in StopAndWait
				stepsUntilNextPacket = connection.getStepAmount() - 1;
			}
		}
	}
	
	@Override
	protected void receiveResponse(ResponsePacket p) {
		int sequenceNumber = p.getSequenceNumber();
		if(p.isDamaged() || p instanceof NAK){
			sendWindow.drop(sequenceNumber);
		}else if(p instanceof ACK){
			// ACKs are cumulative; damaged ACKs are handled like a NAK.
			for(int i = 0; i <= sequenceNumber; i++){
				sendWindow.receive(i);
			}
		}
		connection.deleteFromOutgoingBuffer(sequenceNumber);
	}

	@Override
	protected void receive(DataPacket p) {
		int sequenceNumber = p.getSequenceNumber();
		if(sequenceNumber <= expectedNumber){
			if(!p.isDamaged()){
				send(new ACK(sequenceNumber));
				if(sequenceNumber == expectedNumber)expectedNumber++;
			}else if(useNAK){
				send(new NAK(sequenceNumber));
			}
		}else if(expectedNumber > 0){
			send(new ACK(expectedNumber - 1));
		}
		connection.deleteFromIncomingBuffer(sequenceNumber);
	}
}
