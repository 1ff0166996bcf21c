/*
 * Base for transfer protocols that run on one Connection: subclasses implement step, receive and
 * receiveResponse, while this class dispatches arriving packets by type and routes outgoing ones.
 * setProtocolHandler must run before reset or send, because both use the connection it sets. A
 * data packet counts as sent only when the connection accepts it, and a response always does. Each
 * sent packet is registered with the scenario.
 */
package model.components.devices.connections;

import events.ProtocolState;

import model.Scenario;
import model.components.packets.DataPacket;
import model.components.packets.Packet;
import model.components.packets.ResponsePacket;

public abstract class Protocol {
	protected final int STANDARD_TIMEOUT = 600;//600 steps timeout until a resend
	protected int timeout = STANDARD_TIMEOUT;
	protected int stepsUntilNextPacket = 0;
	protected int nextSequenceNumber = 0;
	protected ProtocolHandler protocolHandler;
	protected Connection connection;
	protected Scenario scenario;
	
	Protocol(Scenario scenario){
		this.scenario = scenario;
	}
	/**
	 * steps until next packet and if allowed send a new one
	 * @param stepCount
	 */
	public abstract void step(int stepCount);
	
	public void reset(){
		connection.clearIncomingBuffer();
		connection.clearOutgoingBuffer();
		stepsUntilNextPacket = 0;
		nextSequenceNumber = 0;
	}
	
	/**
	 * Returns false for packets that are not data, which leaves them unhandled.
	 */
	public boolean receivePacket(Packet p){
		boolean isData = p instanceof DataPacket;
		if(isData){
			receive((DataPacket) p);
		}
		return isData;
	}
	
	public boolean receiveResponsePacket(Packet p){
		boolean isResponse = p instanceof ResponsePacket;
		if(isResponse){
			receiveResponse((ResponsePacket) p);
			// A response packet ends at its receiver once it has been handled.
			p.lose();
		}
		return isResponse;
	}
	
	public void setProtocolSettings(ProtocolState s){
		if(s != null){
			// A negative timeout keeps the previous value.
			if(s.getTimeout() >= 0){
				timeout = s.getTimeout();
			}
		}
	}
	
	public abstract ProtocolState getProtocolSettings();

	public void setProtocolHandler(ProtocolHandler protocolHandler, Connection connection) {
		this.protocolHandler = protocolHandler;
		this.connection = connection;
	}
	
	public abstract Protocol clone();

	protected abstract void receiveResponse(ResponsePacket packet);
	protected abstract void receive(DataPacket packet);
	
	protected boolean send(Packet packet){
		boolean sent = false;
		if(packet instanceof DataPacket){
			sent = connection.send(packet);
		}else if(packet instanceof ResponsePacket){
			connection.sendResponse(packet);
			sent = true;
		}
		if(sent){
			scenario.registerPacket(packet);
		}
		return sent;
	}
}
