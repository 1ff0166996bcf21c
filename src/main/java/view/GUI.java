/*
 * Builds and runs the main Swing window of a protocol simulation tool. A menu bar and a toolbar
 * share one set of Action objects, and the window holds a central graph canvas, a side palette and
 * modal dialogs for settings and scenario management. User input is routed to the Controller,
 * while controller notifications arrive through the Observer update method and are pushed into the
 * graph or the protocol drop-down. The scenario drop-down, the scenario menu and the management
 * table are all rebuilt from the controller's scenario list, and currentScenarioID tracks the
 * selected drop-down index across those rebuilds. Selection changes made by the code itself detach
 * the frame's ItemListener first, so they do not trigger scenario loading or protocol changes.
 */
package view;

import controller.Controller;

import events.ComponentState;
import events.EventArgs;
import events.GoBackNState;
import events.ProtocolState;
import events.SelectiveRepeatState;
import events.Settings;
import events.StopAndWaitState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

/**
 * The frame is its own listener for the sliders, drop-downs and scenario-manager buttons, so each
 * handler dispatches by comparing the event source with the fields below. The key listener methods
 * are empty.
 */
public class GUI extends JFrame implements KeyListener, Observer, ChangeListener, ItemListener, ActionListener {
	/** List of all scenarios */
	private List<String> scenarioList;

	/** all Menu Items in scenarios group */
	private List<JMenuItem> items;
	/** Table of all scenarios */
	private JTable listOfScenarios;
	/** Table Head */
	private String[] columnNames = new String[1];

	/**
	 * Rebuilt each time the protocol settings dialog opens. They are kept as fields so that
	 * stateChanged can recognise them as event sources and update the matching labels.
	 */
	private JSlider timeoutSlide = null;
	private JSlider windowSlide = null;
	private JLabel timeoutLabel;
	private JLabel windowLabel;
	/**
	 * Shared by the management table. Its cells are made read-only in the constructor, and
	 * updateTable replaces its rows.
	 */
	private DefaultTableModel tableModel;

	/* Buttons */
		private JButton add;
		/**
		 * Buttons of the scenario manager dialog, recreated every time it opens. actionPerformed
		 * matches the event source against the current instances.
		 */
		private JButton export;
		private JButton remove;
		private JButton up;
		private JButton down;
		
	/* Tool Bar Items */
		private JSlider speed_Slide;
		private JToolBar toolBar;
	
	/* Pannels */	
		private JPanel topPanel;
		private JPanel spacerPanel;
	
	/* Labels */
		private JLabel scenarioLabelToolbar;
		private JLabel protocolLabelToolbar;
		private JLabel speedLabelToolbar;
	
	/* Drops */	
		private JComboBox szenarienDrop;
		/**
		 * Drop-down for the protocol. Its item listener is detached whenever the code itself
		 * selects or renames an entry.
		 */
		private JComboBox protocolDrop;

	/* Menu Items */
		private JMenuBar menu;
		private JMenu file;
		private JMenu scenarien;
		private JMenu control;
		private JMenu extras;
		private JMenu help;
	
		private JMenuItem d_open;
		private JMenuItem d_export;
		private JMenuItem d_add;
		private JMenuItem d_exit;
		private JMenuItem s_manage;
		private JMenuItem st_start;
		private JMenuItem st_stop;
		private JMenuItem st_step;
		private JMenuItem ex_settings;
		private JMenuItem ex_prSettings;
		private JMenuItem hlp_about;
		
	/* Actions */
		private Action openA;
		private Action exportA;
		private Action exitA;
		private Action playA;
		private Action stopA;
		private Action stepA;
		private Action settingsA;
		private Action addA;
		private Action prSettingsA;
		private Action aboutA;
		
