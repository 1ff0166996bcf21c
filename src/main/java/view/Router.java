/*
 * Router node on the graph with the router icon, 10 as maxLines and a RouterBufferHandler for its
 * buffers. RouterState updates create buffers for new entries and pass each entry to the handler;
 * a double click while editing opens the router dialog.
 */
package view;

import events.BufferState;
import events.ComponentState;
import events.DeviceState;
import events.RouterState;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import view.Dialogs.EditRouterDialog;

public class Router extends Device {

	public Router(int id, Graph g) {
		super(id, g);
		setIcon("Router.png");
		maxLines = 10;
		bufferHandler = new RouterBufferHandler(this, g);
	}

	@Override
	public ComponentState getDeleteState() {
		// Deletion and move states carry only the id, the flags and, for a move, the new position;
		// the other fields are null or -1.
		return new RouterState(getId(), false, true, null, null, -1, -1, -1, null, null);
	}
		
	@Override
	public DeviceState getMovedState(Point2D p) {
		return new RouterState(getId(), false, false, null, null, (int) p.getX(), (int) p.getY(), -1, null, null);
	}

	@Override
	public void changeDeviceState(DeviceState s) {
		super.changeDeviceState(s);
		RouterState routerState;
		if (!s.isDeleted()) {
			routerState = (RouterState) s;
			if (routerState.getBuffers() != null && routerState.getLines() != null) {
				// Buffers and line ids are paired by position, and the walk stops at the end of
				// the shorter list.
				Iterator<Integer> lines = routerState.getLines().iterator();
				Iterator<BufferState> buffers = routerState.getBuffers().iterator();
				while (buffers.hasNext() && lines.hasNext()) {
					BufferState bufferState = buffers.next();
					int lineId = lines.next();
					Edge referedEdge = null;
					Device oppositeDevice = null;
					if (bufferState != null && bufferState.isNew()) {
						// Among the edges on this line, the one ending at this router names the
						// device at the other end; if several match, the last one wins.
						for (Edge e : graph.findEdges(lineId)) {
							if (e != null && e.getTargetId() == getId()) {
								referedEdge = e;
								oppositeDevice = graph.findDevice(e.getSourceId());
							}
						}
						if (referedEdge != null && oppositeDevice != null) {
							((RouterBufferHandler) bufferHandler).createBuffer(bufferState, oppositeDevice, referedEdge);
						}
					}
					bufferHandler.changeBuffer(bufferState);	
				}
			}
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent arg0) {
		super.mouseClicked(arg0);
		if (!graph.isInSimulation() && !graph.isPaused() && arg0.getClickCount() == 2) {
			RouterState routerState = (RouterState) getState();
			EditRouterDialog d = new EditRouterDialog(graph, getName(), 
					routerState, graph);
			RouterState alteredState = d.showDialog();
			graph.sendState(alteredState);
		}
	}
}
