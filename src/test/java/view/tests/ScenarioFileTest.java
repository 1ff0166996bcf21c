/*
 * Drives the running program through its menus and dialogs to check scenario files and the stored
 * scenario list. Each test starts with Scenarios.xml deleted and the Host-Host scenario open. Menu
 * items are clicked through later, the dialog they open is caught with awaitDialog, and its
 * widgets are worked on the event thread with onEdt. File choosers are answered by choose, and
 * exported or hand-written files go into a temporary folder.
 */
package view.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static view.tests.Program.awaitDialog;
import static view.tests.Program.find;
import static view.tests.Program.later;
import static view.tests.Program.onEdt;
import static view.tests.Program.press;

import events.DeviceState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;

import model.parsing.xml.XmlParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import view.Device;
import view.Host;

/**
 * Scenario files (File > Open and Export) and the stored scenario list in Scenarios.xml.
 */
public class ScenarioFileTest {
	/**
	 * JUnit gives each test a fresh directory here and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Program p;

	@Before
	public void setUp() throws IOException {
		// Without this, names saved by an earlier test would show up in the scenario list
		// assertions, such as the single "Kept" expected below.
		new File("Scenarios.xml").delete();
		p = Program.english();
		p.openScenario("Scenariotests/Host-Host.xml");
	}

	@Test
	public void testExportAndOpen() throws IOException {
		File exported = new File(folder.getRoot(), "exported.xml");
		// The click is queued with later, so this thread is free to wait for the save dialog it
		// opens.
		later(() -> p.menuItem(0, 1).doClick());
		choose(awaitDialog(null), exported);
		assertTrue(exported.exists());

		p.openScenario("Scenariotests/Complex-full-traffic.xml");
		later(() -> p.menuItem(0, 0).doClick());
		choose(awaitDialog(null), exported);
		// Host-Host has two devices and the complex scenario has five, so two devices shows the
		// opened export replaced the current scenario.
		assertEquals(2, find(p.graph, Device.class).size());
		int host = find(p.graph, Host.class).get(0).getId();
		// Both host names are accepted because the test does not rely on the order in which find
		// returns hosts.
		assertTrue(Arrays.asList("Host A", "Host B").contains(((DeviceState) p.getComponentState(host)).getName()));
	}

	@Test
	public void testOpenNoScenarioKeepsProgramUsable() throws IOException {
		p.setScenarioName("Kept");
		// Stores "Kept" in the list, which the failed opens below must leave unchanged.
		p.saveScenario(-1);
		File text = folder.newFile("text.xml");
		Files.write(text.toPath(), "no scenario".getBytes());

		int before = find(p.graph, Host.class).get(0).getId();

		later(() -> p.menuItem(0, 0).doClick());
		choose(awaitDialog(null), text);
		// The file holds no scenario, so a message dialog appears and must be closed before the
		// checks.
		press(awaitDialog(null), "OK");
		// The canvas is empty, and so is the model behind it.
		assertEquals(null, p.getComponentState(before));
		// A host dropped on the emptied canvas still gets a state in the model, which shows the
		// program is still usable.
		Device host = p.drop(Host.class, 200, 200);
		assertEquals(1, find(p.graph, Device.class).size());
		assertTrue(p.getComponentState(host.getId()) instanceof DeviceState);

		try {
			p.openScenario(new File(folder.getRoot(), "missing.xml").getPath());
			fail("a missing file must end in an IOException");
		} catch (IOException e) {
			assertEquals(Arrays.asList("Kept"), p.getScenarioList().getScenarios());
		}
		File badNumber = folder.newFile("bad.xml");
		// pID holds the word "one" where a number is expected.
		Files.write(badNumber.toPath(), "<Scenario Name=\"Bad\"><Protocol pID=\"one\" /></Scenario>".getBytes());
		try {
			p.openScenario(badNumber.getPath());
			fail("a malformed number must end in an IOException");
		} catch (IOException e) {
			assertEquals(Arrays.asList("Kept"), p.getScenarioList().getScenarios());
		}
	}

	@Test
	public void testMoveInIndentedList() throws IOException {
		// The list is written by hand with indentation and line breaks, so the move runs on a file
		// whose entries are separated by whitespace.
		Files.write(new File("Scenarios.xml").toPath(),
				"<Scenarios>\n  <Scenario Name=\"A\" />\n  <Scenario Name=\"B\" />\n</Scenarios>".getBytes());
		later(() -> p.menuItem(1, 0).doClick());
		JDialog manage = awaitDialog(null);
		onEdt(() -> {
			find(manage, JTable.class).get(0).changeSelection(1, 0, false, false);
			// With row 1 ("B") selected, the fourth button moves it up, giving B then A.
			find(manage, JButton.class).get(3).doClick();
		});
		assertEquals(Arrays.asList("B", "A"), p.getScenarioList().getScenarios());
		press(manage, "OK");
	}

	@Test
	public void testStoredScenarioList() throws IOException {
		// This menu item asks for a name and stores the open scenario under it.
		later(() -> p.menuItem(0, 2).doClick());
		JDialog name = awaitDialog(null);
		onEdt(() -> find(name, JTextField.class).get(0).setText("Alpha"));
		press(name, "OK");
		assertEquals(Arrays.asList("Alpha"), p.getScenarioList().getScenarios());

		later(() -> p.menuItem(1, 0).doClick());
		JDialog manage = awaitDialog(null);
		JTable table = find(manage, JTable.class).get(0);
		List<JButton> buttons = find(manage, JButton.class);
		// The chooser opened by the first button belongs to the manage dialog, which is why
		// awaitDialog gets manage as owner.
		later(() -> buttons.get(0).doClick());
		choose(awaitDialog(manage), new File("Scenariotests/Complex-full-traffic.xml"));
		assertEquals(Arrays.asList("Alpha", "Complex-full-traffic"), p.getScenarioList().getScenarios());

		onEdt(() -> {
			table.changeSelection(1, 0, false, false);
			// The fourth button moves the selected second row up; the fifth button below undoes
			// that move.
			buttons.get(3).doClick();
		});
		assertEquals(Arrays.asList("Complex-full-traffic", "Alpha"), p.getScenarioList().getScenarios());
		onEdt(() -> buttons.get(4).doClick());
		assertEquals(Arrays.asList("Alpha", "Complex-full-traffic"), p.getScenarioList().getScenarios());

		File exported = new File(folder.getRoot(), "one.xml");
		onEdt(() -> table.changeSelection(1, 0, false, false));
		later(() -> buttons.get(1).doClick());
		choose(awaitDialog(manage), exported);
		// The export is read back with XmlParser directly, apart from the GUI, to check it holds
		// the selected scenario.
		assertEquals("Complex-full-traffic", new XmlParser(null).loadScenario(exported.getPath()).getScenarioState().getName());

		onEdt(() -> {
			table.changeSelection(0, 0, false, false);
			// The third button removes the selected first row, "Alpha".
			buttons.get(2).doClick();
		});
		assertEquals(Arrays.asList("Complex-full-traffic"), p.getScenarioList().getScenarios());
		press(manage, "OK");

		JComboBox<?> scenarios = find(p.gui.getContentPane(), JComboBox.class).get(1);
		// Index 2 of the second combo box loads the remaining stored scenario, and the five
		// devices confirm the complex scenario is on the canvas.
		onEdt(() -> scenarios.setSelectedIndex(2));
		assertEquals("Complex-full-traffic", p.getScenarioState().getName());
		assertEquals(5, find(p.graph, Device.class).size());
	}

	/** Picks the file in the file chooser that the window opened and approves it. */
	private static void choose(JDialog chooser, File file) {
		onEdt(() -> {
			JFileChooser fc = find(chooser, JFileChooser.class).get(0);
			fc.setSelectedFile(file.getAbsoluteFile());
			fc.approveSelection();
		});
		// Waits on the event thread until the work queued by approving has run, so callers see its
		// result.
		onEdt(() -> { });
	}
}
