/*
 * Edits a host's name, colour and, for each connection, its traffic, timeout and buffer
 * capacities. The constructor copies each connection's values into parallel arrays indexed like
 * the host's connection list, and the target combo box lists connections in that same order, so
 * its selected index picks the array slot. Listeners write widget changes into those arrays and
 * fields, and only on OK does generateHostState build a new HostState from them.
 */
package view.Dialogs;

import events.BufferState;
import events.ConnectionData;
import events.HostState;
import events.ProtocolState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import view.Graph;

public class EditHostDialog extends Dialog implements ItemListener, ActionListener, ChangeListener {
	
	private static final int DEFAULT_COMPONENT_WIDTH = 100;
	
	private HostState state;
	private Graph graph;
	/**
	 * Parallel arrays with one slot per connection, in list order; they stay null when the host
	 * has no connections, and the connection controls are then left out of the dialog.
	 */
	private int[] connectionTraffic;
	private int[] connectionTimeout;
	private int[] incomingBuffer;
	private int[] outgoingBuffer;
	private boolean hasConnections;
	private JButton colorButton;
	/**
	 * Overwritten by the host's own colour in the constructor; the colour chooser replaces it only
	 * when a colour is picked.
	 */
	private Color cellColor = Color.black;
	private JSlider bufferSlider;
	private JSlider timeoutSlider;
	private ResourceBundle language;
	
	private JPanel connectionSettings = new JPanel();
	private JComboBox trafficTarget;
	private JComboBox bufferDropHost;
	private JTextField name;
	private JLabel bufferCapacityLabel;
	private JLabel timeoutLabel;
	private JLabel nameLabel;
	private JLabel bufferLabel;
	private JLabel trafficValueLabel;
	private JCheckBox trafficOn;

	public EditHostDialog(Component parent, String title, HostState state, Graph graph) {
		super(parent, title);
		this.state = state;
		this.graph = graph;
		language = this.graph.getLanguage();
		
		List<ConnectionData> connections = state.getConnections();
		hasConnections = connections != null && connections.size() > 0;
		if (hasConnections) {
			connectionTraffic = new int[connections.size()];
			connectionTimeout = new int[connections.size()];
			incomingBuffer = new int[connections.size()];
			outgoingBuffer = new int[connections.size()];
			// i follows the list's iteration order, which is the order generateHostState and the
			// combo box rely on.
			int i = 0;
			for (ConnectionData currentConnection : connections) {
				connectionTraffic[i] = currentConnection.getBandwidth();
				connectionTimeout[i] = currentConnection.getProtocolState().getTimeout();
				incomingBuffer[i] = currentConnection.getIncomingBufferState().getCapacity();
				outgoingBuffer[i] = currentConnection.getOutgoingBufferState().getCapacity();
				i++;
			}
		}
		
		nameLabel = new JLabel(language.getString("name"));
		name = new JTextField();
		name.setText(state.getName());
		
		colorButton = new JButton(language.getString("color"));
		colorButton.addActionListener(this);
		cellColor = state.getColor();
		
		trafficTarget = new JComboBox();
		bufferLabel = new JLabel(language.getString("buffer"));
		// The listener is attached before setupConnectionInfo fills the box, so adding the first
		// target, which a JComboBox selects automatically, already fires itemStateChanged and
		// shows that connection's values.
		trafficTarget.addItemListener(this);
		trafficValueLabel = new JLabel();
		bufferCapacityLabel = new JLabel();
		timeoutLabel = new JLabel();
		trafficOn = new JCheckBox("On");
		trafficOn.addChangeListener(this);
		
		bufferSlider = new JSlider();
		bufferSlider.addChangeListener(this);
		
		timeoutSlider = new JSlider();
		// The timeout slider runs 0 to 2000; the buffer slider keeps JSlider's default range of 0
		// to 100.
		timeoutSlider.setMaximum(2000);				
		timeoutSlider.addChangeListener(this);
		
		bufferDropHost = new JComboBox();
		bufferDropHost.addItem(language.getString("incommingBuffer"));
		bufferDropHost.addItem(language.getString("outgoingBuffer"));
		// Attached after both entries; an event during filling would reach updateBufferComponents
		// while trafficTarget still has no selection and index -1.
		bufferDropHost.addItemListener(this);
		
		// Runs last because it reads the labels, sliders and both combo boxes created above.
		setupConnectionInfo();
	}

