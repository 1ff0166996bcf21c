package view;

import events.BufferState;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Lays out a host's buffers in two columns below its icon, each with a letter label, plus a
 * timeout column.
 */
public class HostBufferHandler extends AbstractBufferHandler {

	// x-offset of the buffers of a host
	public static final int X_OFFSET = 0;
	
	private List<Buffer> incomingBuffers = new LinkedList<Buffer>();
	private List<Buffer> outgoingBuffers = new LinkedList<Buffer>();
	private Buffer timeoutBuffer = null;
	
	private JLabel incomingLabel = new JLabel("I");
	private JLabel outgoingLabel = new JLabel("O");
	private JLabel timeoutLabel = new JLabel("T");
	
	public HostBufferHandler(Device device, Graph graph) {
		super(device, graph);
		
		incomingLabel.setBounds(
				0, 0, 
				(int) incomingLabel.getPreferredSize().getWidth(), 
				(int) incomingLabel.getPreferredSize().getHeight());
		incomingLabel.setVisible(false);
		incomingLabel.repaint();
		graph.add(incomingLabel);
		
		outgoingLabel.setBounds(
				0, 0, 
				(int) outgoingLabel.getPreferredSize().getWidth(), 
				(int) outgoingLabel.getPreferredSize().getHeight());
		outgoingLabel.setVisible(false);
		graph.add(outgoingLabel);
		
		timeoutLabel.setBounds(
				0, 0, 
				(int) timeoutLabel.getPreferredSize().getWidth(), 
				(int) timeoutLabel.getPreferredSize().getHeight());
		timeoutLabel.setVisible(false);
	}
	
	/**
	 * Creates a new Buffer Object
	 * @param s		BufferState with information about the buffer
	 * @param parentDevice	device, which received the creation event
	 * @param oppositeDevice	device, connected via edge to the device, which received the creation request
	 */
	public void createBuffer(BufferState s, Device parentDevice, Device oppositeDevice) {
		// For the outgoing buffer of a connection, this handler belongs to the parent and the
		// buffer goes into incomingBuffers. For the incoming buffer, the target's handler is the
		// opposite device and it goes into outgoingBuffers.
		if (parentDevice == device) {
			incomingBuffers.add(super.createBuffer(s, oppositeDevice, null));
			if (timeoutBuffer != null) graph.remove(timeoutBuffer);
		} else
		if (oppositeDevice == device) {
			outgoingBuffers.add(super.createBuffer(s, parentDevice, null));
		}
	}
	
	/**
	 * Removes or updates an existing buffer, depending on whether
	 * the state marks it as deleted.
	 * @param s		BufferState with the new imformation about the buffer.
	 * @return		true, if the buffer was found in one of the buffer-lists
	 */
	@Override
	public boolean changeBuffer(BufferState s) {
		boolean ret = false;
		// Outgoing buffers are searched first. Returning false lets Graph try the next device.
		if (s.isDeleted()) {
			ret = this.removeBuffer(outgoingBuffers, s);
			if (!ret) ret = this.removeBuffer(incomingBuffers, s);
		} else {
			ret = this.updateBuffer(outgoingBuffers, s);
			if (!ret) ret = this.updateBuffer(incomingBuffers, s);
		}

		if (ret) this.repaintBuffers();
		return ret;
	}
	
	@Override
	public void repaintBuffers() {
		// swapt buffers: incoming at right side to show it at left side and vice versa
		repaintBufferLine(incomingBuffers, outgoingLabel, -1);
		repaintBufferLine(outgoingBuffers, incomingLabel, +1);
	}
	
	@Override
	public void removeAllBuffers() {
		for (Buffer b : incomingBuffers) { graph.remove(b); }
		for (Buffer b : outgoingBuffers) { graph.remove(b); }
		incomingBuffers.clear();
		outgoingBuffers.clear();
		
		graph.remove(incomingLabel);
		graph.remove(outgoingLabel);
		
		graph.remove(timeoutLabel);
		if (timeoutBuffer != null) graph.remove(timeoutBuffer);
	}
	
	private void repaintBufferLine(List<Buffer> buffers, JLabel label, int direction) {
		if (buffers != null && !buffers.isEmpty()) {
			
			// i holds the y-position of the buffer in the line
			int i = 0;
			
			Rectangle r = device.getBounds();
			// X_OFFSET is 0, so with a centre x of 50 the columns sit at 36 (direction -1) and 64
			// (direction +1).
			int x = (int) Math.round(r.getCenterX()) + direction * X_OFFSET + direction * Buffer.BUFFER_RADIUS;
			int y = (int) r.getMaxY();
			
			label.setBounds(x - label.getWidth() / 2, y, label.getWidth(), label.getHeight());
			label.setVisible(true);
			
			if (label == outgoingLabel) {
				// The timeout column sits 28 pixels left of the column under outgoingLabel.
				timeoutLabel.setBounds(x - timeoutLabel.getWidth() / 2 - Buffer.BUFFER_RADIUS * 2, y, timeoutLabel.getWidth(), timeoutLabel.getHeight());
				timeoutLabel.setVisible(true);
				
				if (timeoutBuffer != null) {
					timeoutBuffer.setBounds(x - Buffer.BUFFER_RADIUS - Buffer.BUFFER_RADIUS * 2, y + timeoutLabel.getHeight(), timeoutBuffer.getWidth(), timeoutBuffer.getHeight());
					timeoutBuffer.setVisible(true);
					timeoutBuffer.setFilled(0.25);
				}
			}
			
			// place the buffers below the label
			y += label.getHeight();
			
			int yDistance = Buffer.BUFFER_RADIUS * 2;
			for (Buffer b : buffers) {
				// Buffers are centred on x and stacked 28 pixels apart below the label.
				b.setBounds(x - Buffer.BUFFER_RADIUS, y + i * yDistance, b.getWidth(), b.getHeight());
				++i;
			}
		} else {
			label.setVisible(false);
			
			if (label == outgoingLabel) {
				timeoutLabel.setVisible(false);
				
				if (timeoutBuffer != null) timeoutBuffer.setVisible(false);
			}
		}
	}
}
