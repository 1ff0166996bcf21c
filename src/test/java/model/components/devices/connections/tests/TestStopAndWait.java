/*
 * Tests the stop-and-wait protocol by driving a TestConnection one step at a time and listening to
 * the Scenario it notifies. The constructor registers the test as an observer before it builds the
 * protocol and connection. It then gives the connection a bandwidth of 50 and a timeout of 300.
 * Each test steps the connection, feeds it data packets and ACKs, and checks the outgoing and
 * incoming buffers against the flags and states that update records from new data-packet and ACK
 * events. The flags are only ever set by update, so each test clears them after checking.
 */
package model.components.devices.connections.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import events.AckPacketState;
import events.ConnectionData;
import events.DataPacketState;
import events.StopAndWaitState;

import java.util.Observable;
import java.util.Observer;

import model.Scenario;
import model.components.devices.connections.StopAndWait;
import model.components.packets.ACK;
import model.components.packets.SimpleDataPacket;

import org.junit.Test;

public class TestStopAndWait implements Observer {

	private TestConnection connection;

	private Scenario scenario;

	private StopAndWait protocol;

	private int timeout = 300;

	private int connectionBandwidth = 50;

	private boolean packetSent = false;

	private boolean responseSent = false;

	private DataPacketState packetState;

	private AckPacketState responseState;

	public TestStopAndWait() {
		this.scenario = new Scenario();
		// Registration comes before any step, so the send event from the first step is caught.
		this.scenario.addObserver(this);
		this.protocol = new StopAndWait(scenario);
		this.connection = new TestConnection(protocol);
		// The timeout passed here is the same field that bounds the stepping loops in testTimeout
		// and testBadResponse, so changing it moves both.
		this.connection.changeState(new ConnectionData(this.connectionBandwidth,
				-1, null, null, null, null, new StopAndWaitState(this.timeout)));
	}

	@Test
	public void testStep() {
		int seqno, step;
		seqno = 0;
		step = 0;

		// step
		connection.step(step++);
		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0)
				.intValue() == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;

		// A correct data packet is acknowledged with its own number and not kept in the incoming
		// buffer.
		connection.receive(new SimpleDataPacket(seqno));
		assertTrue(responseSent);
		assertTrue(responseState.getSequenceNumber() == seqno);
		assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;

		// The matching ACK removes packet 0 from the outgoing buffer, which lets the sender move
		// on to number 1.
		connection.receiveResponse(new ACK(seqno));
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().isEmpty());
		seqno++;

		for (; step <= connection.getStepAmount(); step++) {
			// Checking before each step shows nothing new goes out through step getStepAmount
			// minus one, so packet 1 is sent on the loop's last step.
			assertTrue(!packetSent);
			connection.step(step);
		}

		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0)
				.intValue() == seqno);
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
	public void testTimeout() {
		int seqno, step;
		seqno = 0;
		step = 0;

		// step
		connection.step(step++);
		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0)
				.intValue() == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;

		// With no ACK, stepping to timeout plus one passes the timeout, so packet 0 goes out
		// again. The buffer still holds exactly one entry, so the resend does not add a second
		// copy.
		for (; step <= this.timeout + 1; step++) {
			connection.step(step);
		}

		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == 1);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0)
				.intValue() == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;
	}

	@Test
	public void testBadResponse() {
		int seqno, step;
		seqno = 0;
		step = 0;

		// step
		connection.step(step++);
		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0)
				.intValue() == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;

		connection.receive(new SimpleDataPacket(seqno));
		assertTrue(responseSent);
		assertTrue(responseState.getSequenceNumber() == seqno);
		assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;

		// ACK -1 matches no packet in flight, so it is ignored and packet 0 stays queued until its
		// timeout resends it.
		connection.receiveResponse(new ACK(seqno - 1));
		assertFalse(connection.getSequenceNumbersFromOutgoingBuffer().isEmpty());

		for (; step <= this.timeout + 1; step++) {
			connection.step(step);
		}

		assertTrue(packetSent);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == 1);
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(0)
				.intValue() == seqno);
		assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;

		// After the resend, the normal exchange for the same number empties both buffers as in
		// testStep.
		connection.receive(new SimpleDataPacket(seqno));
		assertTrue(responseSent);
		assertTrue(responseState.getSequenceNumber() == seqno);
		assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;

		connection.receiveResponse(new ACK(seqno));
		assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().isEmpty());
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// Only events marked new are recorded. Any other notification leaves the flags and stored
		// states as they were.
		if (arg1 instanceof DataPacketState && ((DataPacketState) arg1).isNew()) {
			packetSent = true;
			packetState = ((DataPacketState) arg1);
		}

		else if (arg1 instanceof AckPacketState
				&& ((AckPacketState) arg1).isNew()) {
			responseSent = true;
			responseState = ((AckPacketState) arg1);
		}
	}
}
