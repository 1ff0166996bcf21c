/*
 * Checks that a scenario survives an XML save and load after its states have been replaced with
 * random values. The constructor loads a fixed scenario file through XmlParser and replaces each
 * state from getWrapInformation with a randomized copy. It then records the resulting states in
 * events, saves to a temporary file, reloads it and records newEvents. JUnit 4 builds a new
 * instance for each test method, so this round trip runs again with fresh random values before
 * every test. The tests compare events with newEvents either by matching index or by membership,
 * using getRandom helpers that keep ids and links, and proveEquals overloads that assert field by
 * field.
 */
package model.tests;

import controller.tests.Event;

import events.BidirectionalLineState;
import events.BufferState;
import events.ConnectionData;
import events.DeviceState;
import events.EventArgs;
import events.GoBackNState;
import events.HostState;
import events.ProtocolState;
import events.RouterState;
import events.ScenarioState;
import events.SelectiveRepeatState;
import events.StopAndWaitState;
import events.UnidirectionalLineState;

import java.awt.Color;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import model.Scenario;
import model.parsing.ScenarioParser;
import model.parsing.xml.XmlParser;

import org.junit.Assert;
import org.junit.Test;

public class TestValidOutput {

	/**
	 * Read through XmlUtil.input, which tries a classpath resource of this name before the plain
	 * file.
	 */
	protected static final String SCENARIO_PATH =
			"Scenariotests/Complex-full-traffic.xml";
	/**
	 * Written as a plain file relative to the working directory, then read back in the
	 * constructor.
	 */
	protected static final String TEMP_PATH = "Scenariotests/Temp.xml";
	
	/**
	 * Holds the states after randomization but before saving; newEvents holds the states after
	 * reloading. The constructor replaces both initial lists.
	 */
	protected List<EventArgs> events = new LinkedList<EventArgs>();
	protected List<EventArgs> newEvents = new LinkedList<EventArgs>();
	
	protected Scenario scenario; 
	/**
	 * Unseeded, so each run uses different values, and a failing run may not repeat.
	 */
	protected Random rand = new Random();
	
	
	public TestValidOutput() throws IOException {
		// Built with a null model; only the file reading and writing of the parser is used here.
		ScenarioParser parser = new XmlParser(null);
		
		scenario = parser.loadScenario(SCENARIO_PATH);
		events = scenario.getWrapInformation();
		
		//change scenarios 
		for (EventArgs e : events) {
			// Event.getEvent picks the constant for the state's class. Any kind not listed below
			// reaches the default branch and makes construction, and with it every test, fail.
			switch (Event.getEvent(e)) {
			case HOSTSTATE:
				this.scenario.changeObjectState(this.getRandomHostState((HostState) e));
				break;
			case ROUTERSTATE:
				this.scenario.changeObjectState(this.getRandomRouterState((RouterState) e));
				break;
			case GOBACKNSTATE:
			case SELECTIVEREPEATSTATE:
			case STOPANDWAITSTATE:
				// Protocol states are applied as scenario-wide settings rather than through
				// changeObjectState.
				this.scenario.setProtocolSettings(this.getRandomProtocolState((ProtocolState) e));
				break;
			case BIDIRECTIONALLINESTATE:
				this.scenario.changeObjectState(this.getRandomBidirectionalLineState((BidirectionalLineState) e));
				break;
			case SCENARIOSTATE:
				this.scenario.setScenarioName(this.getRandomString());
				break;
			default:
				throw new IllegalArgumentException();
			}
		}
		// Reread so that events reflects what the scenario actually holds after the changes,
		// rather than the random objects passed in.
		events = scenario.getWrapInformation();
		
		parser.saveScenario(TEMP_PATH, scenario);
		
		// The same scenario field now holds the reloaded copy; newEvents comes from it.
		scenario = parser.loadScenario(TEMP_PATH);
		newEvents = scenario.getWrapInformation();
		
	}
	
	
	@Test
	public void testHostStates() {
		for (int i = 0; i < this.events.size(); i++) {
			if (events.get(i) instanceof HostState) {
				// The entry at the same index in newEvents is cast to the same type, so this
				// relies on getWrapInformation listing states in the same order after reload. A
				// different order would surface as a ClassCastException.
				this.proveEquals((HostState) events.get(i), (HostState) newEvents.get(i));
			}
		}
	}
	
