/*
 * Checks the packet deletion step on a two-host scenario. The test steps the controller forward,
 * waits until it pauses, and asserts that no deleted packet was reported until one more direct
 * model step.
 */
package controller.tests;

import controller.Controller;

import events.PacketState;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import model.Model;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class NextStepTest extends Controller implements Observer {
	protected Model model;
	protected static final String SCENARIO_PATH = "Scenariotests/Host-Host.xml";
	protected boolean wasDeleted;
	
	@Before
	public void setUp() throws IOException {
		model = getModel();
		model.addObserver(this);
		// The observer is registered before the scenario opens.
		model.openScenario(SCENARIO_PATH);
		wasDeleted = false;
	}

	@Test
	public void testNextStep() throws InterruptedException {
		stepForward();
		// wait(1000) returns after one second even without a notify, so this loop polls isPaused
		// until the controller stops.
		while (!isPaused()) {
			synchronized (this.getClass()) {
				this.getClass().wait(1000);
			}
		}
		Assert.assertFalse(wasDeleted);
		model.nextSimulationStep();
		Assert.assertTrue(wasDeleted);
	}

	@Override
	public void update(Observable observable, Object o) {
		// Behandle PacketState
		if (o instanceof PacketState) {
			PacketState pState = (PacketState) o;
			// Any deleted packet sets the flag, and nothing clears it except setUp.
			if (pState.isDeleted()) this.wasDeleted = true;
		}
	}
}
