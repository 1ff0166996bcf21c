package controller.tests;

import controller.Controller;

import java.io.IOException;

import model.Model;

public abstract class ViewTest extends Controller {
	protected static final String SCENARIO_PATH = "Scenariotests/Complex-full-traffic.xml";
	protected Model model;
	
	public ViewTest() {
		super();
		this.start();
		model = getModel();
		try {
			model.openScenario(SCENARIO_PATH);
		} catch (IOException e1) {
			// Without the scenario the tests would have nothing to check.
			throw new IllegalStateException(e1);
		}
	}
}
