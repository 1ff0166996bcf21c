package view;

import events.ComponentState;
import events.EventArgs;

import java.awt.BorderLayout;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

/**
 * Abstrakte Darstellung einer Zelle im Graphen. Sie zeichnet sich nur selbst.
 * Schicke Events an den Graphen weiter.
 */
public abstract class Cell extends JPanel {

	protected Graph graph; // Der Zeichenbereich, auf den die Zelle gemalt wird.
	private int id; // Die ID der Zelle.

	/**
	 * @param id Die ID, die die Zelle besitzt.
	 * @param g Der Graph, auf den die Zelle zeichnet.
	 */
	public Cell(int id, Graph g) {
		super();
		setLayout(new BorderLayout());
		graph = g;
		// Cells are not opaque, so only their own drawing covers the graph beneath.
		setOpaque(false);
		this.id = id;
	}

	/* Returns cell id */
	public int getId() { return this.id; }

	/**
	 * These are defaults: no delete state and no selection effect. Subclasses override them.
	 */
	public ComponentState getDeleteState() { return null; }

	public void deselect() { }

	public void select() { }

	/**
	 * Prüft, ob die Zelle vollständig in dem durch start und end aufgespannten
	 * Rechteck liegt.
	 */
	public boolean isInRange(Point2D start, Point2D end) {
		// The two corners are normalised, so the drag direction does not matter. For example,
		// start (50,80) and end (10,20) give x 10 to 50 and y 20 to 80. The borders count as
		// inside.
		int x1 = Math.min((int) start.getX(), (int) end.getX());
		int y1 = Math.min((int) start.getY(), (int) end.getY());
		int x2 = x1 + Math.abs((int) start.getX() - (int) end.getX());
		int y2 = y1 + Math.abs((int) start.getY() - (int) end.getY());
		if ((this.getX() >= x1 && this.getX() + this.getWidth() <= x2)
				&& (this.getY() >= y1 && this.getY() + this.getHeight() <= y2)) {
			return true;
		}
		return false;
	}

	// Gibt den aktuellen Status der Zelle zurück.
	public EventArgs getState() {
		// The state is looked up in the graph by this cell's id, not stored in the cell.
		return graph.getState(id);
	}

}
