/*
 * Circular fill gauge for a sliding-window buffer, tied to one edge and to the device at its other
 * end. setFilled stores a fraction and repaints. paintComponent then draws a ring in that device's
 * color, a light inner disc, and a black pie slice whose angle is the fraction times 360 degrees.
 */
package view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Graphische Repräsentation eines Sliding-Window-Buffers.
 */
public class Buffer extends Vertex {
	public final static float STROKE_WIDTH = 2.0F;
	public final static int BUFFER_RADIUS = 14;

	/**
	 * Fraction of capacity in use: 3 packets in a capacity of 6 gives 0.5, which draws a
	 * half-circle slice.
	 */
	private double filled = 0;

	private Device oppositeDevice;
	private Edge referredEdge;

	public Buffer(int id, Graph g, Device oppositeDevice, Edge referedEdge) {
		super(id, g);
		this.referredEdge = referedEdge;
		this.oppositeDevice = oppositeDevice;
		setBounds(0, 0, BUFFER_RADIUS * 2, BUFFER_RADIUS * 2);
	}

	public int getSide() {
		return referredEdge.getTargetSide();
	}

	public void setFilled(double filled) {
		this.filled = filled;
		repaint();
	}

	public Edge getReferredEdge() {
		return referredEdge;
	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);
		// Takes the smaller side so the circles still fit when the bounds are not square.
		int radius = Math.min(getWidth(), getHeight());
		BufferedImage dbImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Color deviceColor = getOppositeDeviceColor();
		Graphics2D dbg = (Graphics2D) dbImage.getGraphics();
		dbg.setStroke(new BasicStroke(STROKE_WIDTH)); // Wie breit der Stift sein soll.
		// Äußerer Ring in der Farbe des gegenüberliegenden Geräts.
		dbg.setColor(deviceColor);
		dbg.fillArc(1, 1, radius - 2, radius - 2, 0, 360);
		// Heller Innenbereich, darauf der Füllstand als Kreisausschnitt.
		dbg.setColor(new Color(240, 240, 240));
		dbg.fillArc(3, 3, radius - 6, radius - 6, 0, 360);
		dbg.setColor(Color.black);
		// The slice starts at 90 degrees, the top, and the negative extent sweeps it clockwise.
		dbg.fillArc(4, 4, radius - 8, radius - 8, 90, -getCirclePiece());
		((Graphics2D) g).drawImage(dbImage, 0, 0, this);
		
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		super.mouseClicked(event);
	}

	private Color getOppositeDeviceColor() {

		Color c = oppositeDevice.getColor();
		if (c != null) {
			return c;
		} else {
			// Black is used when the opposite device reports no color.
			return Color.black;
		}

	}

	private int getCirclePiece() {
		// The cast truncates toward zero: 0.333 gives 119.88, drawn as 119 degrees.
		return (int) (360 * this.filled);
	}

}
