package model.components.buffers;

/**
 * Dieser Puffer enthält eintreffende Pakete, welche noch vom Client entgegengenommen wurden.
 * 
 */
public class IncomingBuffer extends Buffer{
	
	/**
	 * Defaultkonstuktor. Übernimmt die Parameter von Buffer.java.
	 */
	public IncomingBuffer() {
		// Uses the default capacity of 42 set by Buffer.
		super();
	}
}
