package model.components;

import events.ComponentState;
import events.EventArgs;
import events.ProtocolState;

import java.util.Observable;

import model.components.devices.connections.Protocol;
import model.components.lines.AbstractLine;
import model.components.packets.Packet;

/**
 * Enhält alle Funktionen, die bei allen Komponenten der Simulation, ähnlich sind.
 * 
 */
public abstract class Component extends Observable {
	/**
	 * id des Components
	 */
	private final int id;
	/**
	 * Die nächste zu vergebende ID aller Components.
	 */
	private static int maxId;
	/**
	 * Enthält true, falls die Komponente neu erstellt wurde.
	 */
	private boolean isNew;
	
	/**
	 * Every component in the process takes its ID from one static counter.
	 */
	public Component() {
		this.isNew = true;
		// IDs start at 0, and each new component takes the next value.
		this.id = Component.maxId++;
	}
	/**
	* Setzt das Protokoll der Komponente
	* @param p Das zu setztende Protokoll
	*/
	public void setProtocol(Protocol p) {}
	/**
	 * Setzt die Protokolleinstellungen der Komponente
	 * 
	 * @param p Die neuen Protokolleinstellungen, die jedoch auch gleich sein können
	 */
	public void setProtocolSettings(ProtocolState p) {}
	/**
	 * Führt einen Step der Simulation durch. Dies wird meistens die Komponenten selbst behandeln.
	 * @param stepCounter die ID des zu durchführenden Steps
	 */
	public abstract void step(int stepCounter);
	/**
	 * Hierdurch wird die Komponenten auf den neuen Stand gebracht, falls Benutzereingaben vorliegen.
	 * @param c Enthält relevante Informationen der Komponente in gekapselter Form.
	 * @throws IllegalArgumentException Enthält Fehlermeldung, was das wars das Programmänderte.
	 */
	public abstract void changeObjectState(ComponentState c) throws IllegalArgumentException;
	/**
	 * Setzt die Komponente zum ersten Step zurück.
	 */
	public void reset() {}
	/**
	 * Liefert den aktuellen Zustand der Komponente in gekapselter Form.
	 * @return Der Zustand der Komponente
	 */
	public abstract ComponentState getComponentState();
	/**
	 * Liefert die ID der Komponente.
	 * @return Die ID des Components
	 */
	public final int getId() {
		return this.id;
	}
	/**
	 * Wird vom Grafikspeicher benötigt, um Zustände zu speichern.
	 * @return ob die Komponente gerade neu erstellt wurde(true)
	 */
	protected final boolean isNew() {
		// Returns true only on the first call, then false. Each call consumes the flag, so only
		// the first state built after creation is marked new.
		if (isNew) {
			isNew = false;
			return true;
		}
		return false;
	}
	/**
	 * Schickt Objekt von Änderung an Instanzen, die es interessiert.
	 * @param e Enthält Informationen, in geschachtelter Form, über die Änderung.
	 */
	protected final void sendNotify(EventArgs e) {
		// Observable notifies only while the changed flag is set. It is set right before and
		// cleared right after, so each call notifies exactly once.
		this.setChanged();
		this.notifyObservers(e);
		this.clearChanged();
	}
	/**
	 * Empfängt ein Paket über eine Linie.
	 * @param p Das empfangene Paket.
	 * @param l Die Linie, über die das Paket ankommt.
	 */
	public void receive(Packet p, AbstractLine l) { return; }
	
}
