package model.components.devices.connections.tests;

import events.AckPacketState;
import events.ConnectionData;
import events.DataPacketState;
import events.GoBackNState;

import java.util.Observable;
import java.util.Observer;

import model.Scenario;
import model.components.devices.connections.GoBackN;
import model.components.packets.ACK;
import model.components.packets.NAK;
import model.components.packets.SimpleDataPacket;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestGoBackN implements Observer {

	private TestConnection connection;
	private Scenario scenario;
	private GoBackN protocol;
	
	private int packetCount = 0;
	private int timeout = 300;
	private int connectionBandwidth = 50;
	private int winSize = 10;
	private boolean useNAK = false;
	
	private boolean packetSent = false;
	private boolean responseSent = false;
	private DataPacketState packetState;
	private AckPacketState responseState;
	
	/**
	 * JUnit creates a new instance for each test method, so each test gets its own scenario,
	 * protocol and connection.
	 */
	public TestGoBackN(){
		// create the test scenario
		scenario = new Scenario();

		// add test scenario as observer
		scenario.addObserver(this);
		
		protocol = new GoBackN(scenario);
		connection = new TestConnection(protocol);
		// configure the connection with the test settings
		connection.changeState(new ConnectionData(connectionBandwidth, -1, null, null, null, null,
				new GoBackNState(timeout, winSize, useNAK)));
	}
	
	@Before
	public void setUp() throws Exception {
		// The connection is shared by the steps of a test, so its protocol state and buffers are
		// cleared before each test.
		connection.reset();
		packetCount = 0;
	}

	@Test
	public void testStep() {
		int seqno = 0;
		// send the first packet
		int step = 0;
		// After a reset the first packet is expected to go out on step 0.
		connection.step(step++);
		// check whether a packet has been sent
		Assert.assertTrue(packetSent);
		// packetCount counts new data packet events, so it should equal the number of queued
		// outgoing packets.
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == packetCount);
		// The latest packet sits at the end of the outgoing buffer.
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(packetCount-1) == seqno);
		Assert.assertTrue(packetState.getSequenceNumber() == seqno);
		
		// receive this packet and check the ACK
		packetSent = false;
		// The same protocol acts as receiver here, so receive must produce an ACK and empty the
		// incoming buffer again.
		connection.receive(new SimpleDataPacket(seqno));
		Assert.assertTrue(responseSent);
		Assert.assertTrue(responseState.getSequenceNumber() == seqno);
		Assert.assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;
		++seqno;
		
		// step until the next packet is being send
		while (step <= connection.getStepAmount()) {
			Assert.assertFalse(packetSent);
			connection.step(step++);
		}
		// check whether a packet has been sent; do not remove it from buffer
		Assert.assertTrue(packetSent);
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == packetCount);
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(packetCount-1) == seqno);
		Assert.assertTrue(packetState.getSequenceNumber() == seqno);

		// receive this packet and check the ACK
		packetSent = false;
		connection.receive(new SimpleDataPacket(seqno));
		Assert.assertTrue(responseSent);
		Assert.assertTrue(responseState.getSequenceNumber() == seqno);
		// the incoming packet received above should have been removed from buffer again
		Assert.assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;
		
		// return to original state
		connection.reset();
		Assert.assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().isEmpty());

		// send two packets without responses
		seqno = 0;
		step = 0;
		packetCount = 0;
		connection.step(step++);
		Assert.assertTrue(packetSent);
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == packetCount);
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(packetCount-1) == seqno);
		Assert.assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;
		++seqno;
		// do not send a response
		
		while (step <= connection.getStepAmount()) {
			connection.step(step++);
		}
		Assert.assertTrue(packetSent);
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == packetCount);
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(packetCount-1) == seqno);
		Assert.assertTrue(packetState.getSequenceNumber() == seqno);
		
		// receive the first packet and check the ACK
		packetSent = false;
		connection.receive(new SimpleDataPacket(seqno-1));
		Assert.assertTrue(responseSent);
		Assert.assertTrue(responseState.getSequenceNumber() == seqno-1);
		Assert.assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
		responseSent = false;

		// ACK the first packet to delete it from "outgoing buffer"
		connection.receiveResponse(new ACK(seqno - 1));
		packetCount--;
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == packetCount);
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(packetCount-1) == seqno);
	}

	@Test
	public void testTimeout() {
		// step packets and let them time out, then check for resend
		int seqno = 0;
		int step = 0;
		connection.step(step++);
		
		// i counts steps within the current gap between packets. It starts at step because step 0
		// has already run.
		int i = step;
		while (step < timeout) {
			// the latest packet should have been sent
			Assert.assertTrue(packetSent);
			Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == packetCount);
			Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(packetCount-1) == seqno);
			Assert.assertTrue(packetState.getSequenceNumber() == seqno);
			packetSent = false;
			
			// step until the next packet is being send
			while (i <= connection.getStepAmount()) {
				connection.step(step++);
				++i;
			}
			// receive the packet and check the ACK
			connection.receive(new SimpleDataPacket(seqno));
			Assert.assertTrue(responseSent);
			Assert.assertTrue(responseState.getSequenceNumber() == seqno);
			Assert.assertTrue(connection.getSequenceNumbersFromIncomingBuffer().isEmpty());
			responseSent = false;
			++seqno;
			i = 0;
		}
		// go back to packet from before the loop begun: its timeout fell on the last round's send
		// step, where the resend replaced the timed-out copy at the end of the outgoing buffer.
		seqno -= (packetCount - 1);
		packetCount--;
		Assert.assertTrue(packetSent);
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().size() == packetCount);
		Assert.assertTrue(connection.getSequenceNumbersFromOutgoingBuffer().get(packetCount-1) == seqno);
		Assert.assertTrue(packetState.getSequenceNumber() == seqno);
		packetSent = false;
	}

	@Test
	public void testNakForLaterNumberIsResent() {
		// A NAK for a number behind the window's first one must send that number again at once.
		int step = 0;
		while (packetCount < 3) {
			connection.step(step++);
		}
		connection.receiveResponse(new NAK(2));
		packetSent = false;
		while (!packetSent && step < timeout) {
			connection.step(step++);
		}
		Assert.assertEquals(2, packetState.getSequenceNumber());
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// Only events marked new are counted, so repeated reports of the same packet do not change
		// packetCount.
		if (arg1 instanceof DataPacketState && ((DataPacketState)arg1).isNew()) {
			packetSent = true;
			packetState = (DataPacketState)arg1;
			packetCount++;
		}
		else if (arg1 instanceof AckPacketState && ((AckPacketState)arg1).isNew()) {
			responseSent =  true;
			responseState = (AckPacketState) arg1; 
		}
	}

}
