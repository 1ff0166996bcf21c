/*
 * Shows a host device on the graph, limited to one line and using a HostBufferHandler for its
 * buffers. A state update also creates and updates the buffers of each connection to another host,
 * on both hosts, and a deletion first removes the incoming buffers held by the other hosts.
 * Double-clicking outside a running or paused simulation opens an edit dialog whose result is sent
 * through the graph.
 */
package view;

import events.BufferState;
import events.ComponentState;
import events.ConnectionData;
import events.DeviceState;
import events.HostState;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import view.Dialogs.EditHostDialog;

public class Host extends Device{

	public Host(int id, Graph g) {
		super(id, g);
		
		// standard icon
		setIcon("Comp.png");
		
		// allow only 1 connection per Host
		maxLines = 1;
		
		// overwrite bufferHandlerInstance
		bufferHandler = new HostBufferHandler(this, graph);
	}

	@Override
	public ComponentState getDeleteState() {
		// A deletion state for this host's id; the remaining fields are -1 or null.
		return new HostState(getId(), false, true, null, null, -1, -1, null, -1, null);
	}

	@Override
	protected DeviceState getMovedState(Point2D p) {
		// The new coordinates are truncated to int.
		return new HostState(getId(), false, false, null, null, (int) p.getX(), (int) p.getY(), null, -1, null);
	}
	
	@Override
	public void changeDeviceState(DeviceState s) {
		HostState hostState = (HostState) s;
		
		if (!s.isDeleted()) {
			super.changeDeviceState(s);
			
			List<ConnectionData> cData = hostState.getConnections();
			if (cData != null) for (ConnectionData c : cData) {
				Device targetDevice = graph.findDevice(c.getTargetHostId());
				
				// Connections whose target is not a host are skipped.
				if (targetDevice instanceof Host) {
					Host targetHost = (Host) targetDevice;
					
					// The incoming buffer is created in the target host's handler; there this host
					// is not the handler's device but the target is the opposite device, so
					// HostBufferHandler.createBuffer files it under outgoing buffers.
					if (targetDevice != null) {
						// new buffer
						if (c.getIncomingBufferState() != null && c.getIncomingBufferState().isNew()) {
							((HostBufferHandler) targetHost.bufferHandler).createBuffer(
									c.getIncomingBufferState(), this, targetHost);
						}
						
						targetDevice.changeBuffer(c.getIncomingBufferState());
					}
					
					// The outgoing buffer goes to this host's own handler, where this host is the
					// parent device, so it is filed under incoming buffers; repaintBuffers swaps
					// the sides again for display.
					if (c.getOutgoingBufferState() != null && c.getOutgoingBufferState().isNew()) {
						// new buffer
						((HostBufferHandler) bufferHandler).createBuffer(
								c.getOutgoingBufferState(), this, targetHost);
					}
					
					bufferHandler.changeBuffer(c.getOutgoingBufferState());
				}
			}
		} else {
			List<ConnectionData> cData = hostState.getConnections();
			// Incoming buffers live in other hosts' handlers, so they are deleted through the
			// graph before the base class handles this host's removal.
			if (cData != null) for (ConnectionData c : cData) {
				// delete the incoming buffer through the graph
				if (c.getIncomingBufferState() != null) graph.changeComponentState(
						new BufferState(c.getIncomingBufferState().getComponentId(), false, true, -1, null));
			}
			
			super.changeDeviceState(s);
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent event) {
		super.mouseClicked(event);
		
		// open dialog to edit host
		if (!graph.isInSimulation() && !graph.isPaused() && event.getClickCount() == 2) {
			HostState hostState = (HostState) getState();
			EditHostDialog d = new EditHostDialog(graph, getName(), hostState, graph);
			HostState alteredState = d.showDialog();
			
			graph.sendState(alteredState);
		}
	}
}
