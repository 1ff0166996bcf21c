package model.components.devices.connections.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import events.AckPacketState;
import events.BufferState;
import events.ConnectionData;
import events.DataPacketState;
import events.NakPacketState;
import events.SelectiveRepeatState;
import events.StopAndWaitState;

import java.util.Observable;
import java.util.Observer;

import model.Scenario;
import model.components.devices.connections.SelectiveRepeat;
import model.components.packets.ACK;
import model.components.packets.NAK;
import model.components.packets.SimpleDataPacket;

import org.junit.Test;

/**
 * Observes the scenario and records each new data, ACK and NAK event, so each test can assert on
 * what the protocol emitted after a single call.
 */
public class TestSelectiveRepeat implements Observer {

	private TestConnection connection;

	private Scenario scenario;

	private SelectiveRepeat protocol;

	private int timeout = 300;
	
	private int winSize = 10;

	private int connectionBandwidth = 50;

	private boolean packetSent = false;

	private boolean responseSent = false;

	private DataPacketState packetState;

	private AckPacketState responseState;

	private NakPacketState responseNakState;

	private int packetCount = 0;

	public TestSelectiveRepeat() {
		scenario = new Scenario();
		// Registered before any step so the very first send is already observed.
		scenario.addObserver(this);
		protocol = new SelectiveRepeat(scenario);
		connection = new TestConnection(protocol);
		connection.changeState(new ConnectionData(connectionBandwidth, -1, null, null,
				null, null, new SelectiveRepeatState(timeout, winSize,true)));
	}

	@Test
	public void testStep() {
		int seqno, step;
		seqno = 0;
		step = 0;

		// step
		connection.step(step++);
		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0) == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		// Flags are cleared after every check so the next assertTrue(packetSent) proves a fresh
		// send rather than a stale one.
		packetSent = false;

		connection.receive(new SimpleDataPacket(seqno));
		assertTrue(responseSent);
		assertTrue(responseState.getSequenceNumber() == seqno);
		assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;

