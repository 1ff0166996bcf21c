/*
 * Counts, for each event type, how often a notified payload equals one already seen (a hit) or is
 * new (a miss), over 10000 steps of the inherited scenario. A second test checks that states whose
 * optional parts are null still compare equal.
 */
package controller.tests;

import events.ConnectionData;
import events.HostState;
import events.StopAndWaitState;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import org.junit.Assert;
import org.junit.Test;

public class EventArgsTest extends ControllerTest {
	/**
	 * There is one row per Event ordinal: column 0 holds hits and column 1 holds misses.
	 */
	private int[][] hitAndMiss = new int[Event.values().length][2];
	
	/**
	 * Holds each distinct payload seen so far, newest first.
	 */
	private List<Object> eventList = new LinkedList<Object>();
	
	@Test
	public void testEventArgs() throws IOException {
		System.out.println("--Running--");
		for (int i = 0; i < 10000; i++) {
			model.nextSimulationStep();
			// Because there are 10000 steps, i / 100 is the percentage done. It is printed every
			// 100 steps, from 0 to 99.
			if (i % 100 == 0) System.out.println("\t" + i / 100 + "%");
		}
		for (Event e : Event.values()) {
			System.out.println(e.toString() + " - Hits: " + hitAndMiss[e.ordinal()][0] + "; Misses: " + hitAndMiss[e.ordinal()][1]);
		}
		
	}

	@Test
	public void testStatesWithoutParts() {
		// A removed host has no buffer, and a connection may have no traces or buffers.
		HostState removed = new HostState(1, false, true, null, null, -1, -1, null, -1, null);
		Assert.assertEquals(removed, new HostState(1, false, true, null, null, -1, -1, null, -1, null));
		ConnectionData bare = new ConnectionData(50, 2, null, null, null, null, new StopAndWaitState(10));
		Assert.assertEquals(bare, new ConnectionData(50, 2, null, null, null, null, new StopAndWaitState(10)));
	}

	@Override
	public void update(Observable observable, Object o) {
		// This assumes getEvent recognises every payload; a null result would fail at ordinal().
		Event e = Event.getEvent(o);
		int entry = e.ordinal();
		boolean hit = false;
		// Compares the payload against every stored payload and does not stop at the first match.
		// The cost grows with the number of distinct payloads.
		for (Object event : eventList) {
			if (event.equals(o)) {
				hit = true;
			}
		}
		if (hit) {
			hitAndMiss[entry][0]++;
		}
		else {
			hitAndMiss[entry][1]++;
			// Only misses are stored, so each distinct payload appears once in the list.
			eventList.add(0, o);
		}
	}
}
