/*
 * Draws one packet as a small striped box with its sequence number as caption and moves it along
 * an edge. The constructor fixes the colors and leaves the box hidden; setProgress places its
 * center at a percentage of the edge's length, changePacketState only updates the damaged flag,
 * and paintComponent draws source and target stripes with a dashed damaged-color border when
 * damaged. A double click opens an edit dialog whose result is sent through the graph.
 */
package view;

import events.PacketState;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import view.Dialogs.EditPacketDialog;

public abstract class Packet extends Vertex implements MouseListener{
	
	public static final int PACKET_WIDTH = 15;
	public static final int PACKET_HEIGHT = 30;
	
	private static final int SOURCE_TARGET_SEPARATOR_WIDTH = 1;
	
	/**
	 * Set only by changePacketState; switches the border to the dashed damaged color.
	 */
	private boolean isDamaged = false;
	
	private Color bgColor;
	private Color borderColor;
	private Color damagedBorderColor;
	private Color sourceColor;
	private Color targetColor;
	
	private JLabel label = new JLabel();
	
	public Packet(int id, Graph g, Color bgColor, Color borderColor, Color damagedBorderColor, Color sourceColor, Color targetColor, int sequenceNumber) {
		
		super(id, g);
		
		this.bgColor = bgColor;
		this.borderColor = borderColor;
		this.damagedBorderColor = damagedBorderColor;
		this.sourceColor = sourceColor;
		this.targetColor = targetColor;
		
		label.setHorizontalAlignment(SwingConstants.CENTER);
		
		this.setOpaque(true);
		this.setBackground(bgColor);
		setBounds(0, 0, PACKET_WIDTH, PACKET_HEIGHT);
		this.setPreferredSize(new Dimension(PACKET_WIDTH, PACKET_HEIGHT));
		
		this.setCaption(Integer.toString(sequenceNumber));
		
		this.setLayout(new BorderLayout());
		
		this.setVisible(false);
		this.add(label, BorderLayout.SOUTH);
	}

	public void changePacketState(PacketState packetState) {
		if (packetState != null) {
			isDamaged = packetState.isDamaged();
		}
	}
	
