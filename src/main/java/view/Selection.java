/*
 * Dashed, translucent rubber-band rectangle: the start point is stored, and each updateSelection
 * sets the component's bounds to span from it to the current point.
 */
package view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class Selection extends Cell {
	private Point2D start = new Point2D.Double(0,0);

	public Selection() {
		super(-1, null);
	}
	
	public void setStartPoint(Point2D start) {
		this.start = start;
	}
	
	public Point2D getStartPoint() {
		return start;
	}
	
	public void updateSelection(Point2D end) {
		// Taking the minimum corner and absolute sizes lets the drag go in any direction; start
		// (50,80) and end (20,100) give bounds at (20,80) sized 30 by 20.
		int x = Math.min((int) start.getX(), (int) end.getX());
		int y = Math.min((int) start.getY(), (int) end.getY());
		int width = Math.abs((int) start.getX() - (int) end.getX());
		int height = Math.abs((int) start.getY() - (int) end.getY());
		setBounds(x, y, width, height);
		repaint();
	}
	
	@Override
	public boolean isInRange(Point2D start, Point2D end) {
		// The rectangle itself never counts as inside a selection range.
		return false;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		BufferedImage dbImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D dbg = (Graphics2D) dbImage.getGraphics();
		 
		dbg.setColor(new Color(0,0,0,25));
		dbg.fillRect(0, 0, getWidth(), getHeight());
		 
		float[] dash = {5f}; 
		dbg.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5, dash, 0));
		 
		Polygon p = new Polygon();
		p.addPoint(0, 0);
		// Corners sit at width-1 and height-1 so the right and bottom border lines fall inside the
		// image.
		p.addPoint(getWidth()-1, 0);
		p.addPoint(getWidth()-1, getHeight()-1);
		p.addPoint(0, getHeight()-1);
		
		dbg.setColor(Color.BLACK);
		dbg.draw(p);
		
		((Graphics2D) g).drawImage(dbImage, 0, 0, this);
	}
	
}
