/*
 * Lets the user rename a router, change its color and processing time, and set the capacity of
 * each of its buffers, one buffer at a time through a combo box and a shared slider. Unlike the
 * line and packet dialogs, the constructor here creates the controls and fills the buffer list,
 * while buildDialog only arranges them. Edits are kept in fields (routerColor, bufferCapacities)
 * by the three listeners. Only generateRouterState reads them, and showDialog calls it when OK is
 * chosen; any other outcome returns null. The buffer controls exist only when the router has at
 * least one buffer.
 */
package view.Dialogs;

import events.BidirectionalLineState;
import events.BufferState;
import events.DeviceState;
import events.EventArgs;
import events.RouterState;
import events.UnidirectionalLineState;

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

/**
 * Dialog for editing router properties. Allows the user to edit the name, color and processing time of the router
 * and the capacities of its buffers.
 */
public class EditRouterDialog extends Dialog implements ActionListener, ItemListener, ChangeListener {
	/**
	 * Upper bounds of the two sliders, which clamp larger values: a capacity of 150 is shown as
	 * 100 and, once its buffer is displayed, stored as 100.
	 */
	private static final int MAX_PROCESSING_TIME = 100;
	private static final int MAX_BUFFER_CAPACITY = 100;
	/**
	 * Preferred label width in pixels, applied to the three labels so that the text field and
	 * slider columns line up.
	 */
	private static final int DEFAULT_COMPONENT_WIDTH = 130;
	
	private RouterState state;	
	private Graph graph;
	private ResourceBundle language;
	
	// Buffer things
	private boolean hasBuffers = false;
	private List<BufferState> buffers;
	/**
	 * Working capacities, indexed like buffers and the combo box items. The slider writes into the
	 * selected slot, and generateRouterState reads every slot.
	 */
	private int[] bufferCapacities;
	
	// swing components
	private Color routerColor;	
	private JTextField routerName;
	private JLabel routerNameLabel;
	private JLabel processingTimeLabel;
	private JLabel bufferCapacityLabel;
	private JButton colorButton;
	private JSlider processingTime;
	private JSlider bufferCapacity;
	private JComboBox bufferComboBox;

