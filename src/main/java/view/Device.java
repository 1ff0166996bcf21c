package view;

import events.BidirectionalLineState;
import events.BufferState;
import events.DeviceState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Kapselt, wie ein Device gezeichnet und implementiert wird.
 */
public abstract class Device extends Vertex {
	public static final Color BACKGROUND_COLOR = Color.WHITE;
	public static final Color BACKGROUND_COLOR_SELECTED = new Color(220, 220, 220);

	public static final int MIN_WIDTH = 46;
	public static final int MIN_HEIGHT = 61;

	public static final int MAX_WIDTH = 150;
	public static final int MAX_HEIGHT = 100;

	protected AbstractBufferHandler bufferHandler; // Übernimmt die Pufferverwaltung des Geräts.
	protected int pressedMousePositionX = 0;
	protected int pressedMousePositionY = 0;
	/**
	 * -1 means no limit. Otherwise the check is edges.size() against maxLines * 2, e.g. maxLines 1
	 * allows 2 edges.
	 */
	protected int maxLines = -1;

	private boolean drag = false;
	/**
	 * Starts true, so the first mouse release sends a moved state even without a drag.
	 */
	private boolean dragged = true;
	/**
	 * true means a press starts moving the device. false, set by mouseMoved inside the 10 px
	 * border band, means a press starts a new connection.
	 */
	private boolean dragField = true;

	private VertexIcon icon; // Das Icon des Geräts, das anzeigt, wie das Device visualisiert wird.
	private Color color = Color.BLACK; // Die Farbe des Puffers, wenn ein anderes Gerät eine Datei an das
										// anzeigende Gerät versendet.
	private JLabel caption = new JLabel(); // Der Titel des Geräts, steht unter dem Icon.
	private List<Edge> edges = new LinkedList<Edge>();

	/**
	 * These are static because a connection drag starts in one device and ends while hovering over
	 * another. All devices share one pending connection.
	 */
	static Vertex newEdgeSource = null; 
	static Vertex newEdgeTarget = null;

	/**
	 * Der Parameter id ist, um ein Device eindeutig zu identifizieren. Der
	 * Parameter g ist der Zeichenbereich, auf dem das Device abgebildet wird.
	 */
	public Device(int id, Graph g) {
		super(id, g);
		// Every device registers itself with the graph on construction. bufferHandler must be
		// assigned by the subclass before changeBuffer or a delete state arrives.
		graph.add(this);

		icon = new VertexIcon();

		caption.setHorizontalAlignment(JLabel.CENTER);

		setOpaque(true);
		setBackground(Device.BACKGROUND_COLOR);
		setLayout(new BorderLayout());
		add(icon, BorderLayout.CENTER);
		add(caption, BorderLayout.PAGE_END);
		setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
	}

	// Gibt die Farbe des Puffers zurückgibt, wenn ein anderes das anzeigende
	// Geräte eine Nachricht schicken will.
	public Color getColor() { return color; }

	// Füge ein Edge hinzu, um den Puffer korrekt anzuzeigen.
	public void addEdge(Edge e) { edges.add(e); graph.updateEdges(); }

	// Entferne ein Edge, um den Puffer anzupassen.
	public boolean removeEdge(Edge e) { return edges.remove(e); }

	/**
	 * Verändere das Device mit dem entsprechenden neuen Status. Hierzu gehört
	 * wenn notwenig Verschiebung, Änderung der Farbe, oder auch Löschen.
	 */
	public void changeDeviceState(DeviceState s) {
		// Buffers are removed before the device leaves the graph's device bookkeeping and its
		// components.
		if (s.isDeleted()) {
			bufferHandler.removeAllBuffers();
			graph.removeDevice(this);
			graph.remove(this);
		} else {
			// State coordinates are relative; the graph converts them to absolute ones before
			// comparing.
			Point2D pos = graph.getAbsolutePosition(new Point2D.Double(s.getX(), s.getY()));
			if (((int) Math.round(pos.getX()) != (int) Math.round(position.getX())
					|| (int) Math.round(pos.getY()) != (int) Math.round(position.getY()))
					&& ((int) Math.round(this.getX()) != (int) Math.round(pos.getX())
					|| (int) Math.round(this.getY()) != (int) Math.round(pos.getY()))) {
				this.position = pos;
				setLocation((int) Math.round(pos.getX()), (int) Math.round(pos.getY()));
			}
			String name = s.getName();
			// The name is only set when it changed, because setName also resizes the device.
			if ((name != null) && (!name.equals(caption.getText()))) {
				setName(name);
			}
			// changeColor repaints every device, so an unchanged colour is skipped.
			if ((s.getColor() != null) && (!s.getColor().equals(color))) {
				changeColor(s.getColor());
			}
			graph.updateEdges();
		}
	}

