package view;

import events.HostState;

import java.awt.geom.Point2D;

/**
 * Die schwebende Kopie des Hosts aus der Palette, die beim Ziehen bewegt wird. Beim Loslassen wird
 * an ihrer Position ein neuer Host angefordert.
 */
public class DraggableHost extends Host {

	public DraggableHost(Graph g) {
		super(0, g);
		setName("Host");
	}

	public DraggableHost(Graph g, int x, int y) {
		this(g);
		position = new Point2D.Double(x, y);
		setLocation(x, y);
	}

	// Sendet einen neuen Host an der Position der Kopie, bezogen auf den Graphen.
	public void createHost() {
		Point2D p = graph.getRelativePosition(graphPosition());
		graph.sendState(new HostState(-1, true, false, null, null, (int) p.getX(), (int) p.getY(), null, -1, null));
	}
}
