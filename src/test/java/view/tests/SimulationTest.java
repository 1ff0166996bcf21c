/*
 * Checks the running simulation: packets edited while it is paused, protocol settings reaching
 * host connections and being locked while it runs, and the speed range. Most tests work through
 * the program with Host-Host open. The speed test builds its own controller, whose model only
 * counts steps, so the step rate can be measured without the GUI.
 */
package view.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static view.tests.Program.awaitDialog;
import static view.tests.Program.find;
import static view.tests.Program.later;
import static view.tests.Program.mouse;
import static view.tests.Program.onEdt;
import static view.tests.Program.press;

import controller.Controller;

import events.GoBackNState;
import events.HostState;
import events.PacketState;
import events.ProtocolState;
import events.SelectiveRepeatState;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSlider;

import model.Model;

import org.junit.Before;
import org.junit.Test;

import view.Packet;

/**
 * Running the simulation: packets edited while paused, the protocol and its settings, the speed.
 */
public class SimulationTest {
	private Program p;

	@Before
	public void setUp() throws IOException {
		p = Program.english();
		p.openScenario("Scenariotests/Host-Host.xml");
	}

	@Test
	public void testPacketMarkedWhilePaused() {
		// Start then pause leaves a paused simulation whose steps are driven by hand; five steps
		// put packets on the lines.
		p.startSimulation();
		p.pauseSimulation();
		for (int i = 0; i < 5; i++) {
			p.getModel().nextSimulationStep();
		}
		List<Packet> onLines = new LinkedList<Packet>();
		for (Packet packet : find(p.graph, Packet.class)) {
			if (packet.isVisible()) onLines.add(packet);
		}
		Packet lost = onLines.get(0);
		Packet damaged = onLines.get(1);

		mark(lost, 1);
		// In the paused state, isLost stays false after the lost box is ticked. The effect shows
		// after the simulation runs again, when the packet has no state at all.
		assertFalse(((PacketState) p.getModel().getComponentState(lost.getId())).isLost());
		mark(damaged, 0);
		assertTrue(((PacketState) p.getModel().getComponentState(damaged.getId())).isDamaged());

		p.startSimulation();
		p.pauseSimulation();
		assertNull(p.getModel().getComponentState(lost.getId()));
	}

	@Test
	public void testProtocolSettingsReachConnections() {
		JComboBox<?> protocols = find(p.gui.getContentPane(), JComboBox.class).get(0);
		// Index 1 has to select the protocol whose state is a GoBackNState, as the cast below
		// requires.
		onEdt(() -> protocols.setSelectedIndex(1));
		later(() -> p.menuItem(3, 1).doClick());
		JDialog d = awaitDialog(null);
		onEdt(() -> {
			for (JSlider s : find(d, JSlider.class)) {
				// The timeout slider, the one whose maximum is 2000, gets 900; every other slider,
				// here the window size, gets 7.
				s.setValue(s.getMaximum() == 2000 ? 900 : 7);
			}
		});
		press(d, "OK");
		GoBackNState goBackN = (GoBackNState) connectionProtocol();
		assertEquals(900, goBackN.getTimeout());
		assertEquals(7, goBackN.getWinSize());

		// Switching to index 3 keeps timeout 900 and window 7, so the settings carry over to
		// Selective Repeat connections.
		onEdt(() -> protocols.setSelectedIndex(3));
		SelectiveRepeatState repeat = (SelectiveRepeatState) connectionProtocol();
		assertEquals(900, repeat.getTimeout());
		assertEquals(7, repeat.getWinSize());

		p.startSimulation();
		try {
			p.setProtocol(0);
			fail("the protocol must not change while the simulation runs");
		} catch (IllegalStateException e) {
			assertEquals(3, p.getProtocolState().getProtocolId());
		}
		try {
			p.setProtocolSettings(new GoBackNState(100, 2, false));
			fail("the settings must not change while the simulation runs");
		} catch (IllegalStateException e) {
			assertEquals(900, p.getProtocolState().getTimeout());
		} finally {
			// The simulation is stopped even when an assertion fails, so it does not outlive the
			// test.
			p.stopSimulation();
		}
	}

	@Test
	public void testSpeed() throws InterruptedException {
		CountingController c = new CountingController();
		// 101 and -2 lie just outside the accepted speed range.
		for (int wrong : new int[] { 101, -2 }) {
			try {
				c.setSpeed(wrong);
				fail("speed " + wrong + " must be refused");
			} catch (IllegalArgumentException e) {
				// refused
			}
		}
		// At speed 0 a step takes a second; -1 goes back to full speed, a step every 33 ms.
		c.setSpeed(0);
		c.setSpeed(-1);
		c.startSimulation();
		// At one step per 33 ms, 500 ms allows about 15 steps. At least 5 tolerates slow machines
		// and still rules out the one-second step of speed 0.
		Thread.sleep(500);
		c.pauseSimulation();
		assertTrue(c.steps + " steps", c.steps >= 5);
	}

	/** Opens the packet's dialog by a double click and ticks one of its boxes: 0 damaged, 1 lost. */
	private static void mark(Packet packet, int box) {
		later(() -> packet.mouseClicked(mouse(packet, 2, 2, 2)));
		JDialog d = awaitDialog(null);
		onEdt(() -> find(d, JCheckBox.class).get(box).setSelected(true));
		press(d, "OK");
	}

	/**
	 * Reads the protocol state of the first connection of the first host found on the graph.
	 */
	private ProtocolState connectionProtocol() {
		int host = find(p.graph, view.Host.class).get(0).getId();
		return ((HostState) p.getComponentState(host)).getConnections().get(0).getProtocolState();
	}

	/** A controller whose model counts its simulation steps. */
	private static class CountingController extends Controller {
		/**
		 * volatile because the test thread reads the count after the simulation has incremented
		 * it.
		 */
		volatile int steps;

		CountingController() {
			// The model only counts steps, so no scenario has to be loaded for the speed test.
			setModel(new Model() {
				@Override
				public void nextSimulationStep() {
					steps++;
				}
			});
		}
	}
}
