package view.tests;

import events.EventArgs;
import events.HostState;
import events.RouterState;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;

import junit.framework.TestCase;

import model.Model;

import org.junit.Test;

import view.Device;
import view.DraggableHost;
import view.DraggableRouter;
import view.GUI;
import view.Graph;
import view.StaticHost;
import view.StaticRouter;

/**
 * Test the proper creation of Static Device classes from
 * their respective Draggable Device classes.
 */
public class DeviceCreationTest extends TestCase {

	// Mouse drag point for Host device
    private static final double hostX = 100;
    private static final double hostY = 100;
    
    // Mouse drag point for Router device
    private static final double routerX = 150;
    private static final double routerY = 150;
    
    // Dummy graph width and height
    private static final double graphWidth = 500;
    private static final double graphHeight = 500;
    
    private GUI gui;
    private Graph graph;
    private DraggableHost host;
    private DraggableRouter router;
    private StaticHost staticHost;
    private StaticRouter staticRouter;
    private PseudoController c;
    
    // References for returned Host and Router states
    // from Controller back to View to be tested
	private HostState returnHost;
	private RouterState returnRouter;
	
	/**
	 * JUnit 3 only calls a method named setUp automatically, so test() must call this before
	 * reading returnHost or returnRouter.
	 */
	public void setupTest()
	{
        // Before the window shows, as in Program.
        MouseEvent.getMouseModifiersText(0);
        Model m = new Model();
        c = new PseudoController(this);
        
        try {
            gui = new GUI(m.loadSettings(), c);
        } catch (IOException e) {
            fail("settings could not be loaded: " + e.getMessage());
        }
        graph = new Graph(gui);
        // Sets origin 0,0 and a 500 by 500 size, the divisor testCorrectness uses to normalise.
        graph.setBounds(new Rectangle((int) graphWidth, (int) graphHeight));
        
        host = new DraggableHost(graph, 100,100);
        staticHost = new StaticHost(graph, graph, host);
        // The release is expected to pass a HostState through c into sendState; if none arrives,
        // returnHost stays null and test() throws.
        staticHost.mouseReleased(getDragEvent(staticHost, hostX, hostY));
        
        router = new DraggableRouter(graph, 150, 150);
        staticRouter = new StaticRouter(graph, graph, router);
        staticRouter.mouseReleased(getDragEvent(staticRouter, routerX, routerY));
	}
	
	private MouseEvent getDragEvent(Device d, double x, double y)
	{
		MouseEvent event = null;
		
		if (d instanceof StaticHost)
		{
			event = new MouseEvent(staticHost, 1234, System.currentTimeMillis(), 
				     0, (int)x, (int)y, 1, false);
		}
		
		else if (d instanceof StaticRouter)
		{
			event = new MouseEvent(staticRouter, 1234, System.currentTimeMillis(), 
				     0, (int)x, (int)y, 1, false);
		}
		
		return event;
	}
	
    @Test
    public void test() {
    
    	setupTest();
    	testCorrectness(returnHost.isNew(), hostX, hostY, graphWidth, graphHeight, returnHost.getX(), returnHost.getY());
    	testCorrectness(returnRouter.isNew(), routerX, routerY, graphWidth, graphHeight, returnRouter.getX(), returnRouter.getY());
    }
   
    /**
     * Expects coordinates scaled to a 0 to 1000 range of the graph size and truncated, e.g. host
     * 100 / 500 * 1000 = 200, router 150 / 500 * 1000 = 300.
     */
    private void testCorrectness(boolean isNew, double x, double y, double graphWidth, 
    								double graphHeight, int realX, int realY)
    {
        assertTrue(isNew);
    	
        // Normalize test case
    	final double xPos = x / graphWidth * (double) 1000;
        final double yPos = y / graphHeight * (double) 1000;
        
        // Compare answers to generated states from the controller pass-through
        assertEquals((int) xPos, realX);
        assertEquals((int) yPos, realY);
    }
   
    /**
     * Simulates sending state to receiving class (instead of real Controller)
     * @param s - state received from observable source
     */
    public void sendState(EventArgs s)
    {
    	// Keeps only the latest state of each kind; any other EventArgs type is ignored.
    	if (s instanceof HostState)
    		returnHost = (HostState) s;
    	else if (s instanceof RouterState)
    		returnRouter = (RouterState) s;
    }
}
