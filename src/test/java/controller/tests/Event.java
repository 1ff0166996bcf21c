/*
 * Classifies observed event payloads by type, so that tests can keep counts for each kind.
 */
package controller.tests;

import events.AckPacketState;
import events.BidirectionalLineState;
import events.BufferState;
import events.ConnectionData;
import events.DataPacketState;
import events.GoBackNState;
import events.HostState;
import events.NakPacketState;
import events.ProtocolState;
import events.RouterState;
import events.ScenarioListChangeEventArgs;
import events.ScenarioState;
import events.SelectiveRepeatState;
import events.Settings;
import events.SignificantChangeEvent;
import events.StopAndWaitState;
import events.TraceData;
import events.UnidirectionalLineState;

/**
 * EventArgsTest sizes its count table from values().length and indexes it by ordinal, so adding a
 * constant needs no change there.
 */
public enum Event {
	ACKPACKETSTATE,
	BIDIRECTIONALLINESTATE,
	BUFFERSTATE,
	COMPONENTSTATE,
	CONNECTIONDATA,
	DATAPACKETSTATE,
	DEVICESTATE,
	EVENTARGS,
	GOBACKNSTATE,
	HOSTSTATE,
	NAKPACKETSTATE,
	PACKETSTATE,
	PROTOCOLSTATE,
	ROUTERSTATE,
	SCENARIOLISTCHANGEEVENTARGS,
	SCENARIOSTATE,
	SELECTIVEREPEATSTATE,
	SETTINGS,
	SIGNIFICANTCHANGEEVENT,
	STOPANDWAITSTATE,
	TRACEDATA,
	UNIDIRECTIONALLINESTATE;
	
	/**
	 * Subtypes are checked before the branches that could also match them, and the first match
	 * wins. The constants COMPONENTSTATE, DEVICESTATE, EVENTARGS and PACKETSTATE are never
	 * returned. A plain PacketState, or any object not listed, gives null, so callers must handle
	 * null before using the result.
	 */
	public static Event getEvent(Object o) {
		Event e = null;
		if (o instanceof AckPacketState) {
			e = ACKPACKETSTATE;
		}
		else if (o instanceof BidirectionalLineState) {
			e = BIDIRECTIONALLINESTATE;
		}
		else if (o instanceof BufferState) {
			e = BUFFERSTATE;
		}
		else if (o instanceof ConnectionData) {
			e = CONNECTIONDATA;
		}
		else if (o instanceof DataPacketState) {
			e = DATAPACKETSTATE;
		}
		else if (o instanceof HostState) {
			e = HOSTSTATE;
		}
		else if (o instanceof NakPacketState) {
			e = NAKPACKETSTATE;
		}
		else if (o instanceof ProtocolState) {
			e = PROTOCOLSTATE;
			// The outer ProtocolState check comes first, so a protocol subclass not listed here
			// still maps to PROTOCOLSTATE.
			if (o instanceof StopAndWaitState) {
				e = STOPANDWAITSTATE;
			}
			else if (o instanceof GoBackNState) {
				e = GOBACKNSTATE;
			}
			else if (o instanceof SelectiveRepeatState) {
				e = SELECTIVEREPEATSTATE;
			}
		}
		else if (o instanceof RouterState) {
			e = ROUTERSTATE;
		}
		else if (o instanceof ScenarioListChangeEventArgs) {
			e = SCENARIOLISTCHANGEEVENTARGS;
		}
		else if (o instanceof ScenarioState) {
			e = SCENARIOSTATE;
		}
		else if (o instanceof Settings) {
			e = SETTINGS;
		}
		else if (o instanceof SignificantChangeEvent) {
			e = SIGNIFICANTCHANGEEVENT;
		}
		else if (o instanceof TraceData) {
			e = TRACEDATA;
		}
		else if (o instanceof UnidirectionalLineState) {
			e = UNIDIRECTIONALLINESTATE;
		}
		return e;
	}
}