	@Test
	public void testRouterStates() {
		for (int i = 0; i < this.events.size(); i++) {
			if (events.get(i) instanceof RouterState) {
				this.proveEquals((RouterState) events.get(i), 
						(RouterState) newEvents.get(i));
			}
		}
	}
	
	@Test
	public void testScenarioStates() {
		for (EventArgs sState : this.events) {
			if (sState instanceof ScenarioState) {
				// contains relies on the equals of the state classes, so this checks whatever
				// equality they define rather than comparing fields one by one.
				Assert.assertTrue(newEvents.contains(sState));
			}
		}
	}
	
	@Test
	public void testProtocolStates() {
		for (EventArgs pState : this.events) {
			if (pState instanceof ProtocolState) {
				Assert.assertTrue(newEvents.contains(pState));
			}
		}
	}
	
	@Test
	public void testBidirectionalLineStates() {
		for (int i = 0; i < this.events.size(); i++) {
			if (events.get(i) instanceof BidirectionalLineState) {
				this.proveEquals((BidirectionalLineState) events.get(i), 
						(BidirectionalLineState) newEvents.get(i));
			}
		}
	}
	
	
	private BidirectionalLineState getRandomBidirectionalLineState(
			BidirectionalLineState bState) {
		
		// The component id and both endpoint ids are kept so the new state still refers to the
		// same line and devices. Only the two directions are randomized.
		int cId = bState.getComponentId();
		int source = bState.getSourceDeviceId();
		int target = bState.getTargetDeviceId();
		UnidirectionalLineState ranForthUniLineState = 
				this.getRandomUnidirectionalLineState(
				bState.getFromSourceToTargetLineState());
		UnidirectionalLineState ranBackUniLineState = 
				this.getRandomUnidirectionalLineState(
				bState.getFromTargetToSourceLineState());
		
		BidirectionalLineState ret = 
				new BidirectionalLineState(
				cId,false, false, source, target, 
				ranForthUniLineState, ranBackUniLineState);
		return ret;
	}


	private UnidirectionalLineState getRandomUnidirectionalLineState(
			UnidirectionalLineState uState) {
		
		int cId = uState.getComponentId();
		int source = uState.getSourceComponentId();
		int target = uState.getTargetComponentId();
		// Bandwidth, damage, loss and length are each drawn from [0, 100).
		int ranBWith = rand.nextInt(100);
		int ranDamage = rand.nextInt(100);
		int ranLose = rand.nextInt(100);
		int ranLength = rand.nextInt(100);
		
		UnidirectionalLineState ret = 
				new UnidirectionalLineState(
				cId, false, false, source, target, ranBWith, 
				ranDamage, ranLose, ranLength, null, null);
		return ret;
	}


	private RouterState getRandomRouterState(RouterState rState) {
		int cId = rState.getComponentId();
		String ranName = this.getRandomString();
		Color ranColor = this.getRandomColor();
		// Coordinates and processing time are each drawn from [0, 1000).
		int ranX = rand.nextInt(1000);
		int ranY = rand.nextInt(1000);
		int ranPTime = rand.nextInt(1000);
		List<BufferState> ranBuffers = null;
		// A router without buffers keeps a null buffer list instead of an empty one.
		if (rState.getBuffers()!= null) {
			ranBuffers = new LinkedList<BufferState>();
			for (BufferState bState : rState.getBuffers()) {
				ranBuffers.add(this.getRandomBufferState(bState));
			}
		}
		
		RouterState ret = 
				new RouterState(cId, false, false, ranName, ranColor, 
				ranX, ranY, ranPTime, null, ranBuffers);
		
		return ret;
	}


	private HostState getRandomHostState(HostState hState) {
		int cId = hState.getComponentId();
		int lineId = hState.getLineId();
		String ranName = this.getRandomString();
		Color ranColor = this.getRandomColor();
		int ranX = rand.nextInt(1000);
		int ranY = rand.nextInt(1000);
		
		List<ConnectionData> ranCons = new LinkedList<ConnectionData>();
		// The connection list is iterated directly, so the loaded host must have a non-null list.
		// Each connection keeps its target host and gets random values for the rest.
		for (ConnectionData cData : hState.getConnections()) {
			ranCons.add(this.getRandomConnectionData(cData));
		}
		
		HostState ret = 
				new HostState(cId, false, false, ranName, ranColor, ranX, ranY, 
				null, lineId, ranCons);
		return ret;
	}


