package view;

import events.BidirectionalLineState;
import events.ComponentState;
import events.UnidirectionalLineState;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.LinkedList;
import java.util.List;

import view.Dialogs.EditLineDialog;

/**
 * Eine Richtung einer Leitung: ein Pfeil vom Quell- zum Zielgerät, auf dem die Pakete dieser
 * Richtung laufen.
 */
public class Edge extends AbstractEdge {
	// Abstand der Linien auf einer Seite, wie die Puffer des Routers.
	private static final int LINE_DISTANCE = Buffer.BUFFER_RADIUS;
	// Die beiden Richtungen einer Leitung werden um diesen Abstand nach rechts versetzt.
	private static final int LANE_OFFSET = 4;
	// Wie nah ein Klick an der Linie liegen muss.
	private static final double CLICK_DISTANCE = 5;

	private int biId; // Die ID der bidirektionalen Leitung.
	private Device source;
	private Device target;
	private List<Packet> packets = new LinkedList<Packet>();
	private List<Integer> packetProgress = new LinkedList<Integer>();

	public Edge(int id, int biId, Device source, Device target, Graph g) {
		super(id, g);
		this.biId = biId;
		this.source = source;
		this.target = target;
		source.addEdge(this);
		target.addEdge(this);
		updateLine();
	}

	public int getBiId() { return biId; }

	public int getSourceId() { return source.getId(); }

	public int getTargetId() { return target.getId(); }

	// Die Seite von d, die dem anderen Ende der Kante zugewandt ist.
	public int getOppositeSide(Device d) { return d.isOnSideTo(otherEnd(d)); }

	public double getSideElevation(Device d) { return d.getSideElevation(otherEnd(d)); }

	public int getTargetSide() { return getOppositeSide(target); }

	/**
	 * Zieht den Pfeil von der zugewandten Seite der Quelle zur zugewandten Seite des Ziels, legt die
	 * Grenzen darum und setzt die Pakete nach.
	 */
	public void updateLine() {
		double[] start = sidePoint(source);
		double[] end = sidePoint(target);
		double length = Math.hypot(end[0] - start[0], end[1] - start[1]);
		if (length > 0) {
			// Rechtwinklig zur Laufrichtung versetzen, so liegen Hin- und Rückrichtung nebeneinander.
			double dx = -(end[1] - start[1]) / length * LANE_OFFSET;
			double dy = (end[0] - start[0]) / length * LANE_OFFSET;
			start = new double[] { start[0] + dx, start[1] + dy };
			end = new double[] { end[0] + dx, end[1] + dy };
		}
		int x = (int) Math.min(start[0], end[0]) - EDGE_RADIUS;
		int y = (int) Math.min(start[1], end[1]) - EDGE_RADIUS;
		setBounds(x, y, (int) Math.abs(start[0] - end[0]) + EDGE_RADIUS * 2,
				(int) Math.abs(start[1] - end[1]) + EDGE_RADIUS * 2);
		line = new Line2D.Double(start[0] - x, start[1] - y, end[0] - x, end[1] - y);
		for (int i = 0; i < packets.size(); i++) {
			packets.get(i).setProgress(this, packetProgress.get(i));
		}
		repaint();
	}

	/**
	 * Übernimmt den Status der Leitungsrichtung: gelöscht nimmt die Kante aus Geräten und Graph,
	 * sonst werden die gelisteten Pakete auf die Kante gesetzt.
	 */
	public void changeEdgeState(UnidirectionalLineState s) {
		List<Integer> ids = new LinkedList<Integer>();
		List<Integer> progress = new LinkedList<Integer>();
		if (!s.isDeleted() && s.getPackets() != null) {
			ids = s.getPackets();
			progress = s.getPacketProgress();
		}
		List<Packet> newPackets = new LinkedList<Packet>();
		List<Integer> newProgress = new LinkedList<Integer>();
		for (int i = 0; i < ids.size(); i++) {
			Packet p = findPacket(ids.get(i));
			if (p == null) p = graph.getPacket(ids.get(i));
			if (p != null) {
				newPackets.add(p);
				newProgress.add(progress.get(i));
			}
		}
		// Pakete, die nicht mehr auf der Leitung sind, gehen versteckt an den Graphen zurück.
		for (Packet p : packets) {
			if (!newPackets.contains(p) && p.getParent() != null) {
				p.setVisible(false);
				graph.addPacket(p);
			}
		}
		packets = newPackets;
		packetProgress = newProgress;
		for (Packet p : packets) {
			p.setVisible(true);
		}
		if (s.isDeleted()) {
			source.removeEdge(this);
			target.removeEdge(this);
			graph.removeEdge(this);
			graph.remove(this);
			graph.updateEdges();
		} else {
			updateLine();
		}
	}

	public Packet findPacket(int id) {
		for (Packet p : packets) {
			if (p.getId() == id) return p;
		}
		return null;
	}

	/**
	 * Prüft, ob der Klick (in Koordinaten des Graphen) den Pfeil trifft. Ein Doppelklick außerhalb
	 * der Simulation öffnet den Dialog der Leitung.
	 */
	public boolean receiveMouseEvent(MouseEvent event) {
		boolean hit = line.ptSegDist(event.getX() - getX(), event.getY() - getY()) <= CLICK_DISTANCE;
		if (hit) {
			select();
			if (event.getClickCount() == 2 && !graph.isInSimulation() && !graph.isPaused()) {
				BidirectionalLineState lineState = (BidirectionalLineState) graph.getState(biId);
				UnidirectionalLineState state = lineState.getFromSourceToTargetLineState();
				if (state.getComponentId() != getId()) state = lineState.getFromTargetToSourceLineState();
				BidirectionalLineState alteredState = new EditLineDialog(graph, state, lineState, graph).showDialog();
				if (alteredState != null) graph.sendState(alteredState);
			}
		}
		return hit;
	}

	@Override
	public void select() {
		currentColor = LINE_COLOR_SELECTED;
		repaint();
	}

	@Override
	public void deselect() {
		currentColor = LINE_COLOR;
		repaint();
	}

	@Override
	public ComponentState getDeleteState() {
		return new BidirectionalLineState(biId, false, true, -1, -1, null, null);
	}

	private Device otherEnd(Device d) {
		return d == source ? target : source;
	}

	/**
	 * Der Punkt der Kante auf der zugewandten Seite von d, verteilt wie die Puffer des Routers.
	 */
	private double[] sidePoint(Device d) {
		int offset = d.getSideOffset(this, LINE_DISTANCE);
		Rectangle r = d.getBounds();
		switch (getOppositeSide(d)) {
			case 0: return new double[] { r.getCenterX() + offset, r.getMaxY() };
			case 1: return new double[] { r.getCenterX() + offset, r.getMinY() };
			case 2: return new double[] { r.getMaxX(), r.getCenterY() + offset };
			default: return new double[] { r.getMinX(), r.getCenterY() + offset };
		}
	}
}