	public EditRouterDialog(Component parent, String title, RouterState state, Graph graph) {
		super(parent, title);
		
		this.state = state;
		this.graph = graph;
		this.language = this.graph.getLanguage();
		
		// Extract router buffering attributes
		if(state.getBuffers() != null && state.getBuffers().size() > 0) {
			this.hasBuffers = true;
			this.buffers = state.getBuffers();
		}
		
		this.routerName = new JTextField(state.getName());
		
		this.routerNameLabel = new JLabel(this.language.getString("name"));
		this.processingTimeLabel = new JLabel(this.language.getString("processingTime") + ": " + state.getProcessingTime());
		this.colorButton = new JButton(this.language.getString("color"));
		this.colorButton.addActionListener(this);
		
		this.routerColor = state.getColor();
		
		this.processingTime = new JSlider();
		this.processingTime.setMaximum(MAX_PROCESSING_TIME);
		this.processingTime.setValue(state.getProcessingTime());
		// Registered after setValue, so the label text built above is the starting text and only
		// user changes rewrite it.
		this.processingTime.addChangeListener(this);
		
		if(this.hasBuffers) {
			this.bufferCapacityLabel = new JLabel(this.language.getString("capacity") + ": " + state.getBuffers().get(0).getCapacity());
			this.bufferComboBox = new JComboBox();
			// Attached before any item is added, so the first addItem below, which selects that
			// item, already calls itemStateChanged.
			this.bufferComboBox.addItemListener(this);
			
			this.bufferCapacity = new JSlider();
			this.bufferCapacity.setMaximum(MAX_BUFFER_CAPACITY);
			this.bufferCapacity.addChangeListener(this);
			
			this.bufferCapacities = new int[this.buffers.size()];
			
			int i = 0;
			for(BufferState currentBuffer: this.buffers) {
				// Buffer i is paired with the router's line at the same index, so the lines list
				// needs at least as many entries as there are buffers; with fewer, get(i) throws.
				List<Integer> lines = state.getLines();
				EventArgs lineState = graph.getState(lines.get(i));
				
				String targetDeviceName = "";
				String targetDeviceId = "";
				DeviceState targetDeviceState = null;
				
				// The neighbor is the end of the line that is not this router: the source if the
				// source id differs from the router's id, otherwise the target. Both line kinds
				// follow this rule through their own id getters.
				if(lineState instanceof UnidirectionalLineState) {
					UnidirectionalLineState currentState = (UnidirectionalLineState)lineState;
					if(currentState.getSourceComponentId() != state.getComponentId()) {
						EventArgs targetState = graph.getState(currentState.getSourceComponentId());
						if(targetState instanceof DeviceState) {
							targetDeviceState = (DeviceState)targetState;
						}
					} else {
						EventArgs targetState = graph.getState(currentState.getTargetComponentId());
						if(targetState instanceof DeviceState) {
							targetDeviceState = (DeviceState)targetState;
						}
					}
				}else if(lineState instanceof BidirectionalLineState) {
					BidirectionalLineState currentState = (BidirectionalLineState)lineState;
					if(currentState.getSourceDeviceId() != state.getComponentId()) {
						EventArgs targetState = graph.getState(currentState.getSourceDeviceId());
						if(targetState instanceof DeviceState) {
							targetDeviceState = (DeviceState)targetState;
						}
					} else {
						EventArgs targetState = graph.getState(currentState.getTargetDeviceId());
						if(targetState instanceof DeviceState) {
							targetDeviceState = (DeviceState)targetState;
						}
					}
				}
				
				// If the line or its neighbor is not a device state, the name and id stay empty
				// and the item ends in " -  []". A neighbor named R2 with id 7 would give " - R2
				// [7]" after the buffer word.
				if(targetDeviceState != null) {
					targetDeviceName = targetDeviceState.getName();
					targetDeviceId = "" + targetDeviceState.getComponentId();
				}
				
				this.bufferComboBox.addItem(this.language.getString("buffer") + " - " + targetDeviceName + " [" +  targetDeviceId + "]");
				this.bufferCapacities[i] = currentBuffer.getCapacity();	
				i++;
			}
			
			// Needed because the first addItem fired itemStateChanged while slot 0 was still 0,
			// which set the slider and label to 0. This call restores the first buffer's capacity,
			// and its change event writes it back into slot 0 and the label. With a capacity of
			// exactly 0 no event fires, but the slot and label already show 0.
			this.bufferCapacity.setValue(this.buffers.get(0).getCapacity());
		}
	}
	
	/**
	 * Builds the entire dialog view and configures all its components.
	 */
	private void buildDialog() {
		// Only the width is forced; the height stays the label's own preferred height.
		this.routerNameLabel.setPreferredSize(new Dimension(DEFAULT_COMPONENT_WIDTH, (int)this.routerNameLabel.getPreferredSize().getHeight()));
		this.processingTimeLabel.setPreferredSize(new Dimension(DEFAULT_COMPONENT_WIDTH, (int)this.processingTimeLabel.getPreferredSize().getHeight()));
		
		JPanel panel = new JPanel();
		// Rows stacked top to bottom with 5-pixel gaps: name, color button, processing time, then
		// the titled buffer box when there are buffers.
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		
		JPanel name = new JPanel();
		name.setLayout(new BoxLayout(name, BoxLayout.LINE_AXIS));
		name.add(this.routerNameLabel);
		name.add(this.routerName);
		
		JPanel color = new JPanel();
		// A one-row grid with unlimited columns, so the single button stretches across the row.
		color.setLayout(new GridLayout(1,0));
		color.add(this.colorButton);
		
		JPanel processingTime = new JPanel();
		processingTime.setLayout(new BoxLayout(processingTime, BoxLayout.LINE_AXIS));
		processingTime.add(this.processingTimeLabel);
		processingTime.add(this.processingTime);
		
		panel.add(name);
		panel.add(Box.createRigidArea(new Dimension(0,5)));
		panel.add(color);
		panel.add(Box.createRigidArea(new Dimension(0,5)));
		panel.add(processingTime);
		
		// buffer extension
		if(hasBuffers) {
			this.bufferCapacityLabel.setPreferredSize(new Dimension(DEFAULT_COMPONENT_WIDTH, (int)this.bufferCapacityLabel.getPreferredSize().getHeight()));
			
			JPanel buffers = new JPanel();
			buffers.setBorder(BorderFactory.createTitledBorder(this.language.getString("buffer")));
			buffers.setLayout(new BoxLayout(buffers, BoxLayout.PAGE_AXIS));
			
			JPanel bufferCapacity = new JPanel();
			bufferCapacity.setLayout(new BoxLayout(bufferCapacity, BoxLayout.LINE_AXIS));
			bufferCapacity.add(this.bufferCapacityLabel);
			bufferCapacity.add(this.bufferCapacity);
			
			buffers.add(this.bufferComboBox);
			buffers.add(Box.createRigidArea(new Dimension(0,5)));
			buffers.add(bufferCapacity);	
			
			panel.add(Box.createRigidArea(new Dimension(0,5)));
			panel.add(buffers);
		}
		
		pane.setMessage(panel);
	}
	
