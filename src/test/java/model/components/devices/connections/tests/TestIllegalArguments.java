package model.components.devices.connections.tests;

import events.GoBackNState;
import events.SelectiveRepeatState;
import events.StopAndWaitState;

import model.components.devices.connections.GoBackN;
import model.components.devices.connections.Protocol;
import model.components.devices.connections.SelectiveRepeat;
import model.components.devices.connections.StopAndWait;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests on illegal arguments for the protocol tests.
 * 
 * Uses <code>Protocol.setProtocolSettings(ProtocolState)</code>. Checks whether invalid arguments
 * cause reaction to the expected values.
 * 
 * @see Protocol
 */
public class TestIllegalArguments {

	/** the protocol that will be tested. */
	private Protocol protocol;
	/** illegal integers to be used as arguments. */
	private static final int[] ILLEGAL_INPUTS = {-200, -34, -20090, -1, -42};

	/** generates StopAndWait instance and checks for illegal input. */
	@Test
	public void testStopAndWait() {
		// The scenario is never used by the settings methods, so null is enough here.
		protocol = new StopAndWait(null);
		for (int i = 0; i < ILLEGAL_INPUTS.length; ++i) {
			// The loop index, 0 to 4, serves as the legal value. A GoBackNState is passed to every
			// protocol, so the shared timeout must be taken whatever the state's subclass.
			protocol.setProtocolSettings(new GoBackNState(i, i, false));
			StopAndWaitState pState = (StopAndWaitState) protocol.getProtocolSettings();
			Assert.assertEquals(i, pState.getTimeout());
			// Negative values must be rejected, leaving the legal value set just before.
			protocol.setProtocolSettings(new GoBackNState(ILLEGAL_INPUTS[i], ILLEGAL_INPUTS[i], false));
			pState = (StopAndWaitState) protocol.getProtocolSettings();
			Assert.assertEquals(i, pState.getTimeout());
		}
	}

	/** generates GoBackN instance and checks for illegal input. */
	@Test
	public void testGoBackN() {
		protocol = new GoBackN(null);
		for (int i = 0; i < ILLEGAL_INPUTS.length; ++i) {
			protocol.setProtocolSettings(new GoBackNState(i, i, false));
			GoBackNState pState = (GoBackNState) protocol.getProtocolSettings();
			Assert.assertEquals(i, pState.getTimeout());
			// GoBackN must also keep its window size after negative input.
			Assert.assertEquals(i, pState.getWinSize());
			protocol.setProtocolSettings(new GoBackNState(ILLEGAL_INPUTS[i], ILLEGAL_INPUTS[i], false));
			pState = (GoBackNState) protocol.getProtocolSettings();
			Assert.assertEquals(i, pState.getTimeout());
			Assert.assertEquals(i, pState.getWinSize());
		}
	}

	/** generates SelectiveRepeat instance and checks for illegal input. */
	@Test
	public void testSelectiveRepeat() {
		protocol = new SelectiveRepeat(null);
		for (int i = 0; i < ILLEGAL_INPUTS.length; ++i) {
			// Only the timeout is checked for SelectiveRepeat.
			protocol.setProtocolSettings(new GoBackNState(i, i, false));
			SelectiveRepeatState pState = (SelectiveRepeatState) protocol.getProtocolSettings();
			Assert.assertEquals(i, pState.getTimeout());
			protocol.setProtocolSettings(new GoBackNState(ILLEGAL_INPUTS[i], ILLEGAL_INPUTS[i], false));
			pState = (SelectiveRepeatState) protocol.getProtocolSettings();
			Assert.assertEquals(i, pState.getTimeout());
		}
	}
}
