/*
 * Passes each call from a Connection straight through to that connection's own Protocol instance.
 * setProtocol stores a clone of the given protocol and binds it to this handler and the
 * connection. This way, connections given the same protocol object keep separate state.
 */
package model.components.devices.connections;

import events.ProtocolState;

import model.components.packets.Packet;

public class ProtocolHandler {
	private Connection connection;
	private Protocol protocol;
	
	public ProtocolHandler(Connection c, Protocol p){
		connection = c;
		setProtocol(p);
	}
	
	public void setProtocol(Protocol protocol) {
		this.protocol = protocol.clone();
		this.protocol.setProtocolHandler(this, connection);
	}

	public void setProtocolSettings(ProtocolState s) {
		protocol.setProtocolSettings(s);
	}

	public ProtocolState getProtocolSettings(){
		return protocol.getProtocolSettings();
	}
	
	public void step(int stepcount){
		protocol.step(stepcount);
	}
	
	public void resetProtocol() {
		protocol.reset();
	}
	
	public boolean receivePacket(Packet p){
		return protocol.receivePacket(p);
	}
	
	public boolean receiveResponsePacket(Packet p){
		return protocol.receiveResponsePacket(p);
	}
}
