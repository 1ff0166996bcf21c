/*
 * Base for OK/Cancel edit dialogs: holds the option pane, parent and title; subclasses fill the
 * pane and return the edited state.
 */
package view.Dialogs;

import events.ComponentState;

import java.awt.Component;

import javax.swing.JOptionPane;

abstract class Dialog {
	JOptionPane pane = new JOptionPane();
	Component parent;
	String title;

	public Dialog(Component parent, String title) {
		pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		this.parent = parent;
		this.title = title;
	}
	
	public abstract ComponentState showDialog();
}
