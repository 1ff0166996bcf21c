/*
 * Router counterpart of the palette host: it never moves itself, but a press reveals a draggable
 * router, drags reposition it and a release hides it and calls createRouter.
 */
package view;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class StaticRouter extends Router {

	private DraggableRouter draggableRouter;
	private Graph dragGraph;
	
	public StaticRouter(Graph g, Graph dragGraph, DraggableRouter draggableRouter) {
		super(0, g);
		this.dragGraph = dragGraph;
		this.draggableRouter = draggableRouter;
		position = new Point2D.Double(getX(), getY());
		setName("Router");
	}
		
	@Override
	public void mouseDragged(MouseEvent e) {
		if (!graph.isInSimulation())
			drag(e);
	}	

	@Override
	protected void drag(MouseEvent e) {
		// The copy's top-left is this router's position plus the cursor's movement since the
		// press, shifted by the drag graph's origin; bounds (0,50), press (10,10), cursor (12,30)
		// and drag graph (200,0) give (202,70).
		Point currentPos = new Point((int) getBounds().getX(), (int) getBounds().getY());
		Point newPos = new Point(
				(int) (e.getX()+currentPos.getX()-pressedMousePositionX+dragGraph.getX()),
				(int) (e.getY()+currentPos.getY()-pressedMousePositionY)+dragGraph.getY());
		draggableRouter.setBounds(new Rectangle(newPos, new Dimension((int) getBounds()
				.getWidth(), (int) getBounds().getHeight())));
	}
	
	/**
	 * These empty handlers replace the Router ones, so clicks and hover do nothing and a double
	 * click opens no edit dialog.
	 */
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
			draggableRouter.setVisible(true);
			pressedMousePositionX = arg0.getX();
			pressedMousePositionY = arg0.getY();
			mouseDragged(arg0);
		} 
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		draggableRouter.setVisible(false);
		draggableRouter.createRouter();
	}

}
