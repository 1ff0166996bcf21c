/*
 * Keeps the drawing panel for a network scenario: lists of devices, edges and packets that are
 * created, updated and removed as component states arrive through changeComponentState, plus mouse
 * and keyboard handling for selection and deletion. Positions are exchanged on a 0–1000 scale per
 * axis and converted to pixels with getAbsolutePosition and getRelativePosition. A hidden
 * draggable edge and a selection rectangle stay child components across reset. User deletions are
 * not applied here but sent as states to the GUI through sendState.
 */
package view;

import events.AckPacketState;
import events.BidirectionalLineState;
import events.BufferState;
import events.ComponentState;
import events.DeviceState;
import events.EventArgs;
import events.HostState;
import events.NakPacketState;
import events.PacketState;
import events.RouterState;
import events.UnidirectionalLineState;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class Graph extends JPanel implements MouseListener, KeyListener,
		MouseMotionListener {

	private GUI gui;
	
	private List<Edge> edges = new LinkedList<Edge>();
	private List<Device> vertices = new LinkedList<Device>();
	private List<Packet> packets = new LinkedList<Packet>();
	
	private DraggableEdge draggableEdge = new DraggableEdge();
	private Selection selection = new Selection();
	
	/**
	 * Cells currently selected; edges enter it through a click, devices through a rectangle drag.
	 */
	private List<Cell> selectedCells = new LinkedList<Cell>();
	
	public Graph(GUI gui) {
		this.gui = gui;
		
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		setBackground(Color.WHITE);
		
		// add drag-able line to draw edges
		add(draggableEdge);
		draggableEdge.setVisible(false);
		
		add(selection);
		selection.setVisible(false);
	}
	
	/**
	 * Deselects every previously selected cell, then makes selected the only entry; passing null
	 * leaves the selection empty.
	 */
	public void singleSelectCell(Cell selected) {
		for (Cell c : selectedCells) {
			if (c != null) c.deselect();
		}
		selectedCells.clear();
		if (selected != null) selectedCells.add(selected);
	}
	
	public void repaintDraggableLine(Point2D p) {
		draggableEdge.updateEdge(p);
	}
	
	public void repaintDevices() {
		for (Device d : vertices) {
			if (d != null) d.repaint();
		}
	}
	
	public void showDraggableLine(Point2D p) {
		draggableEdge.setStartPoint(p);
		draggableEdge.updateEdge(p);
		draggableEdge.setVisible(true);
	}
	
	public void hideDraggableLine() {
		draggableEdge.setVisible(false);
	}
	
	public void changeComponentState(ComponentState s) {
		// Any incoming state marks the scenario as no longer new; reset sets the flag back to
		// true.
		gui.isNewScenario = false;
		
		if (s instanceof BufferState) {
			boolean success = false;
			// Devices are asked in order until one reports that it changed the buffer, so later
			// devices are not asked.
			for (Iterator<Device> deviceIt = vertices.iterator(); !success && deviceIt.hasNext();) {
				success = deviceIt.next().changeBuffer((BufferState) s);
			}
		} else if (s instanceof DeviceState) {
			// New hosts and routers are created first so that the lookup below finds them and
			// applies the rest of the state to them.
			if (s instanceof HostState && s.isNew()) addDevice(new Host(s.getComponentId(), this));
			if (s instanceof RouterState && s.isNew()) addDevice(new Router(s.getComponentId(), this));
			
			Device d = findDevice(s.getComponentId());
			if (d != null) d.changeDeviceState((DeviceState) s);
		} else if (s instanceof BidirectionalLineState) {
			BidirectionalLineState b = (BidirectionalLineState) s;
			// Deleting a bidirectional line deletes every edge sharing its biId by handing each
			// one a deleting UnidirectionalLineState.
			if (s.isDeleted()) {
				List<Edge> edges = findEdges(s.getComponentId());
				for (Edge e : edges) {
					e.changeEdgeState(new UnidirectionalLineState(
							e.getId(), false, true, -1, -1, -1, -1, -1, -1,
							null, null));
				}
			} else {
				UnidirectionalLineState uState1 = b.getFromSourceToTargetLineState();
				UnidirectionalLineState uState2 = b.getFromTargetToSourceLineState();
				
				// Each direction is handled on its own: a new half is first created as an edge
				// (source to target for uState1, swapped for uState2), then its state is applied.
				if (uState1 != null) {
					if (uState1.isNew()) addEdge(uState1, b, true);
					Edge u1 = findEdge(uState1.getComponentId());
					u1.changeEdgeState(uState1);
				}
				
				if (uState2 != null) {
					if (uState2.isNew()) addEdge(uState2, b, false);
					Edge u2 = findEdge(uState2.getComponentId());
					u2.changeEdgeState(uState2);
				}
			}
		} 
		else if (s instanceof PacketState) {
			PacketState packetState = (PacketState) s;
			
			Packet p;
			
			// if package is new, create a suitable packet object and add it to the graph
			if (packetState.isNew()) {
				
				// A new packet's subtype follows the state's class, and its two stripe colors are
				// taken from the source and target host devices.
				if (s instanceof NakPacketState) {
					p = new NAKPacket(packetState.getComponentId(), this, 
							findDevice(packetState.getSourceHostId()).getColor(),
							findDevice(packetState.getTargetHostId()).getColor(),
							packetState.getSequenceNumber());
					
				} else if (s instanceof AckPacketState) {
					p = new ACKPacket(packetState.getComponentId(), this, 
							findDevice(packetState.getSourceHostId()).getColor(),
							findDevice(packetState.getTargetHostId()).getColor(),
							packetState.getSequenceNumber());
					
				} else {
					p = new DataPacket(packetState.getComponentId(), this, 
							findDevice(packetState.getSourceHostId()).getColor(),
							findDevice(packetState.getTargetHostId()).getColor(),
							packetState.getSequenceNumber());
				}
				
				packets.add(p);
		
				add(p);
				// Z-order 0 draws the packet in front of devices and edges.
				this.setComponentZOrder(p, 0);
			} else {
				p = findPacket(packetState.getComponentId());
			}
			
			// search in edges, if packets is found in one of the edges
			for (Iterator<Edge> edgeIt = edges.iterator(); edgeIt.hasNext() && p == null;) {
				Edge curEdge = edgeIt.next();
				if (curEdge != null) p = curEdge.findPacket(packetState.getComponentId());
			}
			if (p != null) {
				if (packetState.isDeleted()) {
					// A deleted packet is dropped from the graph's list and taken off the panel;
					// otherwise its state is updated.
					packets.remove(p);
					remove(p);
				} else {
					p.changePacketState(packetState);
				}
			}
		}
		
		repaint();
	}
	
	public void sendState(ComponentState s) {
		gui.sendState(s);
		// Focus goes back to the panel so the key listener keeps receiving Delete presses.
		requestFocus();
	}
	
	/**
	 * Maps the 0–1000 scale to pixels: on a 500 px wide panel, x = 200 becomes 100.
	 */
	public Point2D getAbsolutePosition(Point2D p) {
		double absX = p.getX() * getWidth() / 1000.0;
		double absY = p.getY() * getHeight() / 1000.0;
		
		return new Point2D.Double(absX, absY);
	}
	
	/**
	 * Inverse of getAbsolutePosition: x = 100 on a 500 px wide panel gives 200.
	 */
	public Point2D getRelativePosition(Point2D p) {
		double relX = p.getX() / getWidth() * 1000.0;
		double relY = p.getY() / getHeight() * 1000.0;
	
		return new Point2D.Double(relX, relY);
	}
	
	public void updateEdges() {
		for (Edge e : edges) e.updateLine();
	}
	
	public boolean isInSimulation() {
		return gui.isInSimulation();
	}
	
	public boolean isPaused() {
		return gui.isPaused();
	}
	
	public Device findDevice(int id) {
		for (Device v : vertices) {
			if (v.getId() == id) return v;
		}
		
		return null;
	}
	
	public Packet findPacket(int id) {
		for (Packet p : packets) {
			if (p.getId() == id) return p;
		}
		
		return null;
	}
	
	public Edge findEdge(int id) {
		for (Edge e : edges) {
			if (e.getId() == id) return e;
		}
		
		return null;
	}
	
	/**
	 * Collects every edge whose biId matches, which addEdge sets from the bidirectional line;
	 * returns an empty list when none match.
	 */
	public List<Edge> findEdges(int biId) {
		 List<Edge> ret = new LinkedList<Edge>();
		 
		for (Edge e : edges) {
			if (e.getBiId() == biId) ret.add(e);
		}
		
		return ret;
	}
	
	public void addPacket(Packet p) {
		packets.add(p);
	}
	
	/**
	 * Unlike findPacket, this takes the packet out of the graph's list; if several share the id,
	 * the last match is returned and that one entry is removed.
	 */
	public Packet getPacket(int packetId) {
		Packet packet = null;
		for (Packet cur : packets) {
			if (cur.getId() == packetId) {
				packet = cur;
			}
		}
		
		if (packet != null) {
			packets.remove(packet);
		}
		
		return packet;
	}
	
	public void removeEdge(Edge edge) {
		edges.remove(edge);
	}
	
	public void removeDevice(Device d) {
		vertices.remove(d);
	}
	
	// remove all components, but the editing-gui-components
	public void reset() {
		// removeAll also takes off the draggable edge and the selection rectangle, which is why
		// both are added back below.
		removeAll();

		// simulation related stuff
		packets.clear();
		edges.clear();
		vertices.clear();
		selectedCells.clear();
		
		gui.isNewScenario = true;
		
		// add drag-able line to draw edges
		add(draggableEdge);
		add(selection);
		
		repaint();
	}
	
	public EventArgs getState(int id) {
		return gui.getState(id);
	}
	
	public ResourceBundle getLanguage() {
		return gui.getLanguage();
	}
	
	@Override
	public void mouseClicked(MouseEvent event) {
		requestFocus();
		// A click first clears the selection; edges then get the event in order until one claims
		// it, and that edge alone becomes selected.
		singleSelectCell(null);
		
		boolean success = false;
		for (Iterator<Edge> edgeIt = edges.iterator(); edgeIt.hasNext() && !success;) {
			Edge actualEdge = edgeIt.next();
			success = actualEdge.receiveMouseEvent(event);
			
			if (success) {
				singleSelectCell(actualEdge);
			}
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent arg0) {	
	}
	
	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// Pressing starts the selection rectangle at the press point; mouseDragged stretches it
		// and mouseReleased reads its start point.
		selection.setStartPoint(event.getPoint());
		selection.updateSelection(event.getPoint());
		selection.setVisible(true);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		Point2D start = selection.getStartPoint();
		Point2D end = event.getPoint();
		
		// Every device inside the rectangle from the press point to the release point is selected,
		// replacing the old selection.
		singleSelectCell(null);
		
		for (Vertex v : vertices) {
			if (v.isInRange(start, end)) {
				v.select();
				selectedCells.add(v);
			}
		}
		
		selection.setVisible(false);
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_DELETE) {
			// Each selected cell's delete state is sent to the GUI only while no simulation runs;
			// cells returning null are skipped.
			for (Cell c : selectedCells) {
				ComponentState s = c.getDeleteState();
				if (s != null && !isInSimulation()) sendState(s);
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		selection.updateSelection(event.getPoint());
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
	}
	
	private void addDevice(Device d) {
		vertices.add(d);
		add(d);
		repaint();
	
		// workaround, to show device on display
		d.setVisible(false);
		d.setVisible(true);
	}
	
	private void addEdge(UnidirectionalLineState u, BidirectionalLineState s, boolean sTt) {
		int biId = s.getComponentId();
		// sTt true keeps the line's source and target; false swaps them, giving the reverse
		// direction.
		int sourceId = sTt ? s.getSourceDeviceId() : s.getTargetDeviceId();
		int targetId = !sTt ? s.getSourceDeviceId() : s.getTargetDeviceId();
		
		Device sourceDevice = findDevice(sourceId);
		Device targetDevice = findDevice(targetId);
		
		// If either end device is unknown, no edge is created or added.
		if (sourceDevice != null && targetDevice != null) {
			Edge edge = new Edge(u.getComponentId(), biId, sourceDevice, targetDevice, this);
			edges.add(edge);
			add(edge);
		}
	}
}
