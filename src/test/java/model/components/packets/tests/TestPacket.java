package model.components.packets.tests;

import events.DataPacketState;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import model.Trace;
import model.components.devices.Host;
import model.components.devices.Router;
import model.components.lines.BidirectionalLine;
import model.components.packets.SimpleDataPacket;

import static org.junit.Assert.assertTrue;
import org.junit.Test;

/**
 * Test sequence ID assignment and packet state observation.
 *
 */
public class TestPacket implements Observer {
	/**
	 * Set only by update. If no DataPacketState event arrives it stays null, and the last
	 * assertion throws instead of failing.
	 */
	private DataPacketState state; 
   
   @Test
   public void testPacket() {
	   //Objects for packet switching
	   Host host1 = new Host();
	   Host host2 = new Host();
	   int hostId2 = host2.getId();
	   Router router = new Router();
	   BidirectionalLine b1 = new BidirectionalLine(host1, router);
	   BidirectionalLine b2 = new BidirectionalLine(router, host2);
	   //Prepare trace
	   List<Integer> lines = new LinkedList<Integer>();
	   lines.add(b1.getId());
	   lines.add(b2.getId());
	   Trace t = new Trace(host1, lines, hostId2);
	   //Prepare packet
	   SimpleDataPacket p = new SimpleDataPacket(0);
	   p.addSource(host1);
	   p.addTrace(t);
	   
	   //Tests basic properties
	   assertTrue(p.getSource() == host1);
	   assertTrue(p.getCurrentStep()==0);
	   assertTrue(p.getSequenceNumber()==0);
	   assertTrue(p.getNextLineId()==b1.getId());
	   //Checks, whether the packet moves on right
	   p.step(5);
	   p.increaseTraceCount();
	   assertTrue(p.getCurrentStep()==5);
	   assertTrue(p.getNextLineId()==b2.getId());
	   //Checks, whether loosing packet properly declared by firing event
	   p.addObserver(this);
	   p.lose();
	   assertTrue(state.isLost());
   }

   @Override
   public void update(Observable observable, Object eventArgs) {
      if (eventArgs instanceof DataPacketState) {
         state = (DataPacketState) eventArgs;
      }
   }

}