	@Override
	public HostState showDialog() {
		HostState newState = null;
		buildDialog();
		JDialog dialog = pane.createDialog(title);
		dialog.setVisible(true);
		Object ret = pane.getValue();
		if (ret instanceof Integer && 
			((Integer) ret).intValue() == JOptionPane.OK_OPTION) {
			newState = generateHostState();
		}
		return newState;
	}
	
	/**
	 * Id, flags, position, host buffer and line id come from the old state, name and colour from
	 * the widgets, and each connection is rebuilt at the same index from the arrays; without
	 * connections the list is null.
	 */
	private HostState generateHostState() {
		List<ConnectionData> connections = null;
		if (hasConnections) {
			connections = new LinkedList<ConnectionData>();
			for (int i = 0; i < state.getConnections().size(); i++) {
				int traffic = connectionTraffic[i];
				int timeout = connectionTimeout[i];
				int incCapacity = this.incomingBuffer[i];
				int outCapacity = this.outgoingBuffer[i];
				// The old connection at index i supplies the target, trace data and the buffers'
				// ids, flags and packets; only capacities, bandwidth and timeout change.
				ConnectionData oldConnection = state.getConnections().get(i);
				BufferState oldIncoming = oldConnection.getIncomingBufferState();
				BufferState oldOutgoing = oldConnection.getOutgoingBufferState();
				BufferState incomingBuffer = new BufferState(oldIncoming.getComponentId(), oldIncoming.isNew(),
						oldIncoming.isDeleted(), incCapacity, oldIncoming.getPackets());
				BufferState outgoingBuffer = new BufferState(oldOutgoing.getComponentId(), oldOutgoing.isNew(),
						oldOutgoing.isDeleted(), outCapacity, oldOutgoing.getPackets());
				// The timeout is set on the clone, not on the protocol object the old state holds.
				ProtocolState newProtocol = oldConnection.getProtocolState().clone();
				newProtocol.setTimeout(timeout);
				ConnectionData current = new ConnectionData(traffic, oldConnection.getTargetHostId(), 
						incomingBuffer, outgoingBuffer, oldConnection.getTraceData(), 
						oldConnection.getBackTraceData(), newProtocol);
				connections.add(current);
			}
		}
		return new HostState(state.getComponentId(), state.isNew(), state.isDeleted(),
			name.getText(), cellColor, state.getX(), state.getY(), state.getBufferState(), 
			state.getLineId(), connections);
	}
	
