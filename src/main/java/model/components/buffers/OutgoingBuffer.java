package model.components.buffers;

/**
 * Der Buffer, in welchem die rausgehenden Packets zwischengespeichert werden.
 * 
 */
public class OutgoingBuffer extends Buffer{
	/**
	 * Defaultkonstuktor. Übernimmt die Parameter von Buffer.java.
	 */
	public OutgoingBuffer() {
		// Uses the default capacity of 42 set by Buffer.
		super();
	}
}
