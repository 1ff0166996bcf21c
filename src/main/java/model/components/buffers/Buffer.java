package model.components.buffers;

import events.BufferState;
import events.ComponentState;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import model.components.Component;
import model.components.packets.Packet;

/**
 * Abstrakte Klasse Buffer, vererbt die Kennzeichen und Grundfunktionen an alle anderen Buffer-Typen.
 * 
 * 
 */
public abstract class Buffer extends Component {
	/**
	 * Der standardWert, auf welche Größe die Puffer gesetzt werden, falls wir vom Benutzer keine Werte bekommen.
	 */
	protected static final int DEFAULT_CAPACITY = 42;
	
	/**
	 * Bound used by changeObjectState: exactly -1 leaves the capacity unchanged.
	 */
	protected static final int NULL_CAPACITY = -1;
	
	/**
	 * Enthält den aktuellen Wert der Größe des Puffers, bis wieviele Elemente im Puffer Platz haben.
	 */
	protected int capacity;
	/**
	 * Enthält die Pakete, enthalten im Puffer.
	 */
	protected List<Packet> packets;
	/**
	 * Standard-Konstruktor. Enthält nur die default-Werte, möglichst mutabel.
	 */
	public Buffer() {
		capacity = DEFAULT_CAPACITY;
		packets = new LinkedList<Packet>();
	}
	
	public void changeObjectState(ComponentState s) throws IllegalArgumentException {
		// A null state is ignored without an exception.
		if (s == null) {
			return;
		}
		boolean error = false;
		String errorMessage = "";
		if (s instanceof BufferState) {
			int capacity = ((BufferState)s).getCapacity();
			// Accepted range is 0 to 1000 inclusive. For example, 0 makes pushBack refuse every
			// packet, -1 changes nothing, and -2 or 1001 resets to 42 and throws. Lowering the
			// capacity does not drop packets already held.
			if (capacity > NULL_CAPACITY && capacity <= 1000) {
				this.capacity = capacity;
			} else if (capacity < NULL_CAPACITY || capacity > 1000){
				error = true;
				errorMessage = errorMessage + "Illegal value for capacity: " + capacity + ";";
				this.capacity = DEFAULT_CAPACITY;
			}
		} else {
			error = true;
			errorMessage = errorMessage + "Wrong state-type for BufferState;";
		}
		if (error) {
			throw new IllegalArgumentException(errorMessage);
		}
	}
	
	public BufferState getComponentState() {
		// Calling isNew here consumes the new flag.
		return new BufferState(this.getId(), isNew(), false, this.capacity, this.getPacketIds());
	}
	
	public void step(int stepCounter) {
		return;
	}
	
	/**
	 * Holt als erstes Element von Packets den Paket.
	 * @return Das erste Element von Packets, null wenn leer
	 */
	public Packet popFront() {
		Packet p = null;
		// Removes from the head, so with pushBack the buffer behaves as FIFO.
		if (!packets.isEmpty()) {
			p = packets.get(0);
			packets.remove(0);
		}
		return p;
	}
	/**
	 * Hier können wir herausfinden, welches Paket am Anfang des Puffers steht.
	 * @return Das erste Element, null wenn leer
	 */
	public Packet top() {
		Packet p = null;
		if (!packets.isEmpty()) {
			p = packets.get(0);
		}
		return p;
	}
	/**
	 * Packe Pakete von hinten in die Liste hinzu.
	 * @param p Paket, welches hinzugefügt werden soll
	 * @return true, wenn das Paket erfolgreich hinzugefügt wurde, false wenn der Puffer voll
	 */
	public boolean pushBack(Packet p) {
		boolean ret = false;
		// Full once size reaches capacity. After the capacity is lowered below the current size,
		// pushes fail until enough packets are popped.
		if (packets.size() < capacity) {
			packets.add(p);
			ret = true;
		}
		return ret;
	}
	
	public void clearBuffer() {
		packets.clear();
	}
	
	/**
	 * Löscht ein Paket mit bestimmten Identifier nummer von Liste von packets
	 * @param seqNr Identifier nummer
	 * @return true, wenn etwas gelöscht wurde
	 */
	public boolean deleteFromBuffer(int seqNr) {
		boolean deleted = false;
		Iterator<Packet> itr = packets.iterator();
		// Removes every packet with this sequence number, not just the first, and marks each one
		// lost.
		while (itr.hasNext()) {
			Packet p = itr.next();
			if (p.getSequenceNumber() == seqNr) {
				itr.remove();
				p.lose();
				deleted = true;
			}
		}
		return deleted;
	}
	
	
	/**
	 * Löscht die Packet-Daten von Liste von Packets
	 * @param packet das Paket, dass gelöscht werden soll
	 * @return true, wenn etwas gelöscht wurde
	 */
	public boolean deleteFromBuffer(Packet packet) {
		boolean deleted = false;
		Iterator<Packet> itr = packets.iterator();
		while (itr.hasNext()) {
			Packet p = itr.next();
			// Unlike the sequence-number variant, this does not call lose on removed packets.
			if (p.equalsPacket(packet)) {
				itr.remove();
				deleted = true;
			}
		}
		return deleted;
	}
	
	/**
	 * Findet das Paket mit einer bestimmten Identifier nummer und gibt es zurück
	 * @param seqNr Identifier nummer
	 * @return gesuchtes Paket oder null wenn es nicht vorhanden ist
	 */
	public Packet getPacket(int seqNr) {
		Packet returnPacket = null;
		Iterator<Packet> itr = packets.iterator();
		// Stops at the first match. Later packets with the same number are not returned.
		while (returnPacket == null && itr.hasNext()) {
			Packet p = itr.next();
			if (p.getSequenceNumber() == seqNr) {
				returnPacket = p;
			}
		}
		return returnPacket;
	}
	
	public List<Integer> getPacketSequenceNumbers() {
		List<Integer> sequenceNumbers = new LinkedList<Integer>();
		for (Packet p : packets) {
			sequenceNumbers.add(p.getSequenceNumber());
		}
		return sequenceNumbers;
	}
	/**
	 * Liefert die Ganzzahl größe des Puffers
	 * @return Ganzzahl, bis wieviel der Puffer Pakete halten kann
	 */
	public int getCapacity() {
		return capacity;
	}

	/**
	 *  Liefert alle IDs aller Pakete. Wird vom Grafikspeicher benötigt, um Zustände zu speichern.
	 * @return Liste mit der Ids aller Pakete
	 */
	private List<Integer> getPacketIds() {
		List<Integer> packetIds = new LinkedList<Integer>();
		for (Packet p : packets) {
			packetIds.add(p.getId());
		}
		return packetIds;
	}
}