	public void setProgress(Edge edge, int progress) {
		Point newPos = new Point(0,0);
		Point edgeStart = edge.getStartPoint();
		Point edgeEnd = edge.getEndPoint();
		
		// The points are ordered so the walk starts at the left end, where the slope computed
		// below applies.
		if (edgeStart.getX() > edgeEnd.getX()) {
			edgeStart = edge.getEndPoint();
			edgeEnd = edge.getStartPoint();
		}
	
		double distance = calcDistance(edgeStart, edgeEnd);
		double distanceToNewPos = (progress/100.) * distance;
		double elevation = calcElevation(edgeStart, edgeEnd);
		
		double xToGo;
		double yToGo;
		
		// A vertical edge gives an infinite slope, so the packet moves only in y, toward whichever
		// end has the larger or smaller y.
		if (Double.isInfinite(elevation)) {
			xToGo = 0;
			if (edgeStart.getY() < edgeEnd.getY()) yToGo = distanceToNewPos;
			else yToGo = -distanceToNewPos;
		} else {
			// Splits the distance along the slope: for (0,0) to (30,40) at 50, distance 50 gives
			// 25 and slope 4/3, so xToGo = sqrt(625 / (16/9 + 1)) = 15 and yToGo = 20.
			xToGo = Math.sqrt(Math.pow(distanceToNewPos,2.) / (Math.pow(elevation, 2.) +1.));
			yToGo = xToGo * elevation;
		}
	
		edgeStart = edge.getStartPoint();
		edgeEnd = edge.getEndPoint();
		
		// If the edge runs right to left, the offsets are negated so the packet travels away from
		// the edge's real start point.
		if (edgeStart.getX() > edgeEnd.getX()) {
			xToGo = -xToGo;
			yToGo = -yToGo;
		}
		
		// Edge points are relative to the edge component, so the edge's own position is added to
		// get panel coordinates.
		newPos.setLocation(	edge.getX() 	+ edgeStart.getX() + xToGo,
							edge.getY()  + edgeStart.getY() + yToGo);

		setPosition(newPos);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Drawing goes to an off-screen ARGB image that is copied onto the component at the end.
		BufferedImage dbImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D dbg = (Graphics2D) dbImage.getGraphics();
		
		int width = this.getWidth();
		int height = this.getHeight();

		// paint complete background
		dbg.setColor(bgColor);
		dbg.fillRect(0, 0, width, height);

		// paint source part
		dbg.setColor(sourceColor);
		// With height 30, height / 4 is 7: the source color fills rows 0–6, the separator row 7
		// and the target color rows 8–14; the rest keeps the background.
		dbg.fillRect(	0, 
						0, 
						width, 
						height / 4);
		
		// paint separator
		dbg.setColor(Color.black);
		dbg.fillRect(0, height / 4, width, SOURCE_TARGET_SEPARATOR_WIDTH);
		
		// paint target part
		dbg.setColor(targetColor);
		dbg.fillRect(	0, 
						height / 4 + SOURCE_TARGET_SEPARATOR_WIDTH, 
						width, 
						height / 4);
		
		dbg.setColor(borderColor);
		
		if (this.isDamaged) {
			float[] dash = { 5f };
			dbg.setColor(damagedBorderColor);
			dbg.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5f, dash, 0.0f));
		}
		
		Rectangle border = new Rectangle(0, 0, this.getWidth()-1, this.getHeight()-1);
		dbg.draw(border);
		
		((Graphics2D)g).drawImage(dbImage, 0,0, this);
	}
	
	@Override
	public void mouseClicked(MouseEvent event) {
		super.mouseClicked(event);
		
		// Any double click opens the dialog, and whatever state it returns is sent through the
		// graph.
		if (event.getClickCount() == 2) {
			
			// get PacketState
			PacketState packetState = (PacketState) getState();
			
			// show dialog to edit the packet
			EditPacketDialog d = new EditPacketDialog(graph, packetState, graph);
			PacketState alteredState = d.showDialog();
			
			graph.sendState(alteredState);
		}
	}
	
	private void setCaption(String caption) {
		label.setText(caption);
		label.setBounds(0, 0,	(int) label.getPreferredSize().getWidth() + 7,
									(int) label.getPreferredSize().getHeight() + 3);
		resize();
	}

	private void setPosition(Point newPos) {
		// Centers on newPos using the fixed packet size, not the possibly larger size set by
		// resize.
		setBounds((int) newPos.getX()-(int) (PACKET_WIDTH / 2.), 
					(int) newPos.getY() - (int) (PACKET_HEIGHT / 2.), 
					this.getWidth(), this.getHeight());
	}
	
	private void resize() {
		repaint();
		Dimension labelDim = label.getPreferredSize();
		
		// The box grows to fit the caption plus 3 px but never shrinks below 15 by 30.
		int width = Math.max(PACKET_WIDTH, (int) labelDim.getWidth() + 3);
		int height = Math.max(PACKET_HEIGHT, (int) labelDim.getHeight() + 3);
			
		this.setBounds(this.getX(), this.getY(), width, height);
		this.setPreferredSize(new Dimension(width, height));
	}
	
	private int calcDistance(Point p1, Point p2) {
		// Euclidean distance, truncated to int.
		return (int) Math.sqrt(
				Math.pow(p1.getX() - p2.getX(),2.)
				+ Math.pow(p1.getY() - p2.getY(),2.));
	}
	
	private double calcElevation(Point p1, Point p2) {
		// Slope with the x difference taken as absolute, so its sign follows only the y
		// difference; a vertical edge gives an infinite value.
		return (p2.getY() - p1.getY()) / Math.abs(p1.getX() - p2.getX());
	}
}
