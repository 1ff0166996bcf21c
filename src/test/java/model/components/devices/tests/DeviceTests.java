/*
 * Builds a network of host A, router R and host B through the scenario's own state changes, then
 * checks how hosts, routers and lines react. The test observes the scenario. create() clears the
 * captured state, sends a new-component state and reads back the id from the first isNew state
 * that the observer receives, so the scenario must notify during that call. The ack flag records
 * an AckPacketState whose source is host B, which the traffic tests take as proof that data
 * reached B through the router.
 */
package model.components.devices.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import events.AckPacketState;
import events.BidirectionalLineState;
import events.BufferState;
import events.ComponentState;
import events.ConnectionData;
import events.HostState;
import events.RouterState;
import events.UnidirectionalLineState;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import model.Scenario;
import model.components.devices.Host;
import model.components.lines.UnidirectionalLine;
import model.components.packets.SimpleDataPacket;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests the model's hosts, routers and lines as the scenario joins them: host A - router R - host B.
 */
public class DeviceTests implements Observer {

	private Scenario scenario;
	/** The first new state of the component created last. */
	private ComponentState created;
	/** Set when host B answers a data packet, i.e. the packet crossed the router. */
	private boolean ackSent;

	/**
	 * Ids that the scenario assigned in setUp to the three devices and the two lines.
	 */
	private int hostA;
	private int hostB;
	private int router;
	private int lineAR;
	private int lineRB;

	@Before
	public void setUp() {
		scenario = new Scenario();
		scenario.addObserver(this);
		// Each state is sent with id -1 and isNew true, and the id create() returns is the one
		// from the scenario's answer.
		hostA = create(new HostState(-1, true, false, "A", null, 100, 100, null, -1, null));
		hostB = create(new HostState(-1, true, false, "B", null, 900, 100, null, -1, null));
		router = create(new RouterState(-1, true, false, "R", null, 500, 500, 0, null, null));
		lineAR = create(line(hostA, router));
		lineRB = create(line(router, hostB));
	}

	@Test
	public void testConnectionsFollowTraces() {
		HostState a = (HostState) scenario.getComponentState(hostA);
		assertEquals(lineAR, a.getLineId());
		// A has one connection, to B. Its trace runs lineAR then lineRB, and its back trace runs
		// the same lines in reverse order.
		assertEquals(1, a.getConnections().size());
		ConnectionData toB = a.getConnections().get(0);
		assertEquals(hostB, toB.getTargetHostId());
		assertEquals(Arrays.asList(lineAR, lineRB), toB.getTraceData().getLines());
		assertEquals(Arrays.asList(lineRB, lineAR), toB.getBackTraceData().getLines());

		RouterState r = (RouterState) scenario.getComponentState(router);
		assertEquals(Arrays.asList(lineAR, lineRB), r.getLines());
		// With two lines, the router holds two buffers.
		assertEquals(2, r.getBuffers().size());
	}

	@Test
	public void testHostTakesOneLine() {
		int hostC = create(new HostState(-1, true, false, "C", null, 0, 0, null, -1, null));
		try {
			// A already has lineAR, so linking A to C must fail with IllegalArgumentException.
			create(line(hostA, hostC));
			fail("a host must refuse a second line");
		} catch (IllegalArgumentException e) {
			// The refused link leaves A on lineAR and gives C no share of it.
			assertEquals(lineAR, ((HostState) scenario.getComponentState(hostA)).getLineId());
			assertFalse(((HostState) scenario.getComponentState(hostC)).getLineId() == lineAR);
		}
	}

	@Test
	public void testPacketCrossesRouter() {
		// Runs up to 400 steps and stops as soon as B's ack is seen.
		for (int step = 0; step < 400 && !ackSent; step++) {
			scenario.step();
		}
		assertTrue(ackSent);
	}

	@Test
	public void testFullRouterBufferLosesPacket() {
		RouterState r = (RouterState) scenario.getComponentState(router);
		BufferState fromA = r.getBuffers().get(0);
		// The first buffer is updated with capacity 0 and no other field of the router is given,
		// so packets arriving there are lost and B never answers.
		scenario.changeObjectState(new RouterState(router, false, false, null, null, -1, -1, -1, null,
				Arrays.asList(new BufferState(fromA.getComponentId(), false, false, 0, null))));
		for (int step = 0; step < 400; step++) {
			scenario.step();
		}
		assertFalse(ackSent);
	}