	/**
	 * Leitet die Änderung eines Puffers an die Pufferverwaltung des Geräts weiter.
	 */
	public boolean changeBuffer(BufferState s) {
		return bufferHandler.changeBuffer(s);
	}

	/**
	 * Berechnet Steigung der Linie, von Center des Geräts bis Endpunkt des
	 * anderen Geräts.
	 */
	public double getElevation(Device target) {
		// Null target gives 0. For example, a target centre 100 px right of this one and 50 px
		// higher gives -0.5. Equal centre x gives ±infinity. Equal centres give NaN.
		double elevation = 0;
		if (target != null) {
			Rectangle targetRect = target.getBounds();
			Rectangle sourceRect = this.getBounds();
			elevation = -(targetRect.getCenterY() - sourceRect.getCenterY()) / (sourceRect.getCenterX() - targetRect.getCenterX());
		}
		return elevation;
	}

	/**
	 * Berechnet an welcher Seite sich das Gerät im Vergleich zum anderen Gerät
	 * befindet.
	 */
	public int isOnSideTo(Device target) {
		// Steep connections (above 1, at or below -1, or infinite) give 0 if this device is higher
		// and 1 otherwise. Flat ones give 2 if this device is further left and 3 otherwise.
		// Exactly 1 counts as flat and -1 as steep. A null target or NaN elevation falls through
		// to 0.
		double elevation = getElevation(target);
		int side = 0;
		if (target != null) {
			if ((this.getY() < target.getY())
					&& ((elevation > 1) || (Double.isInfinite(elevation)) || (elevation <= -1))) {
				side = 0;
			} else if ((this.getY() >= target.getY())
					&& ((elevation > 1) || (Double.isInfinite(elevation)) || (elevation <= -1))) {
				side = 1;
			} else if ((this.getX() < target.getX()) && ((elevation <= 1) & (elevation > -1))) {
				side = 2;
			} else if ((this.getX() >= target.getX()) && ((elevation <= 1) & (elevation > -1))) {
				side = 3;
			}
		}
		return side;
	}

	/**
	 * Gibt die Position des Edges an dieser Seite zurück. Normalerweise 1/1,
	 * doch wenn sie zwei Seiten benutzt wird, um zwei Edges mit einem Device zu
	 * verbinden 1/2 und 2/2. Das Gleiche bei 3 Seiten. 2/3 ist auf dem gleichen
	 * Side wie das erklärte Edge.
	 */
	public int[] getLinePosition(Edge e) {
		// [0] is the number of incoming edges on e's side, and [1] is e's index among them. On
		// sides 1 and 3 the index is mirrored, e.g. index 0 of 3 becomes 2.
		int[] linePosition = new int[2];
		List<Edge> foundEdges = findEdges(e.getOppositeSide(this));
		linePosition[0] = foundEdges.size();
		linePosition[1] = findPosition(foundEdges, e);
		if ((e.getOppositeSide(this) == 3) || (e.getOppositeSide(this) == 1)) {
			linePosition[1] = linePosition[0] - linePosition[1] - 1;
		}
		return linePosition;
	}

	/**
	 * Versatz entlang der Seite für die Kante e: Kanten auf einer Seite liegen 2 * spacing
	 * auseinander, um die Mitte der Seite verteilt.
	 */
	public int getSideOffset(Edge e, int spacing) {
		int[] position = getLinePosition(e);
		return (position[0] - 1 - 2 * position[1]) * spacing;
	}

