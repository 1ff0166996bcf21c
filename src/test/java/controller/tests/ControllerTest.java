/*
 * Base for tests that observe a Model directly. The constructor loads the full-traffic scenario
 * and registers the subclass as an observer, so the subclass's update receives each notification.
 * A failed load is only printed, and the test then runs on a model without that scenario.
 */
package controller.tests;

import controller.Controller;

import java.io.IOException;
import java.util.Observer;
import java.util.Timer;

import model.Model;

import view.GUI;

public abstract class ControllerTest extends Controller implements Observer {
	protected static final String SCENARIO_PATH = "Scenariotests/Complex-full-traffic.xml";
	protected Model model;
	protected GUI gui;
	protected Timer stepTimer;
	protected int speed;
	
	public ControllerTest() {
		model = new Model();
		try {
			model.openScenario(SCENARIO_PATH);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		model.addObserver(this);
	}
}