	private ConnectionData getRandomConnectionData(ConnectionData cData) {
		
		int ranBWidth = rand.nextInt(100);
		int targetHost = cData.getTargetHostId();
		BufferState ranInBufState = 
				this.getRandomBufferState(cData.getIncomingBufferState());
		BufferState ranOutBufState = 
				this.getRandomBufferState(cData.getOutgoingBufferState());
		ProtocolState ranProtState = 
				this.getRandomProtocolState(cData.getProtocolState());
		
		ConnectionData ret = 
				new ConnectionData(ranBWidth, targetHost, ranInBufState, 
				ranOutBufState, null, null, ranProtState);
		
		return ret;
	}


	private ProtocolState getRandomProtocolState(ProtocolState pState) {
		Event e = Event.getEvent(pState);
		
		// nextInt() with no bound covers the full int range, including negative and extreme
		// values, so the round trip is exercised on those as well.
		int ranTimeout = rand.nextInt();
		int ranWinSize = rand.nextInt();
		
		ProtocolState ret;
		switch (e) {
		case GOBACKNSTATE:
			ret = new GoBackNState(ranTimeout, ranWinSize, false);
			break;
		case SELECTIVEREPEATSTATE:
			ret = new SelectiveRepeatState(ranTimeout, ranWinSize, false);
			break;
		case STOPANDWAITSTATE:
			// Stop-and-wait takes only a timeout, so ranWinSize is unused in this case.
			ret = new StopAndWaitState(ranTimeout);
			break;
		default:
			throw new IllegalArgumentException();
		}
		return ret;
	}


	private BufferState getRandomBufferState(BufferState bState) {
		int cId = bState.getComponentId();
		int ranCap = rand.nextInt(1000);
		BufferState ret = new BufferState(cId, false, false, ranCap, null);
		return ret;
	}


	private Color getRandomColor() {
		// The exclusive bound keeps the value non-negative, and Color(int) builds an opaque colour
		// from the low 24 bits. This is also what loadSettings-style parsing with Color(int) would
		// restore.
		return new Color(rand.nextInt(16581375));
	}


	private String getRandomString() {
		// The length is drawn from 0 to 255, so empty names occur. For example, a length of 2 with
		// draws 2 and 0 gives "ca".
		int numOfChars = rand.nextInt(256);
		String ret = "";
		for (int i = 0; i < numOfChars; i++) {
			ret += (char) ('a' + rand.nextInt(26));
		}
		return ret;
	}
	
	
	/**
	 * Compares color, name, x and y of two DeviceState objects using 
	 * JUnit assertions.
	 * 
	 * @param oState old DeviceState object
	 * @param nState new DeviceState object
	 */
	private void proveEquals(DeviceState oState, DeviceState nState) {
		// Color.equals compares the packed RGBA value, so alpha also has to survive the round
		// trip.
		Assert.assertEquals(oState.getColor(), nState.getColor());
		Assert.assertEquals(oState.getName(), nState.getName());
		Assert.assertEquals(oState.getX(), nState.getX());
		Assert.assertEquals(oState.getY(), nState.getY());
	}
	
	
	/**
	 * Compares processingTime and all buffers of two RouterState objects
	 * using JUnit assertions.
	 * 
	 * @param oState old RouterState object
	 * @param nState new RouterState object
	 */
	private void proveEquals(RouterState oState, RouterState nState) {
		this.proveEquals((DeviceState) oState, (DeviceState) nState);
		
		Assert.assertEquals(oState.getProcessingTime(), 
				nState.getProcessingTime());
		// The loop runs over the old router's buffer count, so the reloaded list must have at
		// least as many entries, paired by position.
		for (int i = 0; i < oState.getBuffers().size(); i++) {
			this.proveEquals(oState.getBuffers().get(i), 
					nState.getBuffers().get(i));
		}
	}
	