	/**
	 * Berechnet die Steigung der Verbindung bezogen auf die Seite, an der sich
	 * das Gerät im Vergleich zum anderen Gerät befindet.
	 */
	public double getSideElevation(Device target) {
		double elevation = getElevation(target);
		double sideElevation = 0;
		if (target != null) {
			Rectangle targetRect = target.getBounds();
			Rectangle sourceRect = this.getBounds();
			if ((this.getY() < target.getY())
					&& ((elevation > 1) || (Double.isInfinite(elevation)) || (elevation <= -1))) {
				// Each case divides the centre offset along the side by the gap between the facing
				// borders. findPosition orders edges sharing a side by this value.
				sideElevation = -(sourceRect.getCenterX() - targetRect.getCenterX()) / (targetRect.getMinY() - sourceRect.getMaxY());
			} else if ((this.getY() >= target.getY())
					&& ((elevation > 1) || (Double.isInfinite(elevation)) || (elevation <= -1))) {
				sideElevation = -(sourceRect.getCenterX() - targetRect.getCenterX()) / (targetRect.getMaxY() - sourceRect.getMinY());
			} else if ((this.getX() < target.getX()) && ((elevation <= 1) & (elevation > -1))) {
				sideElevation = -(targetRect.getCenterY() - sourceRect.getCenterY()) / (sourceRect.getMaxX() - targetRect.getMinX());
			} else if ((this.getX() >= target.getX()) && ((elevation <= 1) & (elevation > -1))) {
				sideElevation = -(targetRect.getCenterY() - sourceRect.getCenterY()) / (sourceRect.getMinX() - targetRect.getMaxX());
			}
		}
		return sideElevation;
	}

