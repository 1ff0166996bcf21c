package model.components.buffers;

import model.components.packets.Packet;

/**
 * Der Puffer, der allgemein zum Speichern von zu verschickenden Daten bei den Hosts dient.
 * 
 */
public class SendBuffer extends Buffer {
	/**
	 * Defaultkonstuktor. Übernimmt die Parameter von Buffer.java.
	 */ 
	public SendBuffer() {
		super();
	}
	
	/**
	 * Ignores capacity: every packet is appended, and the result is always true.
	 */
	@Override
	public boolean pushBack(final Packet p) {
		packets.add(p);
		return true;
	}
}
