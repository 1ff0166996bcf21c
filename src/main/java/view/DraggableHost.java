package view;

import events.HostState;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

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
		Point2D p = graph.getRelativePosition(graphPosition(this, graph));
		graph.sendState(new HostState(-1, true, false, null, null, (int) p.getX(), (int) p.getY(), null, -1, null));
	}

	/**
	 * Die Position der Kopie im Graphen, so begrenzt, dass das Gerät ganz im Graphen liegt.
	 */
	static Point graphPosition(Device d, Graph graph) {
		Point p = SwingUtilities.convertPoint(d.getParent(), d.getLocation(), graph);
		p.x = Math.max(0, Math.min(p.x, graph.getWidth() - d.getWidth()));
		p.y = Math.max(0, Math.min(p.y, graph.getHeight() - d.getHeight()));
		return p;
	}
}
