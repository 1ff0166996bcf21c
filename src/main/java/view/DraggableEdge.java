package view;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Kapselt, wie Kanten gezeichnet werden, wenn Verbindungen zwischen Devices
 * aufgebaut werden sollen.
 */
public class DraggableEdge extends AbstractEdge {

	Point2D start = new Point2D.Double(0, 0);

	// Die Linie wird ohne Zeichenbereich gemalt.
	public DraggableEdge() {
		// Built with id 0 and no graph.
		super(0, null);
	}

	/**
	 * Setzt ein neuen Anfangspunkt. Verbindungen beginnen beim Gedrückthalten
	 * der Maus.
	 */
	public void setStartPoint(Point2D start) {
		this.start = start;
	}

	/**
	 * Aktualisiert den Endpunkt der Linie.
	 */
	public void updateEdge(Point2D end) {

		// Abhängig davon, ob das aktuelle Gerät verbunden werden kann, wird die
		// die Farbe geändert.

		if (Device.newEdgeTarget == null) {
			// Green shows that the hovered device has been accepted as target in mouseEntered.
			currentColor = Color.BLACK;
		} else {
			currentColor = Color.GREEN;
		}

		// Die Grenzen des Komponents werden angepasst und die Linie mit
		// AbstractEdge.EDGE_RADIUS auf start- und endpoint gemalt.
		int x = Math.min((int) start.getX(), (int) end.getX()) - EDGE_RADIUS;
		int y = Math.min((int) start.getY(), (int) end.getY()) - EDGE_RADIUS;
		int width = Math.abs((int) start.getX() - (int) end.getX()) + (EDGE_RADIUS * 2);
		int height = Math.abs((int) start.getY() - (int) end.getY()) + (EDGE_RADIUS * 2);

		int x1 = 0;
		int x2 = 0;
		int y1 = 0;
		int y2 = 0;

		this.setBounds(x, y, width, height);

		// The line ends are swapped by direction so the line always runs from start to end and the
		// arrow points at the cursor.
		if (start.getX() < end.getX()) {
			x1 = AbstractEdge.EDGE_RADIUS;
			x2 = this.getWidth() - AbstractEdge.EDGE_RADIUS;
		} else {
			x2 = AbstractEdge.EDGE_RADIUS;
			x1 = this.getWidth() - AbstractEdge.EDGE_RADIUS;
		}

		if (start.getY() < end.getY()) {
			y1 = AbstractEdge.EDGE_RADIUS;
			y2 = this.getHeight() - AbstractEdge.EDGE_RADIUS;
		} else {
			y2 = AbstractEdge.EDGE_RADIUS;
			y1 = this.getHeight() - AbstractEdge.EDGE_RADIUS;
		}

		line = new Line2D.Float(x1, y1, x2, y2);
	}
}
