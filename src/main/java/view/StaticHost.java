/*
 * Palette host that stays put: pressing shows the separate draggable host, dragging moves that
 * copy, and releasing hides it and asks it to create a host. Other mouse events do nothing here.
 */
package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class StaticHost extends Host {
	private DraggableHost draggableHost;
	private Graph dragGraph;
	
	public StaticHost(Graph g, Graph dragGraph, DraggableHost draggableHost) {
		super(0, g);
		this.dragGraph = dragGraph;
		this.draggableHost = draggableHost;
		position = new Point2D.Double(getX(), getY());
		setName("Host");
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		if (!graph.isInSimulation())
			drag(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		if (!graph.isInSimulation()) {
			draggableHost.setVisible(true);
			pressedMousePositionX = arg0.getX();
			pressedMousePositionY = arg0.getY();
			// Calling mouseDragged places the copy under the cursor at once.
			mouseDragged(arg0);
		} 
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		draggableHost.setVisible(false);
		draggableHost.createHost();
	}

	@Override
	protected void drag(MouseEvent e) {
		Point currentPos = new Point((int) getBounds().getX(), (int) getBounds().getY());
		// The copy's position adds the drag graph's origin to the cursor point, keeping the press
		// offset: bounds at (10,20), press at (5,5), cursor at (30,40) and drag graph at (0,100)
		// give (35,155).
		Point newPos = new Point(
				(int) (e.getX()+currentPos.getX()-pressedMousePositionX+dragGraph.getX()),
				(int) (e.getY()+currentPos.getY()-pressedMousePositionY)+dragGraph.getY());
		draggableHost.setBounds(new Rectangle(newPos, new Dimension((int) getBounds()
				.getWidth(), (int) getBounds().getHeight())));
	}
}
