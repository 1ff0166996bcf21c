package view.tests;

import controller.Controller;

import events.Settings;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import model.Model;

import view.Device;
import view.Edge;
import view.GUI;
import view.Graph;
import view.Host;
import view.StaticHost;
import view.StaticRouter;

/**
 * The program as Controller.main starts it, with the window's parts at hand for a test: the canvas,
 * the palette, the menus and the modal dialogs that the window opens.
 */
public class Program extends Controller {
	public GUI gui;
	public Graph graph;

	static {
		// MouseEvent's class initializer takes the AWT lock. Run before any window shows, as the
		// toolkit thread holds that lock while it makes a MouseEvent for the pointer entering a new
		// window, and a test making the first MouseEvent then would wait for it forever.
		MouseEvent.getMouseModifiersText(0);
	}

	public Program() {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		start();
		for (Frame f : Frame.getFrames()) {
			if (f instanceof GUI && !before.contains(f)) gui = (GUI) f;
		}
		graph = (Graph) ((BorderLayout) gui.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
		// The X server may still report the window at its packed size; wait until it has settled.
		try {
			new Robot().waitForIdle();
		} catch (AWTException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the program in English, whatever an earlier run left in Settings.xml. */
	public static Program english() throws IOException {
		saveEnglish();
		return new Program();
	}

	public static void saveEnglish() throws IOException {
		Settings s = new Settings();
		s.setLanguage(Locale.US);
		new Model().saveSettings(s);
	}

	@Override
	public Model getModel() {
		return super.getModel();
	}

	/** The menu at the given place of the menu bar, whatever the language. */
	public JMenu menu(int menu) {
		return find(gui.getContentPane(), JMenuBar.class).get(0).getMenu(menu);
	}

	public JMenuItem menuItem(int menu, int item) {
		return menu(menu).getItem(item);
	}

	/** Drags a host or a router from the palette onto the canvas at x, y and returns it. */
	public Device drop(Class<? extends Device> kind, int x, int y) {
		Class<? extends Device> entry = kind == Host.class ? StaticHost.class : StaticRouter.class;
		Device palette = find(gui.getContentPane(), entry).get(0);
		onEdt(() -> {
			// Converted on the event thread, after any pending layout of the window.
			Point to = SwingUtilities.convertPoint(graph, x, y, palette);
			palette.mousePressed(mouse(palette, 0, 0, 1));
			palette.mouseDragged(mouse(palette, to.x, to.y, 1));
			palette.mouseReleased(mouse(palette, to.x, to.y, 1));
		});
		Device newest = null;
		for (Device d : find(graph, Device.class)) {
			if (newest == null || d.getId() > newest.getId()) newest = d;
		}
		return newest;
	}

	/** Drags a line from the border of one device onto another. */
	public static void connect(Device from, Device to) {
		onEdt(() -> {
			MouseEvent border = mouse(from, 2, from.getHeight() / 2, 1);
			from.mouseMoved(border);
			from.mousePressed(border);
			to.mouseEntered(mouse(to, 5, 5, 0));
			from.mouseReleased(border);
		});
	}

	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}

	public static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs a gesture that opens a modal dialog; the dialog is then answered with awaitDialog. */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Waits for a dialog other than the given one to show. */
	public static JDialog awaitDialog(JDialog other) {
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int w = windows.length - 1; w >= 0; w--) {
				if (windows[w] instanceof JDialog && windows[w] != other && windows[w].isShowing()) {
					return (JDialog) windows[w];
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no dialog showed");
	}

	/** Presses the button with the given text and waits until the window has handled it. */
	public static void press(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				onEdt(b::doClick);
				onEdt(() -> { });
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The middle of an arrow, in the canvas's coordinates. */
	public static Point midpoint(Edge e) {
		return new Point(e.getX() + (e.getStartPoint().x + e.getEndPoint().x) / 2,
				e.getY() + (e.getStartPoint().y + e.getEndPoint().y) / 2);
	}

	public static MouseEvent mouse(Component c, int x, int y, int clicks) {
		return new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, clicks, false);
	}

	public static KeyEvent delete(Component c) {
		return new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE,
				KeyEvent.CHAR_UNDEFINED);
	}
}
