/*
 * Shows a read-only summary of one packet, with its sequence number, source and target host colors
 * and names, and its kind, plus two check boxes for its damaged and lost flags. showDialog builds
 * the panel, shows it through the inherited pane and, only when OK is chosen, returns a new state.
 * That state copies the packet's id, hosts and sequence number and takes both flags from the check
 * boxes; any other outcome returns null. The check boxes are created in buildDialog, so
 * generatePacketState works only after buildDialog has run, an order that showDialog keeps.
 */
package view.Dialogs;

import events.AckPacketState;
import events.DataPacketState;
import events.HostState;
import events.NakPacketState;
import events.PacketState;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import view.Graph;

/**
 *	Dialog class which shows a detailed overview of the packet and allows 
 *	the damaged/lost status to be edited.
 */
public class EditPacketDialog extends Dialog {
	private PacketState state;
	private Graph graph;
	
	private ResourceBundle language;
	
	// swing components
	private JCheckBox damaged;
	private JCheckBox lost;
	
	public EditPacketDialog(Component parent, PacketState state, Graph graph) {
		super(parent, graph.getLanguage().getString("packet"));
		
		this.state = state;
		this.graph = graph;
		this.language = this.graph.getLanguage();
	}
	
	@Override
	public PacketState showDialog() {
		PacketState newState = null;
		
		buildDialog();
		
		JDialog dialog = pane.createDialog(title);
		dialog.setVisible(true);
		Object ret = pane.getValue();
		if(ret instanceof Integer && ((int)ret) == JOptionPane.OK_OPTION) {
			newState = generatePacketState();
		}
		
		return newState;
	}
	
	/**
	 * Generates the new packet state based on the user input in this dialog.
	 * @return
	 */
	private PacketState generatePacketState() {
		// Always produces a base PacketState, whatever subtype the edited packet had. The two
		// leading flags are false, and lost comes before damaged in the argument list.
		return new PacketState(this.state.getComponentId(),
				false, false, this.lost.isSelected(), this.damaged.isSelected(),
				this.state.getSourceHostId(), this.state.getTargetHostId(),
				this.state.getSequenceNumber());
	}

	/**
	 * Builds the dialog view and configures all its components.
	 */
	private void buildDialog() {		
		// Both host ids are looked up in the graph and cast to HostState, so an id that resolves
		// to another kind of state throws a ClassCastException here.
		HostState source = (HostState) this.graph.getState(this.state.getSourceHostId());
		HostState target = (HostState) this.graph.getState(this.state.getTargetHostId());
		
		JPanel panel = new JPanel();
		// Six label-and-value rows: sequence number, source, target, type, damaged and lost.
		panel.setLayout(new GridLayout(6,2));
		
		// Sequence number
		JLabel sequenceNrLabel = new JLabel(this.language.getString("sequenceNr"));
		sequenceNrLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(sequenceNrLabel);
		
		JLabel sequenceNr = new JLabel(String.valueOf(this.state.getSequenceNumber()));
		sequenceNr.setHorizontalAlignment(JLabel.CENTER);
		panel.add(sequenceNr);
		
		// Source
		JLabel sourceLabel = new JLabel(this.language.getString("source"));
		sourceLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(sourceLabel);
		
		JPanel sourcePanel = new JPanel();
		// The left cell is an empty panel painted in the host's color as a swatch, and the right
		// cell shows the host name.
		sourcePanel.setLayout(new GridLayout(1,2));
		
		JPanel sourceColor = new JPanel();
		sourceColor.setBackground(source.getColor());
		sourcePanel.add(sourceColor);
		
		JLabel sourceName = new JLabel(source.getName());
		sourceName.setHorizontalAlignment(JLabel.CENTER);
		sourcePanel.add(sourceName);
		
		panel.add(sourcePanel);
		
		// Target
		JLabel targetLabel = new JLabel(this.language.getString("target"));
		targetLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(targetLabel);
		
		JPanel targetPanel = new JPanel();
		targetPanel.setLayout(new GridLayout(1,2));
		
		JPanel targetColor = new JPanel();
		targetColor.setBackground(target.getColor());
		targetPanel.add(targetColor);
		
		JLabel targetName = new JLabel(target.getName());
		targetName.setHorizontalAlignment(JLabel.CENTER);
		targetPanel.add(targetName);
		
		panel.add(targetPanel);
		
		// Packet Type
		JLabel typeLabel = new JLabel(this.language.getString("type"));
		typeLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(typeLabel);
		
		// Stays empty when the packet is none of the three subtypes checked below, which leaves
		// the type cell blank.
		String packetTypeString = "";
		if(this.state instanceof AckPacketState) {
			packetTypeString = this.language.getString("ack");
		} else if(this.state instanceof DataPacketState) {
			packetTypeString = this.language.getString("dataPacket");
		} else if(this.state instanceof NakPacketState) {
			packetTypeString = this.language.getString("nak");
		}
		
		JLabel packetType = new JLabel(packetTypeString);
		packetType.setHorizontalAlignment(JLabel.CENTER);
		panel.add(packetType);
		
		// Damaged package status
		JLabel damageLabel = new JLabel(this.language.getString("damaged"));
		damageLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(damageLabel);
		
		damaged = new JCheckBox();
		// The check boxes start from the packet's current flags, so pressing OK without changes
		// gives the same flags back.
		damaged.setSelected(this.state.isDamaged());
		panel.add(damaged);
		
		// Lost package status
		JLabel lostLabel = new JLabel(this.language.getString("lost"));
		lostLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(lostLabel);
		
		lost = new JCheckBox();	
		lost.setSelected(this.state.isLost());
		panel.add(lost);
		
		pane.setMessage(panel);
	}
}