	/* Miscellaneous */
	private ResourceBundle language = ResourceBundle.getBundle("view.Languages", Locale.US);	
	/**
	 * Index into szenarienDrop, not a position in scenarioList. Index 0 is the empty scenario and
	 * 1 opens the manager. Saved scenarios follow from 2, and an unsaved new scenario, when
	 * present, is appended last. For the scenario list ["A", "B"], "B" sits at index 3 and a new
	 * scenario at index 4.
	 */
	private int currentScenarioID = 0;
	private Controller controller;
	private Graph graph;
	/**
	 * While either flag is set, editEmptyScenario appends the "new scenario" entry with id -3.
	 * addNewItem is a one-shot request that updateScenarioDrop consumes, so the entry survives a
	 * rebuild.
	 */
	boolean isNewScenario = true;
	boolean addNewItem = false;
	/**
	 * Icons for the manager's move buttons, loaded from the classpath when the frame is created.
	 */
	final Icon upIcon = new ImageIcon(getClass().getResource("/view/up.gif"));
	final Icon downIcon = new ImageIcon(getClass().getResource("/view/down.png"));
	
	
	/**
	 * Constructor
	 * @param s settings of the application, may be null
	 * @param c controller of the application
	 */
	public GUI(Settings s, Controller c) {
		// Controller is loaded and initialized 
		controller = c;
		
		// If the settings file contained a language, the current Locale is changed to this one
		if (s != null && s.getLanguage() != null) {
			// Settings may be null or carry no language; in both cases the US bundle from the
			// field initialiser stays.
			language = ResourceBundle.getBundle("view.Languages", s.getLanguage());
		}
		
		// Loads the labelstring "scenarios" to the array that is contained in current columnNames[0] 
		columnNames[0] = language.getString("scenarios"); 
		// The controller's scenario starts under the localised "new scenario" name until the user
		// saves it under another name.
		controller.setScenarioName(language.getString("newScenario"));

		topPanel = new JPanel();
		// Two rows: addmenu puts the menu bar in the first row and addtoolbar puts the toolbar in
		// the second.
		topPanel.setLayout(new GridLayout(2, 1));
		add(topPanel, BorderLayout.NORTH);

		// Loads all available scenarios from their files 
		scenarioList = controller.getScenarioList().getScenarios();
		tableModel = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int column) {
				// The scenario table is display-only. Rows can still be selected, so the manager
				// buttons can read the selected row.
				return false;
			};
		}; 
		
		graph = new Graph(this);
		Box bv = Box.createVerticalBox();
		// This second Graph becomes the palette on the east edge, holding the static host and
		// router entries in a vertical box.
		Graph dragGraph = new Graph(this);
		
		dragGraph.setLayout(new BorderLayout());

		DraggableHost dHost = new DraggableHost(graph);
		// The draggable host starts hidden and is added to the frame itself. It is passed, with
		// the canvas and the palette, to the static host shown in the palette; the router below
		// follows the same pattern.
		dHost.setVisible(false);
		add(dHost);
		StaticHost sHost = new StaticHost(graph, dragGraph, dHost);
		bv.add(sHost);

		DraggableRouter dRouter = new DraggableRouter(graph);
		dRouter.setVisible(false);
		add(dRouter);
		StaticRouter sRouter = new StaticRouter(graph, dragGraph, dRouter);
		bv.add(sRouter);

		dragGraph.add(bv, BorderLayout.NORTH);
		dragGraph.setBackground(new Color(240, 240, 240));

		this.setLayout(new BorderLayout());

		// Add all components to the content pane
		Container cp = this.getContentPane();
		cp.add(topPanel, BorderLayout.NORTH);
		cp.add(graph);
		cp.add(dragGraph, BorderLayout.EAST);
		repaint();

		// Sets all Actions, Menu Items, Tool bar items and buttons
		action();
		// Order matters. The menu and toolbar are built from the Actions that action() creates.
		// addmenu must run before addtoolbar, because updateScenarioMenu treats a still-null
		// szenarienDrop as the signal to create the scenario menu.
		addmenu();
		addtoolbar();
		// Shows the Frame
		setFrame();
		// Absolute positioning for the graph components
		graph.setLayout(null);
		// After setFrame has packed and sized the window, the canvas's current size is fixed as
		// its preferred size, since the null layout no longer computes one.
		graph.setPreferredSize(graph.getSize());
	}

	private void setFrame() {
		this.pack();
		this.setTitle("VisCaS");
		// setSize after pack replaces the packed size with a fixed 800 by 600 window, which
		// setResizable(false) then keeps.
		this.setSize(800, 600);
		// DISPOSE_ON_CLOSE makes the window's close button call the overridden dispose, so closing
		// the window also ends the program through the controller.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setVisible(true);
	}
	/**
	 * Returns 	<code>true</code> if a scenario is currently simulated <br>
	 *  		<code>false</code> if ot
	 * @return currently running simulation
	 */
	public boolean isInSimulation() {
		return controller.isInSimulationMode();
	}
	
	/**
	 * Returns 	<code>true</code> if mode is paused <br>
	 *  		<code>false</code> if ot
	 * @return paused state
	 */
	public boolean isPaused() {
		return controller.isPaused();
	}

	/**
	 * Returns the current language set
	 * @return current language bundle
	 */
	public ResourceBundle getLanguage() {
		return language;
	}
	
	// Methods
	/**
	 * Initialilizes ComponentRepresentations in Graph Package
	 * @param e arguments of the event to be changed
	 */
	void sendState(EventArgs e) {
		// An edit marks the canvas as an unsaved scenario: the "new scenario" entry is appended
		// and selected before the change is sent to the controller. Errors from the controller are
		// only printed to standard output.
		editEmptyScenario();
		try {
			controller.changeObjectState(e);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		// JFrame.add forwards to the content pane, so this places the canvas in the centre region
		// again after the change.
		this.add(graph);
	}
	
	public EventArgs getState(int id) {
		// Delegates to the controller; the result is whatever state the controller holds for that
		// component id.
		return controller.getComponentState(id);
	}
	
	/**
	 * Changes the passed component states within the controller
	 * @param e arguments of the event to be changed
	 */
	void setState(EventArgs e) {
		// Unlike sendState, this does not touch the scenario drop-down, so the scenario is not
		// marked as new.
		try {
			controller.changeObjectState(e);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		this.add(graph);
	}
	
	// Actions
	private void action() {
		// Inside the anonymous actions below, this refers to the action, so the frame is captured
		// here as the parent for error dialogs.
		final GUI localGUI = this;
		
		// Open Action
		final Icon open = new ImageIcon(getClass().getResource("/view/open.gif"));
		openA = new AbstractAction() {
			// Fill Action with given attributes
			{
				putValue(NAME, language.getString("open"));
				putValue(SMALL_ICON, open);
				putValue(SHORT_DESCRIPTION, language.getString("openToolTip"));
				putValue(MNEMONIC_KEY, KeyEvent.VK_O);
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
			}
			// Open the selected file
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Most actions are ignored while a simulation is running or paused. Play, stop,
				// step and exit are the exceptions.
				if(!controller.isInSimulationMode() && !controller.isPaused()) {
					String open = showOpen();

					if (open != null) {
						try {
							// The canvas and drop-down are cleared first, and a "new scenario"
							// entry may be appended, so the file's scenario is loaded onto an
							// empty canvas.
							graph.reset();
							currentScenarioID = 0;
							updateScenarioDrop();
							editEmptyScenario();
							controller.openScenario(open);
						} catch (IOException e) {
							// The canvas is already cleared, so the model starts anew to match it.
							controller.newScenario();
							JOptionPane.showMessageDialog(localGUI, language.getString("openError"), language.getString("error"), JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		};
		
		// Add Action
		final Icon add = new ImageIcon(getClass().getResource("/view/hinzu.gif"));
		addA = new AbstractAction() {
			// Fill Action with given attributes
			{
				putValue(NAME, language.getString("add"));
				putValue(SMALL_ICON, add);
				putValue(SHORT_DESCRIPTION, language.getString("addToolTip"));
				putValue(MNEMONIC_KEY, KeyEvent.VK_H);
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.CTRL_MASK));
			}
			// Store Name of the added item
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!controller.isInSimulationMode() && !controller.isPaused()) {
					try {
						String name = JOptionPane.showInputDialog(language.getString("scenarioName"));
						
						if(name != null) {
							controller.setScenarioName(name);
							controller.saveScenario(-1);
							// The new index is the item count, minus one if the unsaved entry is
							// selected, because that entry is not re-added by the rebuild.
							// Example: with scenarios A and B plus the unsaved entry there are
							// five items, so index 4 is chosen, the slot right after B.
							currentScenarioID = szenarienDrop.getItemCount();
							if(((ExtendedItem) szenarienDrop.getSelectedItem()).getId() == -3) {
								currentScenarioID--;
							}
							updateScenarioList();
							// setScenario selects by name with the listener detached, so the saved
							// scenario is not reloaded.
							setScenario(name);
						}
					} catch (FileNotFoundException e) {
						JOptionPane.showMessageDialog(localGUI, language.getString("importError"), language.getString("error"), JOptionPane.ERROR_MESSAGE);
					} catch (IOException e) {
						JOptionPane.showMessageDialog(localGUI, language.getString("importError"), language.getString("error"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};
		
		// Settings Action
		final Icon settings = new ImageIcon(getClass().getResource("/view/einstellungen.gif"));
		settingsA = new AbstractAction() {
			// Fill Action with given attributes
			{
				putValue(NAME, language.getString("settings"));
				putValue(SMALL_ICON, settings);
				putValue(SHORT_DESCRIPTION, language.getString("settingsToolTip"));
				putValue(MNEMONIC_KEY, KeyEvent.VK_E);
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
			}
			// Open the global settings window
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!controller.isInSimulationMode() && !controller.isPaused()) {
					globalSettings(); 
				}
			}
		};
		
		// Export Action
		final Icon export = new ImageIcon(getClass().getResource("/view/export.gif"));
		exportA = new AbstractAction() {
			// Fill Action with given attributes
			{
				putValue(NAME, language.getString("export"));
				putValue(SMALL_ICON, export);
				putValue(SHORT_DESCRIPTION, language.getString("exportToolTip"));
				putValue(MNEMONIC_KEY, KeyEvent.VK_X);
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
			}
			// Export the current scenario to a chosen file
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!controller.isInSimulationMode() && !controller.isPaused()) {
					// When the unsaved entry is selected, the user is asked for a name first.
					// Cancelling keeps the current name, and the export still goes ahead.
					if(((ExtendedItem) szenarienDrop.getSelectedItem()).getId() == -3) {
						String name = JOptionPane.showInputDialog(language.getString("scenarioName"));
						
						if(name != null) {
							controller.setScenarioName(name);
						}
					}
					String export = showExport();

					if (export != null) {
						try {
							controller.saveScenario(export);
						} catch (IOException e) {
							JOptionPane.showMessageDialog(localGUI, language.getString("exportError"), language.getString("error"), JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		};
		
		// Exit Action
		exitA = new AbstractAction() {
			// Fill Action with given attributes
			{
				putValue(NAME, language.getString("close"));
				putValue(SHORT_DESCRIPTION, language.getString("closeToolTip"));
				putValue(MNEMONIC_KEY, KeyEvent.VK_B);
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
			}
			// Close the application
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Calls the overridden dispose, which also tells the controller to end the
				// program.
				dispose();
			}
		};

		// Play Action
		final Icon start = new ImageIcon(getClass().getResource("/view/play.gif"));
		playA = new AbstractAction() {
			// Fill Action with given attributes
			{
				putValue(NAME, language.getString("play/pause"));
				putValue(SMALL_ICON, start);
				putValue(SHORT_DESCRIPTION, language.getString("play/pauseToolTip"));
				putValue(MNEMONIC_KEY, KeyEvent.VK_S);
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
			}
			// Start or pause the simulations playback
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Toggles playback. The editing controls are disabled only if the controller
				// reports simulation mode after the toggle, and only the stop action enables them
				// again.
				controller.startOrPauseSimulation();
				if(controller.isInSimulationMode()) {
					updateSimulationGroup(false);
				}
			}
		};
		
		// Stop Action
		final Icon stop = new ImageIcon(getClass().getResource("/view/stop.gif"));
		stopA = new AbstractAction() {
			// Fill Action with given attributes
			{
				putValue(NAME, language.getString("stop"));
				putValue(SMALL_ICON, stop);
				putValue(SHORT_DESCRIPTION, language.getString("stopToolTip"));
				putValue(MNEMONIC_KEY, KeyEvent.VK_T);
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
			}
			// Stop the current simulation
			@Override
			public void actionPerformed(ActionEvent arg0) {
				controller.stopSimulation();
				updateSimulationGroup(true);
			}
		};

		// Step Action
		final Icon step = new ImageIcon(getClass().getResource("/view/step.gif"));
		stepA = new AbstractAction() {
			// Fill Action with given attributes
			{
				putValue(NAME, language.getString("step"));
				putValue(SMALL_ICON, step);
				putValue(SHORT_DESCRIPTION, language.getString("stepToolTip"));
				putValue(MNEMONIC_KEY, KeyEvent.VK_E);
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
			}
			// Make a step forward in the simulation
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// As with play, the controls are disabled only when the step leaves the controller
				// in simulation mode.
				controller.stepForward();
				if(controller.isInSimulationMode()) {
					updateSimulationGroup(false);
				}
			}
		};
	
		// Protocol Settings Action
		final Icon prSettings = new ImageIcon(getClass().getResource("/view/protokoll-einstellungen.gif"));
		prSettingsA = new AbstractAction() {
			// Fill Action with given attributes
			{
				putValue(NAME, language.getString("protocolSettings"));
				putValue(SMALL_ICON, prSettings);
				putValue(SHORT_DESCRIPTION, language.getString("protocolToolTip"));
				putValue(MNEMONIC_KEY, KeyEvent.VK_E);
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
			}
			// Open the protocol settings window
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!controller.isInSimulationMode() && !controller.isPaused()) {
					protocolSettings(); 
				}
			}
		};
		
		// About Action
		aboutA = new AbstractAction() {
			// Fill Action with given attributes
			{
				putValue(NAME, language.getString("about"));
			}
			// Open the about window
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!controller.isInSimulationMode() && !controller.isPaused()) {
					// Shown only outside a simulation. The text is fixed and is not taken from the
					// language bundle.
					JOptionPane.showMessageDialog(localGUI, "VisCaS 1.0\nBeispiel-Abteilung\nwww.department.example\n\n" +
							 "Autoren:\n" +
							 "Anna Muster, Bernd Beispiel, Clara Probe,\n" +
							 "Daniel Test, Eva Muster, Felix Beispiel,\n" +
							 "Gerda Probe, Hans Test, Ines Muster\n\n",
							 language.getString("about"),
							 JOptionPane.INFORMATION_MESSAGE);
				}
			}
		};
	}

	private void addmenu() {
		// Create new Menu
		this.menu = new JMenuBar();
		topPanel.add(menu);
		// file Menu
		file = new JMenu(language.getString("file"));
		// Menu mnemonics are fixed characters; setLanguage does not change them.
		file.setMnemonic('D');
		menu.add(file);

		d_open = new JMenuItem(openA);
		file.add(d_open);
		d_export = new JMenuItem(exportA);
		file.add(d_export);
		d_add = new JMenuItem(addA);
		file.add(d_add);
		d_exit = new JMenuItem(exitA);
		file.add(d_exit);

		// Scenario Menu
		updateScenarioMenu();
		
		// Control Menu
		control = new JMenu(language.getString("control"));
		control.setMnemonic('t');
		menu.add(control);

		st_start = new JMenuItem(playA);
		control.add(st_start);

		st_stop = new JMenuItem(stopA);
		control.add(st_stop);

		st_step = new JMenuItem(stepA);
		control.add(st_step);
		
		// Extras Menu
		extras = new JMenu(language.getString("tools"));
		extras.setMnemonic('E');
		menu.add(extras);

		ex_settings = new JMenuItem(settingsA);
		extras.add(ex_settings);

		ex_prSettings = new JMenuItem(prSettingsA);
		extras.add(ex_prSettings);

		// Help Menu
		help = new JMenu(language.getString("help"));
		help.setMnemonic('H');
		menu.add(help);
		
		hlp_about = new JMenuItem(aboutA);
		help.add(hlp_about);
	}

	private void addtoolbar() {
		// Create toolbar
		toolBar = new JToolBar();
		toolBar.setSize(200, 15);
		topPanel.add(toolBar);

		toolBar.add(playA);
		toolBar.add(stopA);
		toolBar.add(stepA);

		// speed
		speedLabelToolbar = new JLabel(" " + language.getString("speed"));
		speedLabelToolbar.setHorizontalAlignment(SwingConstants.CENTER);
		toolBar.add(this.speedLabelToolbar);
		speed_Slide = new JSlider();
		// JSlider defaults to a range of 0 to 100, so 100 is its maximum. The value is set before
		// the listener is attached, so no speed is sent at startup.
		speed_Slide.setValue(100);
		speed_Slide.addChangeListener(this);
		toolBar.add(speed_Slide);

		// Protocol
		spacerPanel = new JPanel();
		spacerPanel.setLayout(new GridLayout(2, 1));
		toolBar.add(spacerPanel);

		protocolLabelToolbar = new JLabel(" " + language.getString("protocol"));
		protocolLabelToolbar.setHorizontalAlignment(SwingConstants.CENTER);
		toolBar.add(protocolLabelToolbar);

		protocolDrop = new JComboBox();
		// Each protocol item carries its protocol ID
		protocolDrop.addItem(new ExtendedItem("Stop-And-Wait", 0));
		protocolDrop.addItem(new ExtendedItem("Go-Back-N", 1));
		protocolDrop.addItem(new ExtendedItem("Go-Back-N " + language.getString("with") + " NACK", 2));
		protocolDrop.addItem(new ExtendedItem("Selective-Repeat", 3));
		protocolDrop.addItem(new ExtendedItem("Selective-Reject", 4));
		// The initial selection is taken from the controller before the listener is attached, so
		// it is not sent back as a protocol change.
		protocolDrop.setSelectedIndex(controller.getProtocolState().getProtocolId());
		
		protocolDrop.addItemListener(this);
		toolBar.add(protocolDrop);
		toolBar.add(prSettingsA);

		// Scenario
		scenarioLabelToolbar = new JLabel(" " + language.getString("scenarios"));
		scenarioLabelToolbar.setHorizontalAlignment(SwingConstants.CENTER);
		toolBar.add(scenarioLabelToolbar);
		
		// This first call creates the scenario drop-down. The frame registers as its listener at
		// the end of updateScenarioDrop.
		updateScenarioDrop();
		toolBar.add(szenarienDrop);
		toolBar.add(openA);
		toolBar.add(addA);
		toolBar.add(exportA);
		toolBar.add(settingsA);
	}

	private String showOpen() {
		return showOpen(this);
	}

	private String showOpen(Component parent) {
		// Make a new file chooser
		JFileChooser fc = new JFileChooser();
		
		// Only XML files are allowed
		fc.setFileFilter(new FileFilter() {
			// Accept all XML files
			@Override
			public boolean accept(File f) {
				// Directories are accepted so the user can navigate. The extension check ignores
				// case, so "a.XML" is listed.
				if (f.isDirectory() || f.getName().toLowerCase().endsWith(".xml")) {
					return true;
				} else {
					return false;
				}
			}
			
			@Override
			public String getDescription() {
				return "XML";
			}
		});

		// Return the selected file
		int state = fc.showOpenDialog(parent);

		if (state == JFileChooser.APPROVE_OPTION) {
			// Returns an absolute path, or null on cancel or error; callers use null to skip
			// loading.
			return fc.getSelectedFile().getAbsolutePath();
		} else {
			return null;
		}
	}

	private String showExport() {
		return showExport(this);
	}

	private String showExport(Component parent) {
		// Make a new file chooser
		JFileChooser fc = new JFileChooser();
		
		// Only XML files are allowed
		fc.setFileFilter(new FileFilter() {
			// Accept all XML files
			@Override
			public boolean accept(File f) {
				if (f.isDirectory() || f.getName().toLowerCase().endsWith(".xml")) {
					return true;
				} else {
					return false;
				}
			}
			
			@Override
			public String getDescription() {
				return "XML";
			}
		});

		// Return the selected file
		int state = fc.showSaveDialog(parent);

		if (state == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// The check is case-sensitive: "run" becomes "run.xml" and "run.XML" becomes
			// "run.XML.xml", although the filter lists both.
			if (!file.getName().endsWith(".xml")) {
				return file.getAbsolutePath() + ".xml";
			} else {
				return file.getAbsolutePath();
			}
		} else {
			return null;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The window is released first, then the controller is told to end the program. Both the
		// exit action and the window's close button reach this method.
		controller.endProgram();
	}
	
	// Observer
	/*
	 * (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		// Component updates go straight to the canvas. Protocol updates re-select the drop-down
		// with the listener detached, so itemStateChanged does not send the same protocol back to
		// the controller.
		if (arg1 instanceof ComponentState) {
			graph.changeComponentState((ComponentState) arg1);
		} else if (arg1 instanceof ProtocolState) {
			protocolDrop.removeItemListener(this);
			protocolDrop.setSelectedIndex(((ProtocolState) arg1).getProtocolId());
			protocolDrop.addItemListener(this);
		}
	}

	// Methods
	private void setScenario(String name) {
		// The listener is detached so that this selection is not treated as a user choice that
		// would reload a scenario.
		szenarienDrop.removeItemListener(this);
		szenarienDrop.setSelectedItem(name);
		szenarienDrop.addItemListener(this);
	}
	
	/**
	 * false disables every control that could change the scenario or the settings during a
	 * simulation, and true restores them. The exit action and the simulation controls are left as
	 * they are.
	 */
	private void updateSimulationGroup(boolean b) {
		protocolDrop.setEnabled(b);
		szenarienDrop.setEnabled(b);
		openA.setEnabled(b);
		addA.setEnabled(b);
		exportA.setEnabled(b);
		settingsA.setEnabled(b);
		prSettingsA.setEnabled(b);
		aboutA.setEnabled(b);
		
		// Every entry in the scenario menu is toggled, including the manager entry.
		for(Component item: scenarien.getMenuComponents()) {
			((JMenuItem) item).setEnabled(b);
		}
	}
	
	/**
	 * Reloads the list from the controller and rebuilds the three views of it in turn. The
	 * drop-down rebuild relies on currentScenarioID and addNewItem having been set beforehand.
	 */
	private void updateScenarioList() {
		scenarioList = controller.getScenarioList().getScenarios();
		updateTable();
		updateScenarioDrop();
		updateScenarioMenu();
	}
	
	private void updateTable() {
		// Builds one column per row; an empty list yields a table with only the header.
		String[][] scenarioListAsArray = new String[scenarioList.size()][1];
		int index = 0;
		
		for (String scenario : scenarioList) {  
			scenarioListAsArray[index][0] = scenario;
	    	index++;
	    }
		tableModel.setDataVector(scenarioListAsArray, columnNames);
	}
	
	private void updateScenarioDrop() {
		if(szenarienDrop == null) {
			szenarienDrop = new JComboBox();
		} else {
			// The listener is detached before clearing, because removing items changes the
			// selection and would otherwise fire itemStateChanged.
			szenarienDrop.removeItemListener(this);
			szenarienDrop.removeAllItems();
		}
		
		// Insert empty scenario
		szenarienDrop.addItem(new ExtendedItem(language.getString("empty"), -1));
		// Insert manage scenarios
		szenarienDrop.addItem(new ExtendedItem(language.getString("manageScenarios"), -2));
		
		// Insert scenarios
		int i = 0;
		for (String name : scenarioList) {
			// Item ids are positions in scenarioList, so a saved scenario's id equals its
			// drop-down index minus 2.
			szenarienDrop.addItem(new ExtendedItem(name, i));
			i++;
		}
		// editEmptyScenario appends and selects the unsaved entry and updates currentScenarioID,
		// but it re-attaches the listener. The listener is detached again so that the final
		// selection below stays silent.
		if(addNewItem) {
			editEmptyScenario();
			szenarienDrop.removeItemListener(this);
			addNewItem = false;
		}
		
		// Selects the tracked index without notifying, because the listener is attached only after
		// this. currentScenarioID must lie within the rebuilt item count.
		szenarienDrop.setSelectedIndex(currentScenarioID);
		szenarienDrop.addItemListener(this);
	}
	
	private void updateScenarioMenu() {
		// szenarienDrop is still null only during the first call from addmenu, which is when the
		// menu is created. Later calls empty the menu and refill it.
		if(szenarienDrop == null) {
			scenarien = new JMenu(language.getString("scenarios"));
			scenarien.setMnemonic('S');
			menu.add(scenarien);
		} else {
			scenarien.removeAll();
		}
				
		// Open Scenario Manager Window
		s_manage = new JMenuItem(language.getString("manageScenarios"));
		s_manage.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) {
				if(!controller.isInSimulationMode() && !controller.isPaused())
					manageScenarios();
			}
		});
		scenarien.add(s_manage);
		
		// select scenario sub items
		items = new LinkedList<JMenuItem>();
		// The menu mirrors the drop-down without the manager entry: first the empty scenario with
		// id -1, then the saved scenarios with their list positions.
		items.add(new ExtendedItem(language.getString("empty"), -1));
		int i = 0;
		for (String name : scenarioList) {
			items.add(new ExtendedItem(name, i));
			i++;
		}

		for (final JMenuItem item : items) {
			scenarien.add(item);
			
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if(!controller.isInSimulationMode() && !controller.isPaused()) {
						// The menu entry's id picks the scenario. openScenario repeats the
						// simulation check before loading it.
						int scenario = ((ExtendedItem) e.getSource()).getId();
						openScenario(scenario);
						szenarienDrop.setSelectedItem(e.getSource());
					}
				}
			});
		}
	}

	private void globalSettings(){
		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new GridLayout(1,2));
		
		// add languages
		JLabel languageLabel = new JLabel(language.getString("language"));
		languageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		settingsPanel.add(languageLabel);
		
		final JComboBox languageSelect = new JComboBox();
		languageSelect.addItem("Deutsch");
		languageSelect.addItem("English");
		settingsPanel.add(languageSelect);
		
		// Select current language
		if(language.getLocale().equals(Locale.GERMAN)){
			// The locale comparison is exact. Only a bundle whose locale equals Locale.GERMAN
			// preselects "Deutsch"; any other locale preselects "English".
			languageSelect.setSelectedIndex(0);
		} else {
			languageSelect.setSelectedIndex(1);
		}
		
		// Show global-settings pane
		int result = JOptionPane.showConfirmDialog(settingsPanel, settingsPanel, language.getString("globalsettings"), JOptionPane.OK_CANCEL_OPTION);
		
		// If the user selects the Ok-Button, the new language will be set
		if (result == JOptionPane.OK_OPTION) {
			// Cancelling or closing the dialog leaves the language unchanged. The two drop-down
			// strings map to Locale.GERMAN and Locale.US.
			String selectedLanguage = String.valueOf(languageSelect.getSelectedItem());
			if(selectedLanguage.equals("Deutsch")){
				setLanguage(Locale.GERMAN);
			} else if(selectedLanguage.equals("English")){
				setLanguage(Locale.US);
			}
		}

	}

	private void protocolSettings(){
		ProtocolState state = controller.getProtocolState();
		// The id decides which state class the ProtocolState is cast to and which sliders appear.
		// Id 0 shows a timeout slider only; ids 1–2 and 3–4 also show a window-size slider.
		int protocolId = state.getProtocolId();
		JPanel dialogPanel = new JPanel();
		JPanel textPanel = new JPanel();
		dialogPanel.setLayout(new BorderLayout());
		
		JLabel warningLabel = new JLabel(language.getString("warning"));
		warningLabel.setPreferredSize(new Dimension((int) warningLabel.getPreferredSize().getWidth(),50));
		warningLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		warningLabel.setForeground(Color.RED);
		textPanel.add(warningLabel);
		
		dialogPanel.add(textPanel, BorderLayout.SOUTH);
		
		JPanel settingsPanel = new JPanel();
		
		// Fill settings dialog according to the current protocol
		switch (protocolId) {
			// Stop-And-Wait
			case 0:
				StopAndWaitState s1 = (StopAndWaitState) state;

				// Timeout Label
				timeoutLabel = new JLabel(language.getString("timeout"));
				timeoutLabel.setHorizontalAlignment(SwingConstants.CENTER);
				
				// Timeout in ms
				timeoutSlide = new JSlider();
				timeoutSlide.setMaximum(2000);
				// The listener is attached before setValue, so stateChanged writes the current
				// value into the label. A stored timeout of 50 equals the slider's default, fires
				// no change event and leaves the label without a number.
				timeoutSlide.addChangeListener(this);
				timeoutSlide.setValue(s1.getTimeout());

				settingsPanel.setLayout(new GridLayout(1, 2));
				settingsPanel.add(timeoutLabel);
				settingsPanel.add(timeoutSlide);
				break;
				
			// Go-Back-N
			case 1:
			case 2:
				GoBackNState s2 = (GoBackNState) state;

				// Timeout Label
				timeoutLabel = new JLabel(language.getString("timeout"));
				timeoutLabel.setHorizontalAlignment(SwingConstants.CENTER);
				
				// Timeout in ms
				timeoutSlide = new JSlider();
				timeoutSlide.setMaximum(2000);
				timeoutSlide.addChangeListener(this);
				timeoutSlide.setValue(s2.getTimeout());

				// Window Label
				windowLabel = new JLabel(language.getString("window"));
				windowLabel.setHorizontalAlignment(SwingConstants.CENTER);
				
				// Window Size slider
				windowSlide = new JSlider();
				// The window slider keeps JSlider's default range of 0 to 100.
				windowSlide.addChangeListener(this);
				windowSlide.setValue(s2.getWinSize());
				
				settingsPanel.setLayout(new GridLayout(2, 2));
				settingsPanel.add(timeoutLabel);
				settingsPanel.add(timeoutSlide);
				settingsPanel.add(windowLabel);
				settingsPanel.add(windowSlide);
				break;
				
			// Selective-Repeat
			case 3:
			case 4:
				SelectiveRepeatState s3 = (SelectiveRepeatState) state;

				// Timeout Label
				timeoutLabel = new JLabel(language.getString("timeout"));
				timeoutLabel.setHorizontalAlignment(SwingConstants.CENTER);
				
				// Timeout in ms
				timeoutSlide = new JSlider();
				timeoutSlide.setMaximum(2000);
				timeoutSlide.addChangeListener(this);
				timeoutSlide.setValue(s3.getTimeout());

				// Window Label
				windowLabel = new JLabel(language.getString("window"));
				windowLabel.setHorizontalAlignment(SwingConstants.CENTER);
				
				// Window Size slider
				windowSlide = new JSlider();
				windowSlide.addChangeListener(this);
				windowSlide.setValue(s3.getWinSize());
				
				settingsPanel.setLayout(new GridLayout(2, 2));
				settingsPanel.add(timeoutLabel);
				settingsPanel.add(timeoutSlide);
				settingsPanel.add(windowLabel);
				settingsPanel.add(windowSlide);
				break;
		}

		// Show settings pane
		dialogPanel.add(settingsPanel, BorderLayout.CENTER);
		int result = JOptionPane.showConfirmDialog(dialogPanel, dialogPanel, "Globale Settings", JOptionPane.OK_CANCEL_OPTION); 
		
		if(result == JOptionPane.OK_OPTION){
			// The new state is built from the slider values. The NAK flag is copied unchanged from
			// the current state, since the dialog does not offer it.
			ProtocolState s = null;
			// Read values from sliders according to state
			switch(protocolId) {
				case 0:
					s = new StopAndWaitState(timeoutSlide.getValue());
					break;
				case 1:
				case 2:
					s = new GoBackNState(timeoutSlide.getValue(), windowSlide.getValue(), ((GoBackNState) state).getNAK());
					break;
				case 3:
				case 4:
					s = new SelectiveRepeatState(timeoutSlide.getValue(), windowSlide.getValue(), ((SelectiveRepeatState) state).getNAK());
					break;
			}
			// For ids outside 0 to 4, s stays null and nothing is sent to the controller.
			if(s != null) {
				controller.setProtocolSettings(s);
			}
		}
	}
	
	/**
	 * Changes the current Locale to the locale passed
	 * @param l Locale to be used
	 */
	private void setLanguage(Locale l) {
		// A fresh Settings object holding only the language is saved. If saving fails, the error
		// is printed and the language still switches for this session.
		Settings s = new Settings();
		s.setLanguage(l);
		try {
			controller.saveSettings(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Change all components to local
		language = ResourceBundle.getBundle("view.Languages", l);
		// Only menu titles, labels and action names are relabelled; tooltips keep the text they
		// were created with. Scenario menu entries get the new text the next time
		// updateScenarioMenu runs.
		file.setText(language.getString("file"));
		scenarien.setText(language.getString("scenarios"));
		control.setText(language.getString("control"));
		extras.setText(language.getString("tools"));
		help.setText(language.getString("help"));
		openA.putValue(Action.NAME, language.getString("open"));
		exportA.putValue(Action.NAME, language.getString("export"));
		exitA.putValue(Action.NAME, language.getString("close"));
		playA.putValue(Action.NAME, language.getString("play/pause"));
		stopA.putValue(Action.NAME, language.getString("stop"));
		stepA.putValue(Action.NAME, language.getString("step"));
		settingsA.putValue(Action.NAME, language.getString("settings"));
		addA.putValue(Action.NAME, language.getString("add"));
		prSettingsA.putValue(Action.NAME, language.getString("protocolSettings"));
		aboutA.putValue(Action.NAME, language.getString("about"));
		protocolLabelToolbar.setText(language.getString("protocol"));
		speedLabelToolbar.setText(" " + language.getString("speed"));
		
		// Rename protocol item without triggering the listener
		protocolDrop.removeItemListener(this);
		// Only the third protocol entry contains translated text, so only it is renamed in place,
		// with the listener detached meanwhile.
		ExtendedItem item = (ExtendedItem) protocolDrop.getItemAt(2);
		item.setText("Go-Back-N " + language.getString("with") + " NACK");
		protocolDrop.repaint();
		protocolDrop.addItemListener(this);
		
		scenarioLabelToolbar.setText(language.getString("scenarios"));
		
		// Rename scenario items without triggering the listener
		szenarienDrop.removeItemListener(this);
		((ExtendedItem) szenarienDrop.getItemAt(0)).setText(language.getString("empty"));
		((ExtendedItem) szenarienDrop.getItemAt(1)).setText(language.getString("manageScenarios"));
		
		// The unsaved entry, when present, is always the last item, so only the last item needs
		// checking.
		ExtendedItem lastItem = (ExtendedItem) szenarienDrop.getItemAt(szenarienDrop.getItemCount() - 1);
		if(lastItem.getId() == -3) {
			lastItem.setText(language.getString("newScenario"));
		}
		szenarienDrop.repaint();
		szenarienDrop.addItemListener(this);
	}
	
	private void editEmptyScenario() {
		// Appends a fresh -3 entry, selects it silently and records its index as the current one.
		// When neither flag is set, nothing changes.
		if(isNewScenario || addNewItem) {
			szenarienDrop.removeItemListener(this);
			ExtendedItem eI = new ExtendedItem(language.getString("newScenario"), -3);
			szenarienDrop.addItem(eI);
			szenarienDrop.setSelectedItem(eI);
			szenarienDrop.addItemListener(this);
			currentScenarioID = szenarienDrop.getSelectedIndex();
		}		
	}
	
	// Listeners
	// ChangeListener
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent
	 * )
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// The speed is sent once the slider is released. The other two sliders only update their
		// labels here; their values are read when the protocol dialog is confirmed.
		if (e.getSource() == speed_Slide) {
			// Only react once the slider is no longer being dragged
			if (!this.speed_Slide.getValueIsAdjusting()) {
				// Send new speed to controller
				controller.setSpeed(speed_Slide.getValue());
			}
		}
		
		// Show timeout value
		if(e.getSource() == timeoutSlide) {	
			timeoutLabel.setText(language.getString("timeout") + ":  " + timeoutSlide.getValue());
		}
		
		// Show window size
		if (e.getSource() == windowSlide) {
			windowLabel.setText(language.getString("window") + ":  " + windowSlide.getValue());
		}
	}

	// ItemListener
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new
		// one. Only SELECTED is handled, so each choice acts once. The selected index is sent as
		// the protocol id.
		if (e.getSource() == protocolDrop && e.getStateChange() == ItemEvent.SELECTED) {

			// Send new protocol state to controller
			controller.setProtocol(((JComboBox) e.getSource()).getSelectedIndex());
		}
		
		// Choose the fitting scenario out of the drop down
		if (e.getSource() == szenarienDrop && e.getStateChange() == ItemEvent.SELECTED) {
			// Manage Scenarios
			if(((ExtendedItem) e.getItem()).getId() == -2) {
				// The manager entry is not a real selection, so the previous index is restored
				// silently before the dialog opens.
				szenarienDrop.removeItemListener(this);
				szenarienDrop.setSelectedIndex(currentScenarioID);
				szenarienDrop.addItemListener(this);
				manageScenarios();
			// New/Empty Scenario
			} else if(((ExtendedItem) e.getItem()).getId() == -1) {
				// For the empty scenario, the canvas and the model are cleared and the drop-down
				// is rebuilt with index 0 selected, unless addNewItem asks for the unsaved entry.
				graph.reset();
				currentScenarioID = 0;
				controller.newScenario();
				updateScenarioDrop();
			// Load Scenario
			} else {
				// Any other id is passed to openScenario. The selected index is recorded before
				// the rebuild, so the same entry is selected afterwards.
				openScenario(((ExtendedItem) e.getItem()).getId());
				currentScenarioID = szenarienDrop.getSelectedIndex();
				updateScenarioDrop();
			}
		}	
	}

	/**
	 * The guard is repeated here because the drop-down path reaches this method without a
	 * simulation check.
	 */
	private void manageScenarios() {
		if(!controller.isInSimulationMode() && !controller.isPaused()) {
			scenarioList = controller.getScenarioList().getScenarios();
			JPanel managePanel = new JPanel();
			managePanel.setLayout(new BorderLayout());
			
			listOfScenarios = new JTable();
			updateTable();
			// The table uses the shared model filled just above, so later updateScenarioList calls
			// refresh the open dialog.
			listOfScenarios.setModel(tableModel);
			managePanel.add(listOfScenarios, BorderLayout.CENTER);
			
			JPanel buttonPanel = new JPanel();
			// Six rows for five buttons leave one empty cell at the bottom.
			buttonPanel.setLayout(new GridLayout(6, 1));
			
			add = new JButton(language.getString("add"));
			add.addActionListener(this);
			buttonPanel.add(add);
			
			export = new JButton(language.getString("export"));
			export.addActionListener(this);
			buttonPanel.add(export);
			
			remove = new JButton(language.getString("remove"));
			remove.addActionListener(this);
			buttonPanel.add(remove);
			
			up = new JButton(upIcon);
			up.addActionListener(this);
			buttonPanel.add(up);
			
			down = new JButton(downIcon);
			down.addActionListener(this);
			buttonPanel.add(down);
			
			managePanel.add(buttonPanel, BorderLayout.EAST);
						  		
			// The buttons act immediately through actionPerformed. The dialog's OK or Cancel
			// result is not read, so either button simply closes it.
			JOptionPane.showConfirmDialog(managePanel, managePanel, language.getString("scenarios") + " " + language.getString("manageScenarios"), JOptionPane.OK_CANCEL_OPTION);
		}
	}

	/**
	 * Loads a scenario by ID
	 * @param id id of the scenario to be loaded
	 */
	private void openScenario(int id) {
		if(!controller.isInSimulationMode()&&!controller.isPaused()) {
			// Id -1 clears instead of loading. In both branches the canvas is reset before the
			// controller fills it, so a failed load leaves the canvas empty and shows an error.
			if (id == -1) {
				graph.reset();
				controller.newScenario();			
			} else {
				try {
					graph.reset();
					controller.openScenario(id);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this, language.getString("openError"), language.getString("error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Returns the ID of the scenario with the name passed
	 * @param name nam eof the scenario to be identified
	 * @return	ID of the scenario passed<br>
	 * 			 0 if scenario was not found<br>
	 */
	private int getScenarioID(String name) {
		int id = 0;
		int index = 0;
		
		// The whole list is scanned, so with duplicate names the last match wins. For example,
		// ["A", "B", "A"] with the name "A" gives 2.
		for (String scenarioName : scenarioList) {
			if (scenarioName.equals(name)) {
				id = index;			
			}
			index++;
		}
		return id;
	}

	// ActionListener
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Shift the scenario position in list
		if(e.getSource() == up) {
			// Table row r shows scenarioList entry r, which sits at drop-down index r + 2.
			int row = listOfScenarios.getSelectedRow();
			if(row > 0) {
				try {
					controller.shiftScenario(row, row - 1);
					// Actualize list
					if(((ExtendedItem) szenarienDrop.getSelectedItem()).getId() == -3) {
						// new Scenario, easy life
						currentScenarioID = szenarienDrop.getItemCount() - 1;
						// The rebuild recreates the unsaved entry at the end because of
						// addNewItem, and that also recomputes currentScenarioID.
						addNewItem = true;
					} else {
						// 2 special options before its initialised, so we start at 2
						if(row == currentScenarioID - 1) {
							// Rows row and row-1 swap. If the selection was at row-1 (index
							// row+1), it moves down one; if it was the moved row (index row+2), it
							// moves up one. Example: selection at index 3 (row 1); moving row 2 up
							// gives 4, and moving row 1 up gives 2.
							currentScenarioID++;
						} else if(row == currentScenarioID - 2) {
							currentScenarioID--;
						}
					}
					updateScenarioList();
					// Keeps the moved scenario selected in the table after the rebuild.
					listOfScenarios.setRowSelectionInterval(row - 1, row - 1);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		// Shift the scenario position in list
		if(e.getSource() == down) {
			int row = listOfScenarios.getSelectedRow();
			if(row >= 0 && row < listOfScenarios.getRowCount() - 1) {
				try {
					controller.shiftScenario(row, row + 1);
					// Actualize list
					if(((ExtendedItem) szenarienDrop.getSelectedItem()).getId() == -3) {
						// new Scenario, easy life
						addNewItem = true;
					} else {
						// 2 special options before its initialised, so we start at 2
						if(row == currentScenarioID - 2) {
							// Rows row and row+1 swap. If the selection is the moved row (index
							// row+2), it moves down one; if it was at row+1 (index row+3), it
							// moves up one. Example: selection at index 3 (row 1); moving row 1
							// down gives 4, and moving row 0 down gives 2.
							currentScenarioID++;
						} else if(row == currentScenarioID - 3) {
							currentScenarioID--;
						}
					}
					updateScenarioList();
					listOfScenarios.setRowSelectionInterval(row + 1, row + 1);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		// Open File Chooser and add chosen Scenario to list
		if (e.getSource() == add) {
			String url = showOpen(add.getParent());
			// The import position is the current list size, one past the last entry.
			int scenarioId = scenarioList.size();
			
			if (url != null) {
				try {
					controller.importScenario(url, scenarioId);
					// Actualize list
					if(((ExtendedItem) szenarienDrop.getSelectedItem()).getId() == -3) {
						// new Scenario, easy life
						addNewItem = true;
					}
					// If the unsaved entry was selected, addNewItem makes the rebuild append and
					// select it again.
					updateScenarioList();
				} catch (IOException e1) {
					JOptionPane.showMessageDialog(this, language.getString("importError"), language.getString("error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
		// Remove selected Scenario from list
		if (e.getSource() == remove && listOfScenarios.getSelectedColumnCount()>0 && listOfScenarios.getSelectedRowCount() > 0) {
			try {
				// Removing a row before the selected one (index row+2 below current) shifts the
				// selection up by one. For example, with the selection at index 4 and row 1
				// removed, the selection becomes 3.
				if(listOfScenarios.getSelectedRow() < currentScenarioID - 2) {
					currentScenarioID--;
				}
				// The id is found from the row's name; getScenarioID returns 0 when the name
				// matches nothing.
				int id = getScenarioID(String.valueOf(listOfScenarios.getValueAt(listOfScenarios.getSelectedRow(), listOfScenarios.getSelectedColumn())));
				controller.removeScenario(id);
				// Actualize list				
				if(((ExtendedItem) szenarienDrop.getSelectedItem()).getId() == -3 ||
						((ExtendedItem) szenarienDrop.getSelectedItem()).getId() == id) {
					// If the unsaved entry was selected, or the removed scenario was the selected
					// one, the rebuild appends and selects the unsaved entry.
					addNewItem = true;
				}
				updateScenarioList();
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(this, language.getString("deleteError"), language.getString("error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		
		// Export selected Scenario
		if (e.getSource() == export && listOfScenarios.getSelectedColumnCount()>0 && listOfScenarios.getSelectedRowCount() > 0) {
			String url = showExport(export.getParent());
			
			if (url != null) {
				// Same name lookup as for removal. The chosen path already ends in ".xml" because
				// of showExport.
				int scenarioId = getScenarioID(String.valueOf(listOfScenarios.getValueAt(listOfScenarios.getSelectedRow(), listOfScenarios.getSelectedColumn())));
				try {
					controller.exportScenario(scenarioId, url);
				} catch (IOException e1) {
					JOptionPane.showMessageDialog(this, language.getString("exportError"), language.getString("error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	// KeyListener
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent arg0) {}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent arg0) {}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent arg0) {}
}
