/*
 * Checks that a GUI built with this test as its controller reports the same simulation mode, pause
 * flag, component state and language as the controller. A fresh GUI is built before each test. The
 * simulation test runs start, pause, stop and then pause again, comparing both sides after every
 * step.
 */
package view.tests;

import controller.Controller;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import view.GUI;

public class GUITest extends Controller{
	private GUI gui;
	
	@Before
	public void construc(){
		// The test passes itself as the controller, so the GUI's answers can be compared with the
		// Controller methods it inherits.
		gui = new GUI(null,this);
	}
	
	@Test
	public void simulationState(){
		// The GUI's simulation state should always match the controller's.
		Assert.assertEquals(isInSimulationMode(), gui.isInSimulation());
		Assert.assertEquals(isPaused(), gui.isPaused());
		
		// TEST Starting 
		startSimulation();
		Assert.assertEquals(isInSimulationMode(), gui.isInSimulation());
		Assert.assertEquals(isPaused(), gui.isPaused());
		
		// TEST Pausing
		pauseSimulation();
		Assert.assertEquals(isInSimulationMode(), gui.isInSimulation());
		Assert.assertEquals(isPaused(), gui.isPaused());
		
		// TEST Stopping
		stopSimulation();
		Assert.assertEquals(isInSimulationMode(), gui.isInSimulation());
		Assert.assertEquals(isPaused(), gui.isPaused());
		
		// TEST Pausing after stopping
		pauseSimulation();
		Assert.assertEquals(isInSimulationMode(), gui.isInSimulation());
		Assert.assertEquals(isPaused(), gui.isPaused());
	}

	@Test
	public void passThrough(){
		Assert.assertEquals(getComponentState(1), gui.getState(1));
	}
	
	@Test
	public void otherPublic(){
		// Expects the GUI's language bundle to equal the US English one.
		Assert.assertEquals(ResourceBundle.getBundle("view.Languages", Locale.US), gui.getLanguage());
	}

}