	private void buildDialog() {
		nameLabel.setPreferredSize(new Dimension(DEFAULT_COMPONENT_WIDTH, 
				(int) nameLabel.getPreferredSize().getHeight()));
		trafficTarget.setAlignmentX(Component.LEFT_ALIGNMENT);
		trafficOn.setAlignmentX(Component.LEFT_ALIGNMENT);
		timeoutSlider.setAlignmentX(Component.LEFT_ALIGNMENT);
		bufferDropHost.setAlignmentX(Component.LEFT_ALIGNMENT);
		bufferSlider.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		JPanel name = new JPanel();
		name.setLayout(new BoxLayout(name, BoxLayout.LINE_AXIS));
		name.add(nameLabel);
		name.add(this.name);

		JPanel color = new JPanel();
		color.setLayout(new GridLayout(1, 0));
		color.add(colorButton);
		
		connectionSettings.setBorder(BorderFactory.createTitledBorder(language.getString("connections")));
		connectionSettings.setAlignmentX(0.5f);
		connectionSettings.setAlignmentY(0.0f);
		connectionSettings.setLayout(new BoxLayout(connectionSettings, BoxLayout.PAGE_AXIS));
		connectionSettings.add(trafficTarget);
		connectionSettings.add(Box.createRigidArea(new Dimension(0,5)));
		connectionSettings.add(trafficValueLabel);
		connectionSettings.add(Box.createRigidArea(new Dimension(0,5)));
		connectionSettings.add(trafficOn);
		connectionSettings.add(Box.createRigidArea(new Dimension(0,5)));
		connectionSettings.add(timeoutLabel);
		connectionSettings.add(Box.createRigidArea(new Dimension(0,5)));
		connectionSettings.add(timeoutSlider);
		connectionSettings.add(Box.createRigidArea(new Dimension(0,5)));
		connectionSettings.add(bufferLabel);
		connectionSettings.add(Box.createRigidArea(new Dimension(0,5)));
		connectionSettings.add(bufferDropHost);
		connectionSettings.add(Box.createRigidArea(new Dimension(0,5)));
		connectionSettings.add(bufferCapacityLabel);
		connectionSettings.add(Box.createRigidArea(new Dimension(0,5)));
		connectionSettings.add(bufferSlider);		
		
		panel.add(name);
		panel.add(Box.createRigidArea(new Dimension(0,5)));
		panel.add(color);
		panel.add(Box.createRigidArea(new Dimension(0,5)));		
		// The connection panel is added only when there are connections, since its controls read
		// the per-connection arrays.
		if (hasConnections) {
			panel.add(connectionSettings);
		}
		
		pane.setMessage(panel);
		
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Both handlers index the arrays, so events are ignored without connections. Choosing
		// another target reloads all its controls; switching between incoming and outgoing reloads
		// only the buffer slider.
		if (hasConnections) {
			if (e.getSource() == trafficTarget) {
				updateConnectionComponents();			
			} else if (e.getSource() == bufferDropHost) {
				updateBufferComponents();		
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == colorButton) {
			Color chosen = JColorChooser.showDialog(pane, "Color", cellColor);
			// JColorChooser returns null on cancel, which keeps the current colour.
			if (chosen != null) {
				cellColor = chosen;
			}
		}
	}

	private void setupConnectionInfo() {
		if (state.getConnections() != null && state.getConnections().size() > 0) {
			List<ConnectionData> connections = state.getConnections();
			for (ConnectionData connectionToHost : connections) {
				// Each entry reads 'name - id' of the target host, looked up through the graph and
				// cast to HostState, so every target is expected to be a host.
				trafficTarget.addItem(((HostState) graph.getState(connectionToHost.getTargetHostId())).getName() + " - " + connectionToHost.getTargetHostId());
			}
			updateConnectionComponents();
		}
	}
	
	/**
	 * Pushes the selected connection's values into the widgets. Setting the timeout slider fires
	 * stateChanged, which writes the slider's value back into connectionTimeout at the same index.
	 * The buffer view always resets to the incoming buffer.
	 */
	private void updateConnectionComponents() {
		int index = currentConnectionIndex();
		int t = connectionTraffic[index];
		trafficValueLabel.setText(language.getString("traffic") + ": " + t);
		// Any bandwidth above zero shows as checked; a bandwidth of 250 shows the box ticked while
		// the label still says 250.
		trafficOn.setSelected(t > 0);
		timeoutLabel.setText(language.getString("timeout") + ": " + connectionTimeout[index]);
		timeoutSlider.setValue(connectionTimeout[index]);
		bufferDropHost.setSelectedIndex(0);
		updateBufferComponents();
	}
	
	/**
	 * Index 0 of bufferDropHost is the incoming buffer and 1 the outgoing one, matching the order
	 * they were added.
	 */
	private void updateBufferComponents() {
		int index = currentConnectionIndex();
		int bufferIndex = currentBufferIndex();
		if (bufferIndex == 0) {
			bufferCapacityLabel.setText(language.getString("capacity") + ": " + incomingBuffer[index]);
			bufferSlider.setValue(incomingBuffer[index]);
		} else {
			bufferCapacityLabel.setText(language.getString("capacity") + ": " + outgoingBuffer[index]);
			bufferSlider.setValue(outgoingBuffer[index]);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Slider moves go into the array slot of the connection and buffer currently selected.
		// Because the update methods move the sliders in code, this also runs while switching
		// connections.
		if (e.getSource() == bufferSlider) {
			bufferCapacityLabel.setText(language.getString("capacity") + ": " + bufferSlider.getValue());
			if (currentBufferIndex() == 0)
				incomingBuffer[currentConnectionIndex()] = bufferSlider.getValue();
			else
				outgoingBuffer[currentConnectionIndex()] = bufferSlider.getValue();
		} else if (e.getSource() == timeoutSlider) {
			timeoutLabel.setText(language.getString("timeout") + ": " + timeoutSlider.getValue());
			connectionTimeout[currentConnectionIndex()] = timeoutSlider.getValue();
		} else if (e.getSource() == trafficOn && trafficOn.isSelected() != connectionTraffic[currentConnectionIndex()] > 0) {
			// The checkbox stores only 100 or 0 for the current connection, and only when it is
			// switched, not when it is set to match a connection or the mouse passes over it.
			int t = trafficOn.isSelected() ? 100 : 0;
			trafficValueLabel.setText(language.getString("traffic") + ": " + t);
			connectionTraffic[currentConnectionIndex()] = t;
		}
	}

	private int currentConnectionIndex() {
		return trafficTarget.getSelectedIndex();
	}
	
	private int currentBufferIndex() {
		return bufferDropHost.getSelectedIndex();
	}
	
}