		connection.receiveResponse(new ACK(seqno));
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().isEmpty());
		seqno++;

		// A full getStepAmount() cycle must pass before the next packet, seqno 1, goes out.
		for (; step <= connection.getStepAmount(); step++) {
			connection.step(step);
		}

		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0) == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;

		connection.receive(new SimpleDataPacket(seqno));
		assertTrue(responseSent);
		assertTrue(responseState.getSequenceNumber() == seqno);
		assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;

		connection.receiveResponse(new ACK(seqno));
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().isEmpty());
	}

	@Test
	public void testNak() {
		int seqno, step;
		step = 0;
		seqno = 0;

		// step
		connection.step(step++);
		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0) == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;

		SimpleDataPacket packet = new SimpleDataPacket(seqno);
		packet.damage();
		connection.receive(packet);
		assertTrue(responseSent);
		assertTrue(responseNakState.getSequenceNumber() == seqno);
		assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;

		// The NAKed copy stays queued until the stepping below resends the same seqno in its place.
		connection.receiveResponse(new NAK(seqno));
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0) == seqno);

		for (; step <= connection.getStepAmount(); step++) {
			connection.step(step);
		}

		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0) == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;
	}

	@Test
	public void testIncBuffer() {
		int seqno, step;
		seqno = 0;
		step = 0;

		// step
		connection.step(step++);
		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0) == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;

		// Out-of-order arrival: packet 1 before 0 is acknowledged by its own number and held in the
		// incoming buffer.
		connection.receive(new SimpleDataPacket(seqno + 1));
		assertTrue(responseSent);
		assertTrue(responseState.getSequenceNumber() == seqno + 1);
		assertFalse(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;

		// ACK 1 acknowledges packet 1 only, so packet 0 stays in the outgoing buffer.
		connection.receiveResponse(new ACK(seqno + 1));
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0) == seqno);

		for (; step <= connection.getStepAmount(); step++) {
			connection.step(step);
		}

		// Packet 1 is the next new number, so the next send carries 1, queued behind 0.
		seqno = seqno + 1;

		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(1) == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;

		// Filling the gap with 0 makes the buffered 1 deliverable too, so the ACK names 0 and the
		// incoming buffer drains.
		connection.receive(new SimpleDataPacket(seqno - 1));
		assertTrue(responseSent);
		assertTrue(responseState.getSequenceNumber() == seqno - 1);
		assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;

		connection.receiveResponse(new ACK(seqno));
		connection.receiveResponse(new ACK(seqno - 1));
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().isEmpty());
	}

	@Test
	public void testTimeout() {
		int seqno, step;
		seqno = 0;
		step = 0;

		// step
		connection.step(step++);
		assertTrue(packetSent);
		// packetCount counts every new data event, resends included; while nothing is acknowledged
		// it equals the outgoing buffer size.
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == packetCount);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(packetCount - 1) == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;

		for (; step <= connection.getStepAmount(); step++) {
			connection.step(step);
		}

		// arg: + 1
		connection.receive(new SimpleDataPacket(seqno + 1));
		assertTrue(responseSent);
		assertTrue(responseState.getSequenceNumber() == seqno + 1);
		assertFalse(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;

		seqno++;
		// timeout
		int j = 0;
		// Each round sends one new packet and feeds the receiver the next one out of order, which
		// is acknowledged by its own number.
		while (step < timeout) {
			assertTrue(packetSent);
			assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == packetCount);
			assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(packetCount - 1) == seqno);
			assertTrue(packetState.getSequenceNumber() == seqno);

			packetSent = false;

			while (j <= connection.getStepAmount()) {
				connection.step(step);
				j++;
				step++;
			}

			// arg: + 1
			connection.receive(new SimpleDataPacket(seqno + 1));
			assertTrue(responseState.getSequenceNumber() == seqno + 1);
			assertFalse(connection.getSequenceNumbersFromIncomingBuffer()
					.isEmpty());
			responseSent = false;

			seqno++;
			j = 0;
		}

		// The timeout resend was counted too, so the decrement leaves the number of buffered
		// packets. Subtracting that count rewinds seqno to the resent packet. Example: with
		// packets 0 to 9 buffered, seqno is 10 and packetCount 11, giving 10 and 0.
		packetCount--;
		seqno -= packetCount;
		
		// packet resent after timeout
		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == packetCount);
		// The resent packet is expected last in the outgoing buffer.
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(packetCount - 1) == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;

		// arg: = sequence number
		connection.receive(new SimpleDataPacket(seqno));
		assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
	}

	@Test
	public void testTimersRunOnAfterATimeout() {
		// Packets 0 to 5 go out every 50 steps. Packet 0 times out at step 300, and packet 1, sent
		// 50 steps later, must time out 50 steps later too.
		for (int step = 0; step <= timeout; step++) {
			connection.step(step);
		}
		assertEquals(0, packetState.getSequenceNumber());
		for (int step = timeout + 1; step <= timeout + connection.getStepAmount(); step++) {
			connection.step(step);
		}
		assertEquals(1, packetState.getSequenceNumber());
	}

	@Test
	public void testRefusedResendIsRetried() {
		int step = 0;
		for (; step < timeout; step++) {
			connection.step(step);
		}
		// Packet 0 times out while the outgoing buffer takes nothing, so its resend is refused.
		// The buffer is set alone: another protocol's state without a timeout changes nothing.
		connection.changeState(new ConnectionData(-1, -1, null, new BufferState(-1, false, false, 0, null),
				null, null, new StopAndWaitState(-1)));
		connection.step(step++);
		connection.changeState(new ConnectionData(-1, -1, null, new BufferState(-1, false, false, 42, null),
				null, null, new StopAndWaitState(-1)));
		packetSent = false;
		for (int end = step + connection.getStepAmount(); !packetSent && step <= end; step++) {
			connection.step(step);
		}
		// The next packet sent is the refused one.
		assertTrue(packetSent);
		assertEquals(0, packetState.getSequenceNumber());
	}

	@Test
	public void testConnectionWithoutTrace() {
		// The test connection has no trace, so it names no target host and has none to leave.
		assertEquals(-1, connection.getData().getTargetHostId());
		connection.prepareToRemove();
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// Only events whose isNew() is true are recorded; all others are ignored.
		if (arg1 instanceof DataPacketState && ((DataPacketState) arg1).isNew()) {
			packetSent = true;
			packetState = ((DataPacketState) arg1);
			packetCount++;
		}

		else if (arg1 instanceof AckPacketState
				&& ((AckPacketState) arg1).isNew()) {
			responseSent = true;
			responseState = ((AckPacketState) arg1);
		}

		else if (arg1 instanceof NakPacketState
				&& ((NakPacketState) arg1).isNew()) {
			responseSent = true;
			responseNakState = ((NakPacketState) arg1);
		}
	}
}
