/*
 * Keeps a router's buffers in a list and places them around the router's bounds. State changes
 * remove or update a buffer and reposition all of them only when removeBuffer or updateBuffer
 * returns true.
 */
package view;

import events.BufferState;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

public class RouterBufferHandler extends AbstractBufferHandler {
	List<Buffer> buffers = new LinkedList<Buffer>();
	public static final int OFFSET = 0;
	
	public RouterBufferHandler(Device device, Graph graph) {
		super(device, graph);
	}

	@Override
	public boolean changeBuffer(BufferState s) {
		boolean ret = false;
		if (s.isDeleted()) {
			ret = removeBuffer(buffers, s);
		} else {
			ret = updateBuffer(buffers, s);
		}
		if (ret) 
			repaintBuffers();
		return ret;
	}
	
	@Override
	public Buffer createBuffer(BufferState s, Device oppositeDevice, Edge referredEdge) {
		buffers.add(super.createBuffer(s, oppositeDevice, referredEdge));
		// The new buffer goes into the list; callers get null rather than the buffer.
		return null;
	}

	@Override
	public void repaintBuffers() {
		Rectangle r = device.getBounds();
		for (Buffer b : buffers) {
			int x = 0;
			int y = 0;
			// Two lines on one side, given as {2,0} and {2,1}, get sideOffset 14 and -14. The
			// buffers then sit 28 pixels apart, centred on that side.
			// spread buffers sharing one side of the device next to each other
			int sideOffset = device.getSideOffset(b.getReferredEdge(), Buffer.BUFFER_RADIUS);
			
			// Side 1 places the buffer above the device, 0 below, 3 left and 2 right, each flush
			// against the edge since OFFSET is 0. For bounds x 100 to 140, y 100 to 140 and
			// sideOffset 0, a side 0 buffer lands at x 120 minus BUFFER_RADIUS, y 140.
			if (b.getSide() == 1) {
				x = (int) r.getCenterX()-Buffer.BUFFER_RADIUS + sideOffset;
				y = (int) r.getMinY()-Buffer.BUFFER_RADIUS*2-OFFSET;
			} else if (b.getSide() == 0) {
				x = (int) r.getCenterX()-Buffer.BUFFER_RADIUS + sideOffset;
				y = (int) r.getMaxY()+OFFSET;
			} else if (b.getSide() == 3) {
				x = (int) r.getMinX()-Buffer.BUFFER_RADIUS*2-OFFSET;
				y = (int) r.getCenterY()-Buffer.BUFFER_RADIUS + sideOffset;
			} else if (b.getSide() == 2) {
				x = (int) r.getMaxX()+OFFSET;
				y = (int) r.getCenterY()-Buffer.BUFFER_RADIUS + sideOffset;
			}
			b.setLocation(x, y);
		}
	}
	
	@Override
	public void removeAllBuffers() {
		for (Buffer b : buffers)
			graph.remove(b);
		buffers.clear();
	}
	
}