	// Passt die Größe des Geräts dem Icon- und Titelgröße an.
	public void resize() {
		// The size is the larger of icon, caption and minimum, e.g. icon 40 and caption 30 give
		// width 46. If width or height would exceed the maximum, the bounds stay unchanged instead
		// of being clamped.
		if ((Math.max(Math.max(icon.getWidth(), caption.getWidth()), MIN_WIDTH)) <= MAX_WIDTH
				&& (Math.max((icon.getPanelHeight()) + caption.getHeight(), MIN_HEIGHT) <= MAX_HEIGHT)) {
			setBounds((int) Math.round(position.getX()), (int) Math.round(position.getY()),
					Math.max(Math.max(icon.getWidth(), caption.getWidth()), MIN_WIDTH),
					Math.max((icon.getPanelHeight()) + caption.getHeight(), MIN_HEIGHT));
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Repainting the device also repaints its buffers; bufferHandler may still be null here.
		if (bufferHandler != null) {
			bufferHandler.repaintBuffers();
		}
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		caption.setText(name);
		// The caption gets 7 px extra width and 3 px extra height beyond its preferred size, and
		// the device is resized to match.
		caption.setBounds(0, 0, (int) caption.getPreferredSize().getWidth() + 7,
				(int) caption.getPreferredSize().getHeight() + 3);
		resize();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Nothing moves during simulation. A press outside the drag field drags the connection
		// line instead; mouse coordinates are shifted by the device location into graph
		// coordinates.
		if (!graph.isInSimulation()) {
			if (drag) {
				dragged = true;
				drag(e);
			} else {
				graph.repaintDraggableLine(new Point2D.Double(e.getX() + this.getX(), e.getY() + this.getY()));
			}
		}
	}

	@Override
	public void deselect() { this.setBackground(Device.BACKGROUND_COLOR); }

	@Override
	public void select() { setBackground(BACKGROUND_COLOR_SELECTED); }

	@Override
	public void mouseMoved(MouseEvent e) {
		if (!graph.isInSimulation()) {
			int x = e.getX();
			int y = e.getY();
			int width = this.getWidth();
			int height = this.getHeight();
			int borderWidth = 10;
			// A point within 10 px of the border gives the hand cursor and connection mode. The
			// centre, or a device already at its edge limit, gives the default cursor and move
			// mode.
			if ((!((y > height - borderWidth) || (y < borderWidth)
					|| (x < borderWidth) || (x > width - borderWidth))
					|| (maxLines != -1 && edges.size() >= maxLines * 2))) {
				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				graph.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				dragField = true;
			} else {
				dragField = false;
				this.setCursor(new Cursor(Cursor.HAND_CURSOR));
				graph.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
		} else {
			graph.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		super.mouseClicked(event);
		graph.singleSelectCell(this);
		this.select();
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		// While a connection is dragged from another device, this device becomes the target only
		// if it is under its limit and not the source. It must also not already share an edge with
		// the source.
		if (newEdgeSource != null) {
			boolean lineExists = false;
			for (Edge e : edges) {
				if ((e.getSourceId() == newEdgeSource.getId()) || (e.getTargetId() == newEdgeSource.getId())) {
					lineExists = true;
				}
			}
			if (((maxLines == -1) || (maxLines * 2 > edges.size())) && !lineExists && !(newEdgeSource == this)) {
				newEdgeTarget = this;
			}
		}
	}

	@Override
	public void mouseExited(MouseEvent event) {
		// Clearing the target on exit keeps a release over empty space from creating a connection.
		newEdgeTarget = null;
		graph.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (!graph.isInSimulation()) {
			newEdgeTarget = null;
			if (!dragField) {
				newEdgeSource = this;
				graph.showDraggableLine(new Point2D.Double(event.getX() + this.getX(), event.getY() + this.getY()));
				graph.repaintDraggableLine(new Point2D.Double(event.getX() + this.getX(), event.getY() + this.getY()));
			} else {
				drag = true;
				pressedMousePositionX = event.getX();
				pressedMousePositionY = event.getY();
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (!graph.isInSimulation()) {
			graph.hideDraggableLine();
			drag = false;
			if ((newEdgeTarget != null) && (newEdgeTarget.getId() != getId())) {
				// The new connection is only requested through graph.sendState with id -1; it is
				// not drawn here.
				graph.sendState(new BidirectionalLineState(-1, true, false, getId(), newEdgeTarget.getId(), null, null));
			}
			if (dragged) {
				// The position is clamped into the graph area. For example, graph width 800 and
				// device width 46 turn x 790 into 754, and a negative x into 0.
				Point p = graphPosition();
				position = new Point2D.Double(p.x, p.y);
				graph.sendState(getMovedState(graph.getRelativePosition(position)));
				setLocation((int) Math.round(position.getX()), (int) Math.round(position.getY()));
			}
		}
		// These resets also run during simulation, so no pending drag or connection survives a
		// release.
		dragged = false;
		newEdgeSource = null;
		graph.updateEdges();
	}
	
	/** Gibt eine DeviceState zurück, diese enthält die neuen Positionsdaten. */
	protected abstract DeviceState getMovedState(Point2D p);

	/**
	 * Setzt eine Icon für das Gerät.
	 */
	protected void setIcon(String file) {
		icon.setIcon(file);
		resize();
	}

	// Verschiebt das Device mit der Maus. Das gezeichnete Device wird auf
	// den neuen Position gemalt.
	protected void drag(MouseEvent e) {
		// The grab offset stored in mousePressed keeps the pointer on the same spot of the device
		// while it moves.
		Point currentPos = new Point((int) this.getBounds().getX(), (int) this.getBounds().getY());
		Point newPos = new Point((int) (e.getX() + currentPos.getX() - pressedMousePositionX),
				(int) (e.getY() + currentPos.getY() - pressedMousePositionY));
		this.setBounds(
				new Rectangle(newPos, new Dimension((int) this.getBounds().getWidth(), (int) this.getBounds().getHeight())));
		graph.updateEdges();
	}

	/**
	 * Die Position des Geräts im Graphen, so begrenzt, dass das Gerät ganz im Graphen liegt.
	 */
	protected Point graphPosition() {
		Point p = SwingUtilities.convertPoint(getParent(), getLocation(), graph);
		p.x = Math.max(0, Math.min(p.x, graph.getWidth() - getWidth()));
		p.y = Math.max(0, Math.min(p.y, graph.getHeight() - getHeight()));
		return p;
	}

	private void changeColor(Color c) {
		// new Color(int) drops alpha, so the stored colour is always opaque. All devices are
		// repainted because other devices' buffers draw their ring in this colour.
		color = new Color(c.getRGB());
		setBorder(BorderFactory.createLineBorder(c, 2));
		graph.repaintDevices();
	}

	// Findet das Edge mit seine Position auf seine Seite (mittel, unten, oben).
	// 2/3 ist auf dem gleichen Side wie das gegebene Edge.
	private int findPosition(List<Edge> foundEdges, Edge e) {
		// The position is the number of other edges on the same side with a smaller side
		// elevation. Equal values share a position.
		int linePosition = 0;
		double eSideElevation = e.getSideElevation(this);
		for (Edge foundEdge : foundEdges) {
			if ((foundEdge != e) && (foundEdge.getSideElevation(this) < eSideElevation)) {
				linePosition++;
			}
		}
		return linePosition;
	}

	// Gibt alle Edges zurück, welche auf die gleiche Seite liegen.
	private List<Edge> findEdges(int side) {
		// Only edges whose target is this device are counted.
		List<Edge> foundEdges = new LinkedList<Edge>();
		for (Edge e : edges) {
			if ((e.getOppositeSide(this) == side) && e.getTargetId() == this.getId()) {
				foundEdges.add(e);
			}
		}
		return foundEdges;
	}
}
