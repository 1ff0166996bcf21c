/*
 * Groups the project's test classes into four JUnit methods, one each for view, controller, model
 * and protocol. Each method only constructs the test classes and calls nothing on them, so a
 * method fails only if a constructor throws.
 */
package tests;

import controller.tests.EventArgsTest;
import controller.tests.NextStepTest;
import controller.tests.PacketStateTest;
import controller.tests.ViewTestPerformance;

import java.io.IOException;

import model.components.devices.connections.tests.TestGoBackN;
import model.components.devices.connections.tests.TestIllegalArguments;
import model.components.devices.connections.tests.TestSelectiveRepeat;
import model.components.devices.connections.tests.TestStopAndWait;
import model.components.devices.tests.DeviceTests;
import model.components.packets.tests.TestPacket;
import model.tests.TestValidOutput;

import org.junit.Assert;
import org.junit.Test;

import view.tests.DeviceCreationTest;
import view.tests.GUITest;

public class FullSystemTest {

	/**
	 * Führt alle Tests der View-Komponente aus.
	 */
	@Test
	public void testGUI() {
		new DeviceCreationTest();
		new GUITest();
	}
	
	/**
	 * Führt alle Tests der Controller-Komponente aus.
	 */
	@Test
	public void testController() {
		new EventArgsTest();
		new NextStepTest();
		new PacketStateTest();
		new ViewTestPerformance();
	}
	
	/**
	 * Führt alle Tests der Model-Komponente aus.
	 */
	@Test
	public void testModel() {
		new DeviceTests();
		new TestPacket();
		// TestValidOutput's constructor declares IOException. Catching it and asserting false
		// turns it into a test failure rather than an error.
		try {
			new TestValidOutput();
		} catch (IOException e) {
			Assert.assertTrue(false);
		}
	}
	
	/**
	 * Führt alle Tests des Protokolls aus.
	 */
	@Test
	public void testProtocoll() {
		new TestGoBackN();
		new TestIllegalArguments();
		new TestSelectiveRepeat();
		new TestStopAndWait();
	}
}
