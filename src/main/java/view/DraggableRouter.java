package view;

import events.RouterState;

import java.awt.geom.Point2D;

/**
 * Die schwebende Kopie des Routers aus der Palette, die beim Ziehen bewegt wird. Beim Loslassen
 * wird an ihrer Position ein neuer Router angefordert.
 */
public class DraggableRouter extends Router {

	public DraggableRouter(Graph g) {
		super(0, g);
		setName("Router");
	}

	public DraggableRouter(Graph g, int x, int y) {
		this(g);
		position = new Point2D.Double(x, y);
		setLocation(x, y);
	}

	// Sendet einen neuen Router an der Position der Kopie, bezogen auf den Graphen.
	public void createRouter() {
		Point2D p = graph.getRelativePosition(graphPosition());
		graph.sendState(new RouterState(-1, true, false, null, null, (int) p.getX(), (int) p.getY(), -1, null, null));
	}
}
