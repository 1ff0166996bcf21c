/*
 * Model whose changeObjectState only sets a flag, so tests can see whether a change was forwarded.
 */
package controller.tests;

import events.EventArgs;

import model.Model;

/**
 * 
 * Hilfsklasse
 *
 */
public class TestModel extends Model {
	private boolean gotState = false;
	@Override
	public void changeObjectState(EventArgs e) {
		gotState = true;
	}
	
	public boolean gotState() {
		return gotState;
	}
}
