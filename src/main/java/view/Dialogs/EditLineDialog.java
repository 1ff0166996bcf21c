/*
 * Shows a form with four sliders for data rate, lose rate, damage rate and length, filled from one
 * unidirectional line. It also has a check box that applies the edit to both directions of the
 * bidirectional line that contains it. The constructor only stores its inputs. showDialog builds
 * the panel, shows it through the inherited pane and, only when OK is chosen, turns the slider
 * values into a new bidirectional state; otherwise it returns null. The change listener keeps each
 * value label in step with its slider, which is why buildDialog creates each label before its
 * slider.
 */
package view.Dialogs;

import events.BidirectionalLineState;
import events.UnidirectionalLineState;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import view.Graph;

/**
 * Dialog for editing the transfer rate, lose rate, damage rate and length of a line.
 */
public class EditLineDialog extends Dialog implements ChangeListener {
	/**
	 * The direction the dialog was opened on; its values fill the sliders, and its component id
	 * decides which side of the pair is replaced when bothLines is cleared.
	 */
	private UnidirectionalLineState state;
	/**
	 * The pair that contains state; its id becomes the id of the returned state, and both of its
	 * direction ids are compared with state's id.
	 */
	private BidirectionalLineState associatedBDLState;
	private Graph graph;
	
	private ResourceBundle language;
	
	// swing components
	private JCheckBox bothLines;
	private JSlider transferRateSlider;
	private JSlider loseRateSlider;
	private JSlider damageRateSlider;
	private JSlider lengthSlider;
	private JLabel transferRateValueLabel;
	private JLabel loseRateValueLabel;
	private JLabel damageRateValueLabel;
	private JLabel lengthValueLabel;
	
	public EditLineDialog(Component parent, UnidirectionalLineState state, BidirectionalLineState associatedBDLState, Graph graph) {
		super(parent, graph.getLanguage().getString("line"));
		this.state = state;
		this.associatedBDLState = associatedBDLState;
		this.graph = graph; 
		
		this.language = this.graph.getLanguage();
	}
	
	@Override
	public BidirectionalLineState showDialog() {
		BidirectionalLineState newState = null;
		
		buildDialog();
		
		JDialog dialog = pane.createDialog(title);
		dialog.setVisible(true);
		Object ret = pane.getValue();
		// Any other pane value, such as cancel, leaves newState null.
		if(ret instanceof Integer && ((int)ret) == JOptionPane.OK_OPTION) {
			newState = this.generateLineState();
		}
		
		return newState;
	}
	
	/**
	 * Generates the new line state based on the information entered within the dialog view.
	 * @return
	 */
	private BidirectionalLineState generateLineState() {
		UnidirectionalLineState sourceToTarget = null;
		UnidirectionalLineState targetToSource = null;
		
		// Only the four slider values come from the dialog; the id -1, both false flags and both
		// -1 fields are fixed. Damage is passed before lose in this argument list.
		UnidirectionalLineState newULState = new UnidirectionalLineState(-1 , false,
				false,  -1, -1, this.transferRateSlider.getValue(), this.damageRateSlider.getValue(), 
				this.loseRateSlider.getValue(), this.lengthSlider.getValue(), null, null);
		
		// When bothLines is checked, the same object fills both directions. Otherwise only the
		// direction whose id matches state gets it, and the other stays null. For example, if the
		// box is cleared and state is the target-to-source line, sourceToTarget stays null. If
		// neither id matches, both stay null.
		if(this.bothLines.isSelected() || this.associatedBDLState.getFromSourceToTargetLineState().getComponentId() == this.state.getComponentId()) {
			sourceToTarget = newULState;
		}
		
		if(this.bothLines.isSelected() || this.associatedBDLState.getFromTargetToSourceLineState().getComponentId() == this.state.getComponentId()) {
			targetToSource = newULState;
		}
		
		return new BidirectionalLineState(this.associatedBDLState.getComponentId(), 
				false, false, -1, -1, sourceToTarget, targetToSource);
	}

	/**
	 * Builds and configures the entire dialog view.
	 */
	private void buildDialog() {
		JPanel panel = new JPanel();
		// Five rows of label-and-control pairs: data rate, lose rate, damage rate, length and both
		// lines.
		panel.setLayout(new GridLayout(5,2));
		
		// Transfer Rate
		this.transferRateValueLabel = new JLabel(this.language.getString("dataRate") + ": " + String.valueOf(this.state.getBandwidth()));
		this.transferRateValueLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(this.transferRateValueLabel);
		
		this.transferRateSlider = new JSlider();
		// The listener is registered before setValue so that a value change rewrites the label. A
		// JSlider defaults to the range 0 to 100 at 50, so an out-of-range bandwidth is clamped:
		// 250 moves the slider to 100 and the label changes from 250 to 100.
		this.transferRateSlider.addChangeListener(this);
		this.transferRateSlider.setValue(this.state.getBandwidth());
		panel.add(this.transferRateSlider);
				
		// Lose Rate
		this.loseRateValueLabel = new JLabel(this.language.getString("loseRate") + ": " + String.valueOf(this.state.getLosePercentage()));
		this.loseRateValueLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(this.loseRateValueLabel);
		
		this.loseRateSlider = new JSlider();
		this.loseRateSlider.addChangeListener(this);
		this.loseRateSlider.setValue(this.state.getLosePercentage());
		panel.add(this.loseRateSlider);
		
		// Damaged Rate
		this.damageRateValueLabel = new JLabel(this.language.getString("damageRate") + ": " + String.valueOf(this.state.getDamagePercentage()));
		this.damageRateValueLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(this.damageRateValueLabel);
		
		this.damageRateSlider = new JSlider();
		this.damageRateSlider.addChangeListener(this);
		this.damageRateSlider.setValue(this.state.getDamagePercentage());
		panel.add(this.damageRateSlider);
		
		// Line Length
		this.lengthValueLabel = new JLabel();
		this.lengthValueLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(this.lengthValueLabel);
		
		this.lengthSlider = new JSlider();
		this.lengthSlider.addChangeListener(this);
		// Setting the minimum to 1 before setValue makes a length of 0 or less land on 1.
		this.lengthSlider.setMinimum(1);
		this.lengthSlider.setValue(this.state.getLength());
		panel.add(this.lengthSlider);
		
		// Enable other line.
		JLabel bothLinesLabel = new JLabel(this.language.getString("bothLines"));
		bothLinesLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(bothLinesLabel);
		
		this.bothLines = new JCheckBox();
		// Starts checked, so by default the edit applies to both directions.
		this.bothLines.setSelected(true);
		this.bothLines.setHorizontalAlignment(JLabel.CENTER);
		panel.add(this.bothLines);
		
		pane.setMessage(panel);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Each branch matches one slider by identity and uses the same resource key as the label
		// built for it in buildDialog.
		if(e.getSource() == this.transferRateSlider) {
			this.transferRateValueLabel.setText(this.language.getString("dataRate") + ":   " + String.valueOf(this.transferRateSlider.getValue()));
		}
		if(e.getSource() == this.loseRateSlider) {
			this.loseRateValueLabel.setText(this.language.getString("loseRate") + ":   " + String.valueOf(this.loseRateSlider.getValue()));
		}
		if(e.getSource() == this.damageRateSlider) {
			this.damageRateValueLabel.setText(this.language.getString("damageRate") + ":   " + String.valueOf(this.damageRateSlider.getValue()));
		}
		if(e.getSource() == this.lengthSlider) {
			this.lengthValueLabel.setText(this.language.getString("length") + ":   " + String.valueOf(this.lengthSlider.getValue()));
		}
	}
}
