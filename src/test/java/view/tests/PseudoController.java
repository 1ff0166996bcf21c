/*
 * Forwards each changeObjectState event to DeviceCreationTest's sendState, so that test can
 * capture the states the view sends.
 */
package view.tests;

import controller.Controller;

import events.EventArgs;

public class PseudoController extends Controller{
	
	DeviceCreationTest parent;
	
	public PseudoController(DeviceCreationTest parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void changeObjectState(EventArgs s)
	{
		parent.sendState(s);
	}

}
