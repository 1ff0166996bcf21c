/*
 * Data packet view that differs from the acknowledgement view only in its fixed colors: yellow
 * fill, black border and red damaged border, all handed to Packet's constructor.
 */
package view;

import java.awt.Color;

/**
 * Graphische Repräsentation einer DataPacket.
 */
public class DataPacket extends Packet {
	private static final Color BACKGROUND_COLOR = Color.YELLOW;
	private static final Color BORDER_COLOR = Color.BLACK;
	private static final Color DAMAGED_BORDER_COLOR = Color.RED;

	public DataPacket(int id, Graph g, Color source, Color target, int sequenceNumber) {
		super(id, g, BACKGROUND_COLOR, BORDER_COLOR, DAMAGED_BORDER_COLOR, source, target, sequenceNumber);
	}

}
