/*
 * Drives a Controller backed by a TestModel, which only records whether a change reached it. The
 * asserts expect that a change made while paused is not passed to the model, and that
 * getComponentState returns the latest change for an id.
 */
package controller.tests;

import controller.Controller;

import events.PacketState;

import org.junit.Assert;
import org.junit.Test;

public class PacketStateTest extends Controller {
	@Test
	public void multiplePackageChange() {
		this.setModel(new TestModel());
		startSimulation();
		pauseSimulation();
		changeObjectState(new PacketState(1, false, false, true, false, -1, -1, -1));
		// Pausing right after starting means the lost-packet change is held, so the model's flag
		// stays false.
		Assert.assertEquals(((TestModel)this.getModel()).gotState(), false);
		changeObjectState(new PacketState(1, false, false, false, false, -1, -1, -1));
		Assert.assertEquals(((PacketState)this.getComponentState(1)).isDeleted(), false);
		changeObjectState(new PacketState(1, false, false, false, true, -1, -1, -1));
		// The damaged change is followed by an undamaged one for the same id 1, so the later state
		// must win.
		changeObjectState(new PacketState(1, false, false, false, false, -1, -1, -1));
		Assert.assertEquals(((PacketState)this.getComponentState(1)).isDamaged(), false);
	}

	@Test
	public void stopDropsQueuedStates() {
		this.setModel(new TestModel());
		startSimulation();
		pauseSimulation();
		changeObjectState(new PacketState(1, false, false, true, false, -1, -1, -1));
		stopSimulation();
		startSimulation();
		stopSimulation();
		// The lost state belonged to the stopped run, so the next run must not apply it.
		Assert.assertFalse(((TestModel)this.getModel()).gotState());
	}
}
