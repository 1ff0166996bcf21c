/*
 * Acknowledgement packet view that only fixes its colors: white fill, blue border and red damaged
 * border, passing all other arguments unchanged to the Packet constructor.
 */
package view;

import java.awt.Color;

/**
 * Graphische Repräsentation einer AcknowledgePacket.
 */
public class ACKPacket extends Packet {
	private static final Color BACKGROUND_COLOR = Color.WHITE;
	private static final Color BORDER_COLOR = Color.BLUE;
	private static final Color DAMAGED_BORDER_COLOR = Color.RED;

	public ACKPacket(int id, Graph g, Color source, Color target, int sequenceNumber) {
		super(id, g, BACKGROUND_COLOR, BORDER_COLOR, DAMAGED_BORDER_COLOR, source, target, sequenceNumber);
	}

}