	@Test
	public void testRemovingRouterRemovesItsLines() {
		// Deleting the router also removes lineAR, sets A's line back to -1 and empties A's
		// connections.
		scenario.changeObjectState(new RouterState(router, false, true, null, null, -1, -1, -1, null, null));
		assertNull(scenario.getComponentState(router));
		assertNull(scenario.getComponentState(lineAR));
		HostState a = (HostState) scenario.getComponentState(hostA);
		assertEquals(-1, a.getLineId());
		assertTrue(a.getConnections().isEmpty());
		try {
			// A change to a removed id throws IllegalArgumentException and must not bring the
			// router back.
			scenario.changeObjectState(new RouterState(router, false, false, "R", null, -1, -1, -1, null, null));
			fail("a removed router cannot be changed");
		} catch (IllegalArgumentException e) {
			assertNull(scenario.getComponentState(router));
		}
	}

	@Test
	public void testPacketsOutliveTheirLine() {
		scenario.changeObjectState(new RouterState(router, false, false, null, null, -1, -1, 20, null, null));
		// Both hosts queue their first packet, then A's line goes: A keeps its packet without a
		// line, and B's packet waits in the router for the line that is gone.
		scenario.step();
		scenario.changeObjectState(new BidirectionalLineState(lineAR, false, true, -1, -1, null, null));
		// After 20 more steps, B's packet still sits in the router's first buffer. After another
		// 20 it has left, even though the line it waited for is gone.
		for (int step = 0; step < 20; step++) {
			scenario.step();
		}
		assertEquals(1, routerBuffer().size());
		for (int step = 0; step < 20; step++) {
			scenario.step();
		}
		assertTrue(routerBuffer().isEmpty());
	}

	@Test
	public void testLineOfLengthZero() {
		// Both directions of A's line get length 0 in place of the 10 that line() sets, and a
		// packet must still cross the router to B.
		UnidirectionalLineState zero = new UnidirectionalLineState(-1, false, false, -1, -1, -1, -1, -1, 0, null, null);
		scenario.changeObjectState(new BidirectionalLineState(lineAR, false, false, -1, -1, zero, zero));
		testPacketCrossesRouter();
	}

	@Test
	public void testResetLineForgetsItsPackets() {
		// The two hosts stand alone, outside any scenario.
		Host a = new Host();
		UnidirectionalLine line = new UnidirectionalLine(a, new Host());
		SimpleDataPacket p = new SimpleDataPacket(0);
		assertTrue(line.send(p, a.getId()));
		// A reset followed by the packet's own loss must leave no packet ids in the line's state.
		line.reset();
		p.lose();
		assertTrue(line.getComponentState().getPackets().isEmpty());
	}

	private List<Integer> routerBuffer() {
		return ((RouterState) scenario.getComponentState(router)).getBuffers().get(0).getPackets();
	}

	/**
	 * The same direction state serves both ways, so A to R and R to A behave alike.
	 */
	private BidirectionalLineState line(int source, int target) {
		UnidirectionalLineState fast = new UnidirectionalLineState(-1, true, false, -1, -1, 100, 0, 0, 10, null, null);
		return new BidirectionalLineState(-1, true, false, source, target, fast, fast);
	}

	private int create(ComponentState s) {
		// Cleared so the observer keeps only a state produced by this call. If nothing new is
		// announced, created stays null and the next line throws NullPointerException.
		created = null;
		scenario.changeObjectState(s);
		return created.getComponentId();
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only the first isNew state after the reset is kept, and any later ones from the same
		// call are ignored.
		if (created == null && arg instanceof ComponentState && ((ComponentState) arg).isNew()) {
			created = (ComponentState) arg;
		}
		if (arg instanceof AckPacketState && ((AckPacketState) arg).getSourceHostId() == hostB) {
			ackSent = true;
		}
	}
}
