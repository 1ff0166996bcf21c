/*
 * Opens scenarios from Scenariotests in the English program and edits hosts, routers and lines
 * through the dialogs that a double click opens. The double click runs through later, because
 * onEdt would not return while the modal dialog is open. awaitDialog then finds the dialog, its
 * controls are set on the event thread, and press clicks OK or Cancel and waits until the window
 * has handled it. Only then is the model state checked.
 */
package view.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static view.tests.Program.awaitDialog;
import static view.tests.Program.find;
import static view.tests.Program.later;
import static view.tests.Program.mouse;
import static view.tests.Program.onEdt;
import static view.tests.Program.press;

import events.AckPacketState;
import events.BidirectionalLineState;
import events.ConnectionData;
import events.HostState;
import events.RouterState;
import events.UnidirectionalLineState;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Test;

import view.Device;
import view.Edge;
import view.Host;
import view.Router;

/**
 * Editing hosts, routers and lines through their dialogs, opened by a double click as in the window.
 */
public class EditTest {
	private Program p;
	private boolean ackFromTarget;

	private Program open(String scenario) throws IOException {
		p = Program.english();
		p.openScenario("Scenariotests/" + scenario);
		return p;
	}

	@Test
	public void testEditHost() throws IOException {
		Device host = find(open("Host-Host.xml").graph, Host.class).get(0);
		// Opening the dialog and pressing OK keeps the connection's traffic as it was.
		press(doubleClick(host), "OK");
		// OK without any change keeps the connection's bandwidth at 50.
		assertEquals(50, ((HostState) p.getComponentState(host.getId())).getConnections().get(0).getBandwidth());
		JDialog d = doubleClick(host);
		nameAndColour(d, "Edited", Color.RED);
		onEdt(() -> {
			find(d, JCheckBox.class).get(0).setSelected(false);
			// Sliders are found by their maximum: 2000 for the timeout and 100 for a buffer
			// capacity.
			slider(d, 2000).setValue(900);
			slider(d, 100).setValue(7);
			find(d, JComboBox.class).get(1).setSelectedIndex(1);
			// The same 100-maximum slider is set before and after the second combo box moves to
			// index 1, giving 7 to the incoming and 9 to the outgoing buffer. Unchecking the first
			// box ends with bandwidth 0.
			slider(d, 100).setValue(9);
		});
		press(d, "OK");

		HostState s = (HostState) p.getComponentState(host.getId());
		assertEquals("Edited", s.getName());
		assertEquals(Color.RED, s.getColor());
		ConnectionData c = s.getConnections().get(0);
		assertEquals(0, c.getBandwidth());
		assertEquals(900, c.getProtocolState().getTimeout());
		assertEquals(7, c.getIncomingBufferState().getCapacity());
		assertEquals(9, c.getOutgoingBufferState().getCapacity());
	}

	@Test
	public void testEditRouter() throws IOException {
		Device router = find(open("Complex-full-traffic.xml").graph, Router.class).get(0);
		JDialog d = doubleClick(router);
		nameAndColour(d, "Core", Color.BLUE);
		onEdt(() -> {
			// Slider 0 gives processing time 12, and slider 1 gives the first buffer capacity 5.
			find(d, JSlider.class).get(0).setValue(12);
			find(d, JSlider.class).get(1).setValue(5);
		});
		press(d, "OK");

		RouterState s = (RouterState) p.getComponentState(router.getId());
		assertEquals("Core", s.getName());
		assertEquals(Color.BLUE, s.getColor());
		assertEquals(12, s.getProcessingTime());
		assertEquals(5, s.getBuffers().get(0).getCapacity());
	}

	@Test
	public void testEditOneDirectionOfLineAndLoseAll() throws IOException {
		Edge edge = find(open("Host-Host.xml").graph, Edge.class).get(0);
		Point on = Program.midpoint(edge);
		// A double click at the arrow's midpoint opens the dialog for that one direction of the
		// line.
		Runnable doubleClickLine = () -> p.graph.mouseClicked(mouse(p.graph, on.x, on.y, 2));
		later(doubleClickLine);
		JDialog d = awaitDialog(null);
		onEdt(() -> {
			List<JSlider> sliders = find(d, JSlider.class);
			sliders.get(0).setValue(80);
			sliders.get(1).setValue(100);
			sliders.get(2).setValue(50);
			sliders.get(3).setValue(20);
			find(d, JCheckBox.class).get(0).setSelected(false);
		});
		press(d, "OK");

		BidirectionalLineState line = (BidirectionalLineState) p.getComponentState(edge.getBiId());
		UnidirectionalLineState edited = line.getFromSourceToTargetLineState();
		UnidirectionalLineState other = line.getFromTargetToSourceLineState();
		// The dialog edits the direction whose id is the clicked arrow's, which may be either of
		// the line's two states, so the two are swapped when needed.
		if (edited.getComponentId() != edge.getId()) {
			other = edited;
			edited = line.getFromTargetToSourceLineState();
		}
		assertEquals(80, edited.getBandwidth());
		assertEquals(100, edited.getLosePercentage());
		assertEquals(50, edited.getDamagePercentage());
		assertEquals(20, edited.getLength());
		// The other direction keeps bandwidth 50 and no loss.
		assertEquals(50, other.getBandwidth());
		assertEquals(0, other.getLosePercentage());
		// A slider starts at 50, so the reopened dialog shows that value without a change event.
		later(doubleClickLine);
		// Passing the first dialog keeps awaitDialog from returning it while it is still listed
		// among the windows.
		JDialog again = awaitDialog(d);
		assertTrue(find(again, JLabel.class).stream().anyMatch(l -> "Damage rate: 50".equals(l.getText())));
		press(again, "Cancel");

		// Nothing crosses the lossy direction, so its target never answers a data packet.
		p.getModel().addObserver((o, arg) -> ackFromTarget |= arg instanceof AckPacketState
				&& ((AckPacketState) arg).getSourceHostId() == edge.getTargetId());
		for (int i = 0; i < 600; i++) {
			p.getModel().nextSimulationStep();
		}
		assertFalse(ackFromTarget);
	}

	private static JDialog doubleClick(Device d) {
		// Clicked at (20, 20) inside the device with a click count of 2, which the device takes as
		// a double click.
		later(() -> d.mouseClicked(mouse(d, 20, 20, 2)));
		return awaitDialog(null);
	}

	/** Types the name and picks the colour in the colour chooser that the dialog's button opens. */
	private static void nameAndColour(JDialog d, String name, Color colour) {
		onEdt(() -> find(d, JTextField.class).get(0).setText(name));
		// The first button opens a modal colour chooser, so it is clicked through later, and the
		// chooser is awaited as a dialog other than d.
		later(() -> find(d, JButton.class).get(0).doClick());
		JDialog chooser = awaitDialog(d);
		onEdt(() -> find(chooser, JColorChooser.class).get(0).setColor(colour));
		press(chooser, "OK");
	}

	private static JSlider slider(JDialog d, int maximum) {
		for (JSlider s : find(d, JSlider.class)) {
			// Returns the first slider with that maximum, so two sliders that share a maximum are
			// told apart only by their order.
			if (s.getMaximum() == maximum) return s;
		}
		throw new AssertionError("no slider up to " + maximum);
	}
}
