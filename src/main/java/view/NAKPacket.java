/*
 * Packet drawn for a NAK with a white body and yellow border, red when damaged, passing colors and
 * sequence number on.
 */
package view;

import java.awt.Color;

public class NAKPacket extends Packet {

	private static final Color BACKGROUND_COLOR = Color.WHITE;
	private static final Color BORDER_COLOR = Color.YELLOW;
	private static final Color DAMAGED_BORDER_COLOR = Color.RED;

	public NAKPacket(int id, Graph g, Color source, Color target, int sequenceNumber) {
		super(id, g, BACKGROUND_COLOR, BORDER_COLOR, DAMAGED_BORDER_COLOR, source, target, sequenceNumber);
	}

}