	@Override
	public RouterState showDialog() {
		RouterState newState = null;

		buildDialog();
		
		JDialog dialog = pane.createDialog(title);
		dialog.setVisible(true);
		Object ret = pane.getValue();
		if(ret instanceof Integer && ((int)ret) == JOptionPane.OK_OPTION) {
			newState = this.generateRouterState();
		}

		return newState;
	}
	
	/**
	 * Generates the new router state based on the values entered in the dialog.
	 * @return
	 */
	private RouterState generateRouterState() {
		List<BufferState> newBufferStates = null;
		
		if(hasBuffers) {
			// One new BufferState per original, in the same order, keeping its id, flags and
			// packets and taking the edited capacity. Without buffers the list stays null.
			newBufferStates = new LinkedList<>();
			int i = 0;
			// The loop variable shadows the field state; this.state below still means the router.
			for (BufferState state : this.buffers) {
				int newCapacity = this.bufferCapacities[i];
				BufferState currentState = new BufferState(state.getComponentId(), state.isNew(), state.isDeleted(), newCapacity, state.getPackets());
				newBufferStates.add(currentState);
				i++;
			}
		}
			
		// The id, flags, position and line list are copied from the original; the name, color and
		// processing time come from the controls.
		return new RouterState(
			this.state.getComponentId(),
			this.state.isNew(),
			this.state.isDeleted(),
			this.routerName.getText(),
			this.routerColor,
			this.state.getX(),
			this.state.getY(),
			this.processingTime.getValue(),
			this.state.getLines(),
			newBufferStates
		);
	}

	@Override
	public void actionPerformed(ActionEvent e) {		
		if(e.getSource() == colorButton) {
			// the chooser returns null when cancelled; keep the previous color then
			Color chosenColor = JColorChooser.showDialog(pane, "Color", routerColor);
			if(chosenColor != null) {
				routerColor = chosenColor;
			}
		}
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {
		// A selection change fires for both the deselected and the selected item, but both read
		// the new selected index, so the slider ends on the chosen buffer's stored capacity.
		if(arg0.getSource() == bufferComboBox) {
			int newBufferIndex = this.bufferComboBox.getSelectedIndex();
			// Setting the slider fires stateChanged, which writes the same value back into the
			// newly chosen slot, so the previous buffer's slot keeps its edit.
			this.bufferCapacity.setValue(this.bufferCapacities[newBufferIndex]);
			this.bufferCapacityLabel.setText(this.language.getString("capacity") + ": " + this.bufferCapacities[newBufferIndex]);
		}
	}

	@Override
	public void stateChanged(ChangeEvent arg0) {
		// The slider value goes into the slot of the buffer chosen in the combo box, so moving the
		// slider changes only that buffer's capacity.
		if(arg0.getSource() == bufferCapacity) {
			int newBufferIndex = this.bufferComboBox.getSelectedIndex();
			this.bufferCapacityLabel.setText(this.language.getString("capacity") + ": " + this.bufferCapacity.getValue());
			this.bufferCapacities[newBufferIndex] = this.bufferCapacity.getValue();
		} else if(arg0.getSource() == processingTime) {
			this.processingTimeLabel.setText(this.language.getString("processingTime") + ": " + this.processingTime.getValue());
		}
	}
}