	/**
	 * Compares the capacity of two BufferState objects using JUnit assertions.
	 * 
	 * @param oState old BufferState object
	 * @param nState new BufferState object
	 */
	private void proveEquals(BufferState oState, BufferState nState) {
		Assert.assertEquals(oState.getCapacity(), nState.getCapacity());
	}
	

	/**
	 * Compares the device data, the buffer and all connections of two
	 * HostState objects using JUnit assertions.
	 * 
	 * @param oState old HostState object
	 * @param nState new HostState object
	 */
	private void proveEquals(HostState oState, HostState nState) {
		this.proveEquals((DeviceState) oState, (DeviceState) nState);
		// getRandomHostState does not pass a buffer, so this compares whatever buffer the host
		// holds before and after the reload.
		this.proveEquals(oState.getBufferState(), nState.getBufferState());
		for (int i = 0; i < oState.getConnections().size(); i++) {
			this.proveEquals(oState.getConnections().get(i), 
					nState.getConnections().get(i));
		}
	}
	

	/**
	 * Compares bandwidth, all BufferStates and the protocolState of two
	 * ConnectionData objects using JUnit assertions.
	 * 
	 * @param oState old ConnectionData object
	 * @param nState new ConnectionData object
	 */
	private void proveEquals(ConnectionData oState, ConnectionData nState) {
		Assert.assertEquals(oState.getBandwidth(), nState.getBandwidth());
		this.proveEquals(oState.getIncomingBufferState(), 
				nState.getIncomingBufferState());
		this.proveEquals(oState.getOutgoingBufferState(), 
				nState.getOutgoingBufferState());
		
		// Overloads are chosen from the static type, so the explicit check and cast are needed to
		// reach the GoBackN comparison that includes window size. SelectiveRepeatState and
		// StopAndWaitState fall to the timeout-only overload.
		if (oState.getProtocolState() instanceof GoBackNState) {
			this.proveEquals((GoBackNState) oState.getProtocolState(), 
					(GoBackNState) nState.getProtocolState());
		} else {
			this.proveEquals(oState.getProtocolState(),
					nState.getProtocolState());
		}
	}
	

	/**
	 * Compares only timeout of two ProtocolState objects using JUnit assertions.
	 * 
	 * @param oState old ProtocolState object
	 * @param nState new ProtocolState object
	 */
	private void proveEquals(ProtocolState oState, ProtocolState nState) {
		Assert.assertEquals(oState.getTimeout(), nState.getTimeout());
	}

	
	/**
	 * Compares winSize and timeout of two GoBackNState objects using 
	 * JUnit assertions.
	 * 
	 * @param oState old GoBackNState object
	 * @param nState new GoBackNState object
	 */
	private void proveEquals(GoBackNState oState, GoBackNState nState) {
		this.proveEquals((ProtocolState) oState, (ProtocolState) nState);
		Assert.assertEquals(oState.getWinSize(), nState.getWinSize());
	}


	/**
	 * Compares fromSourceToTarget and fromTargetToSource of two 
	 * BidirectionalLineState objects using JUnit assertions.
	 * 
	 * @param oState old BidirectionalLineState object
	 * @param nState new BidirectionalLineState object
	 */
	private void proveEquals(BidirectionalLineState oState, 
			BidirectionalLineState nState) {
		// Each direction is compared separately with the matching direction of the reloaded line.
		this.proveEquals(oState.getFromSourceToTargetLineState(), 
				nState.getFromSourceToTargetLineState());
		this.proveEquals(oState.getFromTargetToSourceLineState(), 
				nState.getFromTargetToSourceLineState());
	}


	/**
	 * Compares bandwidth, losePercentage, damagePercentage and length of two 
	 * UnidirectionalLineState objects using JUnit assertions.
	 * 
	 * @param oState old UnidirectionalLineState object
	 * @param nState new UnidirectionalLineState object
	 */
	private void proveEquals(UnidirectionalLineState oState, 
			UnidirectionalLineState nState) {
		Assert.assertEquals(oState.getBandwidth(), nState.getBandwidth());
		Assert.assertEquals(oState.getDamagePercentage(), 
				nState.getDamagePercentage());
		Assert.assertEquals(oState.getLosePercentage(), 
				nState.getLosePercentage());
		Assert.assertEquals(oState.getLength(), nState.getLength());
	}
}
