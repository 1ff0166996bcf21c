package view;

import javax.swing.JMenuItem;

/**
 * Menü- und Auswahleintrag mit einer ID (Protokoll- oder Szenarionummer). Einträge mit gleicher ID
 * sind gleich, so wählt ein Menüeintrag den passenden Eintrag der Auswahlliste.
 */
public class ExtendedItem extends JMenuItem {
	private int id;

	public ExtendedItem(String text, int id) {
		super(text);
		this.id = id;
	}

	public int getId() { return id; }

	// Die Auswahllisten zeigen toString() an.
	@Override
	public String toString() { return getText(); }

	@Override
	public boolean equals(Object o) {
		return o instanceof ExtendedItem && ((ExtendedItem) o).id == id;
	}

	@Override
	public int hashCode() { return id; }
}
