/*
 * Drives the canvas with Program's simulated palette drags, border drags, clicks and Delete key
 * presses. It then checks both the Swing components on the graph and the component states that the
 * controller holds. Each gesture runs on the event thread through onEdt, so every assertion sees
 * the gesture's full effect.
 */
package view.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static view.tests.Program.delete;
import static view.tests.Program.find;
import static view.tests.Program.mouse;
import static view.tests.Program.onEdt;

import events.BidirectionalLineState;
import events.DeviceState;
import events.HostState;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

import view.Device;
import view.Edge;
import view.Host;
import view.Router;

/**
 * Building the network on the canvas: joining, deleting and moving devices, as the window does it.
 */
public class CanvasTest {
	private Program p;

	@Before
	public void setUp() throws IOException {
		p = Program.english();
	}

	@Test
	public void testConnectAndDeleteLine() {
		Device a = p.drop(Host.class, 100, 100);
		Device b = p.drop(Host.class, 400, 300);
		Program.connect(a, b);
		// One line shows as two Edge arrows, one for each direction, and both carry the line's id.
		assertEquals(2, find(p.graph, Edge.class).size());
		int line = find(p.graph, Edge.class).get(0).getBiId();
		assertTrue(p.getComponentState(line) instanceof BidirectionalLineState);

		Point on = Program.midpoint(find(p.graph, Edge.class).get(0));
		onEdt(() -> {
			// A click at the arrow's midpoint selects it, and Delete then removes the whole line,
			// both its arrows and its state.
			p.graph.mouseClicked(mouse(p.graph, on.x, on.y, 1));
			p.graph.keyPressed(delete(p.graph));
		});
		assertTrue(find(p.graph, Edge.class).isEmpty());
		assertNull(p.getComponentState(line));
	}

	@Test
	public void testClickBesideLineSelectsNothing() {
		Device a = p.drop(Host.class, 100, 100);
		Program.connect(a, p.drop(Host.class, 400, 100));
		Point on = Program.midpoint(find(p.graph, Edge.class).get(0));
		onEdt(() -> {
			// 30 pixels off the line is beyond Edge's 5-pixel click distance, so nothing is
			// selected and Delete removes nothing.
			p.graph.mouseClicked(mouse(p.graph, on.x, on.y + 30, 1));
			p.graph.keyPressed(delete(p.graph));
		});
		assertEquals(2, find(p.graph, Edge.class).size());
	}

	@Test
	public void testDeleteHostAndRouter() {
		Device host = p.drop(Host.class, 100, 100);
		Device router = p.drop(Router.class, 400, 300);
		Program.connect(host, router);
		for (Device d : new Device[] { host, router }) {
			onEdt(() -> {
				d.mouseClicked(mouse(d, 20, 20, 1));
				p.graph.keyPressed(delete(p.graph));
			});
			assertNull(p.getComponentState(d.getId()));
			assertNull(p.graph.findDevice(d.getId()));
		}
		// Deleting the two devices leaves no arrows of the line between them.
		assertTrue(find(p.graph, Edge.class).isEmpty());
	}

	@Test
	public void testHostTakesOneLine() {
		Device a = p.drop(Host.class, 100, 100);
		Program.connect(a, p.drop(Host.class, 400, 100));
		Device c = p.drop(Host.class, 100, 400);
		// Dragging from C onto A, which already has a line, creates nothing: there are still two
		// arrows, and C's line stays -1.
		Program.connect(c, a);
		assertEquals(2, find(p.graph, Edge.class).size());
		assertEquals(-1, ((HostState) p.getComponentState(c.getId())).getLineId());
	}

	@Test
	public void testMoveDevice() {
		Device d = p.drop(Router.class, 100, 100);
		Point before = d.getLocation();
		onEdt(() -> {
			d.mousePressed(mouse(d, 20, 20, 1));
			// A drag by (100, 50) inside the device moves it by the same amount, and the model
			// then stores the position relative to the graph.
			d.mouseDragged(mouse(d, 120, 70, 1));
			d.mouseReleased(mouse(d, 120, 70, 1));
		});
		assertEquals(new Point(before.x + 100, before.y + 50), d.getLocation());
		Point2D relative = p.graph.getRelativePosition(d.getLocation());
		DeviceState model = (DeviceState) p.getComponentState(d.getId());
		assertEquals((int) relative.getX(), model.getX());
		assertEquals((int) relative.getY(), model.getY());
	}

	@Test
	public void testDeviceAtLeftEdgeKeepsItsHeight() {
		Device d = p.drop(Host.class, 0, 250);
		// A drop at x 0 is not shifted, and y stays 250 to within one pixel.
		assertEquals(0, d.getX());
		assertEquals(250, d.getY(), 1);
	}
}
