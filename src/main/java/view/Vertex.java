package view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

/**
 * Abstrakte Darstellung eines Knotens im Graphen (Gerät, Paket oder Puffer). Der Knoten hört auf
 * seine eigenen Mausereignisse; die Unterklassen überschreiben die leeren Handler.
 */
public abstract class Vertex extends Cell implements MouseListener, MouseMotionListener {

	protected Point2D position = new Point2D.Double(0, 0); // Die Position des Knotens im Graphen.

	public Vertex(int id, Graph g) {
		super(id, g);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	// Ein Klick gibt dem Graphen den Fokus, damit die Entf-Taste dort ankommt.
	@Override
	public void mouseClicked(MouseEvent event) { graph.requestFocus(); }

	@Override
	public void mousePressed(MouseEvent event) { }

	@Override
	public void mouseReleased(MouseEvent event) { }

	@Override
	public void mouseEntered(MouseEvent event) { }

	@Override
	public void mouseExited(MouseEvent event) { }

	@Override
	public void mouseDragged(MouseEvent event) { }

	@Override
	public void mouseMoved(MouseEvent event) { }
}
