package model.components.devices;

import events.BidirectionalLineState;
import events.BufferState;
import events.ComponentState;
import events.ConnectionData;
import events.HostState;
import events.ProtocolState;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import model.Trace;
import model.components.buffers.SendBuffer;
import model.components.devices.connections.Connection;
import model.components.devices.connections.Protocol;
import model.components.lines.AbstractLine;
import model.components.packets.DataPacket;
import model.components.packets.Packet;
import model.components.packets.ResponsePacket;

/**
 * Die Hosts dienen dem Versand/Empfang von Daten, welche durch das Protokoll organisiert werden.
 * 
 */
public class Host extends Device {
	/**
	 * Die Linie, an welche der Host angeschlossen ist.
	 */
	private AbstractLine line;
	/**
	 * Der Puffer, welcher alle Pakete enthält, die zurzeit verschickt werden.
	 */
	private SendBuffer sendBuffer;
	/**
	 * Die Listen an Verbindungen, die dieser Host besitzt, zuerst die rausgehenden, dann die eingehenden.
	 */
	private List<Connection> outgoingConnections;
	/**
	 * Incoming connections change only through addIncomingConnection and removeIncomingConnection.
	 * Outgoing ones are replaced wholesale by updateTraceList.
	 */
	private List<Connection> incomingConnections;
	
	/** 
	 * Standard-Konstruktor, der nur die in Device vorhandenen Standardwerte mutierbar durchgibt.
	 */
	public Host() {
		super();
		this.name = "Host " + getId();
		this.sendBuffer = new SendBuffer();
		this.outgoingConnections = new LinkedList<Connection>();
		this.incomingConnections = new LinkedList<Connection>();
	}
	
	/**
	 * Errors are collected while the remaining fields are still applied, then one combined
	 * exception is thrown. Observers are notified even if some fields failed. A null state counts
	 * as the wrong type.
	 */
	public void changeObjectState(ComponentState s) throws IllegalArgumentException {
		boolean error = false;
		String errorMessage = "";
		if (s instanceof HostState) {
			HostState state = (HostState)s;
			if (state.getName() != null) {
				try {
					this.name = new String(state.getName());
				} catch (IllegalArgumentException e) {
					error = true;
					errorMessage = errorMessage + e.getMessage();
				}
			}
			if (state.getColor() != null) {
				try {
					this.color = new Color(state.getColor().getRGB());
				} catch (IllegalArgumentException e) {
					error = true;
					errorMessage = errorMessage + e.getMessage();
				}
			}
			try {
				this.position.setX(state.getX());
			} catch (IllegalArgumentException e) {
				error = true;
				errorMessage = errorMessage + e.getMessage();
			}
			try {
				this.position.setY(state.getY());
			} catch (IllegalArgumentException e) {
				error = true;
				errorMessage = errorMessage + e.getMessage();
			}
			if (state.getBufferState() != null) {
				// A buffer state is applied only if its ID matches this host's send buffer.
				// Otherwise it is reported as an error.
				if (sendBuffer != null && sendBuffer.getId() == state.getBufferState().getComponentId()) {
					try {
						sendBuffer.changeObjectState(state.getBufferState());
					} catch (IllegalArgumentException e) {
						error = true;
						errorMessage = errorMessage + e.getMessage();
					}
				} else {
					error = true;
					errorMessage = errorMessage + "Buffer " + state.getBufferState().getComponentId() + " does not exist in this Host;";
				}
			}
			if (state.getConnections() != null) {
				for (ConnectionData data : state.getConnections()) {
					boolean connectionHasBeenFound = false;
					for (Connection connection : outgoingConnections) {
						// The data is applied to every outgoing connection with that target, not
						// just the first.
						if (data.getTargetHostId() == connection.getTargetHostId()) {
							connectionHasBeenFound = true;
							connection.changeState(data);
						}
					}
					if (!connectionHasBeenFound) {
						error = true;
						errorMessage = errorMessage + "The connection to a connection Data has not been found in Host " 
								+ getId() + "to Host " + data.getTargetHostId() + ";";
					}
				}
			}
			sendNotify(this.getComponentState());
		} else {
			error = true;
			errorMessage = errorMessage + "Wrong state-type for HostState;";
		}
		if (error) {
			throw new IllegalArgumentException(errorMessage);
		}
	}
	
	@Override
	public void addLine(AbstractLine l) {
		this.line = l;
		this.sendNotify(this.getComponentState());
	}
	
	@Override
	public List<Integer[]> getTargetDataList() {
		List<Integer[]> targetDataList = new LinkedList<Integer[]>();
		if (line != null) {
			int targetId = line.getTargetDeviceId(getId());
			// Skips this host's own ID and -1, so only a real peer is listed.
			if (getId() != targetId && targetId != -1) {
				Integer[] targetData = new Integer[2];
				targetData[0] = targetId;
				targetData[1] = line.getId();
				targetDataList.add(targetData);
			}
		}
		return targetDataList;
	}
	
	@Override
	public HostState getComponentState() {
		int lineId = -1;
		if (line != null) {
			lineId = line.getId();
		}
		BufferState bufferState = null;
		if (sendBuffer != null) {
			bufferState = sendBuffer.getComponentState();
		}
		return new HostState(getId(), isNew(), false, new String(name),
				color, position.getX(), position.getY(), bufferState, lineId, getConnectionData());
	}
	
	@Override
	public void step(int stepCounter) {
		Packet p = sendBuffer.top();
		// A packet moves only when its current step is older than this step, so it is never sent
		// twice in one step.
		if (p != null && line != null && stepCounter > p.getCurrentStep()) {
			// The packet is popped only after the line accepts it. On refusal, or while no line is
			// attached, it stays at the head and is retried next step.
			if (line.send(p, getId())) {
				p.step(stepCounter);
				sendBuffer.popFront();
			}
		}		
		for (Connection c : outgoingConnections) {
			c.step(stepCounter);
		}
		sendNotify(this.getComponentState());
	}
	/**
	 * Nimmt eine angeschlossene Linie wieder weg.
	 * @param line Die zu entfernende Linie
	 */
	public void removeLine(AbstractLine line) {
		// The argument is ignored: any call detaches the current line.
		this.line = null;
	}
	
	@Override
	public void setProtocol(Protocol p) {
		// Affects only existing outgoing connections. New ones from updateTraceList use the
		// protocol passed there.
		for (Connection c : outgoingConnections) {
			c.setProtocol(p);
		}
	}
	
	@Override
	public void setProtocolSettings(ProtocolState p) {
		for (Connection c : outgoingConnections) {
			c.setProtocolSettings(p);
		}
		sendNotify(this.getComponentState());
	}
	
	@Override
	public void receive(Packet p, AbstractLine l) { 
		boolean received = false;
		// Data packets go to incoming connections, and responses go to outgoing ones. Delivery
		// stops at the first connection that accepts. Other packet types are dropped, but
		// observers are still notified.
		if (p instanceof DataPacket) {
			Iterator<Connection> itr = incomingConnections.iterator();
			while (!received && itr.hasNext()) {
				received = itr.next().receive(p);
			} 
		} else if (p instanceof ResponsePacket) {
			Iterator<Connection> itr = outgoingConnections.iterator();
			while (!received && itr.hasNext()) {
				received = itr.next().receiveResponse(p);
			}
		}
		sendNotify(this.getComponentState());
	}
	/**
	 * Setzt Host zurück.
	 */
	public void reset() {
		// Incoming connections are left untouched.
		sendBuffer.clearBuffer();
		for (Connection c : outgoingConnections) {
			c.reset();
		}
		sendNotify(this.getComponentState());
	}
	
	/**
	 * Fügt ein Paket dem Sendebuffer hinzu, der dafür benötigt wird.
	 * @param p Packet, welches verschickt werden soll.
	 */
	public void send(Packet p) {
		// SendBuffer always accepts, so the result needs no check.
		sendBuffer.pushBack(p);
	}
	
	/**Nimmt eine TraceList und Stellt mithilfe des Protokolls p neue Verbindungen her.
	 * 
	 * @param traceList Liste mit Traces, die zum Erstellen der neuen Verbindungen benötigt werden
	 * @param p Protokoll, das bei neuen Verbindungen Verwendung finden soll
	 */
	public void updateTraceList(List<Trace[]> traceList, Protocol p) {
		// Rebuilds the outgoing list. Each trace pair is offered to the existing connections, and
		// the first one whose updateTrace accepts is kept. Otherwise a new connection is built
		// from trace[0] and trace[1], either of which may be null. A null traceList drops all
		// connections.
		List<Connection> newConnections = new LinkedList<Connection>();
		if (traceList != null) {
			for (Trace[] trace : traceList) {
				boolean traceTargetExists = false;
				if (outgoingConnections != null) {
					for (Connection connection : outgoingConnections) {
						// Once one connection takes the pair, later ones are not offered it.
						if (!traceTargetExists) {
							if (connection.updateTrace(trace)) {
								newConnections.add(connection);
								traceTargetExists = true;
							}
						}
					}
				}
				if (!traceTargetExists) {
					newConnections.add(new Connection(this, trace[0], trace[1], p));
				}
			}
		}
		if (outgoingConnections != null) {
			for (Connection connection : outgoingConnections) {
				// Connections not reused for any pair are removed.
				if (!newConnections.contains(connection)) {
					ConnectionData cD = connection.getData();
					BufferState bS = cD.getIncomingBufferState();
					// Both buffer notifications go out before prepareToRemove runs on the
					// connection.
					sendNotify(new BufferState(bS.getComponentId(), false, true, -1, null));
					bS = cD.getOutgoingBufferState();
					sendNotify(new BufferState(bS.getComponentId(), false, true, -1, null));
					
					connection.prepareToRemove();
				}
			}
		}
		// Replaced only after the dropped connections were prepared, so the loop above still
		// iterates the old list.
		outgoingConnections = newConnections;
		sendNotify(this.getComponentState());
	}
	
	/**Bereitet alle ausgehenden Verbindungen des Hosts auf das Entfernen vor.
	 * 
	 */
	public void prepareToRemove() {
		if (outgoingConnections != null) {
			for (Connection c : outgoingConnections) {
				c.prepareToRemove();
			}
		}
	}
	
	/**Fügt dem Host eine Verbindung hinzu, die eintreffende Pakete übernehmen soll.
	 * 
	 * @param c zuzufügende Verbindung
	 */
	public void addIncomingConnection(Connection c) {
		incomingConnections.add(c);
	}
	
	/**Löscht eine Verbindung, die eintreffende Pakete übernehmen soll.
	 * 
	 * @param c Verbindung, die gelöscht werden soll
	 */
	public void removeIncomingConnection(Connection c) {
		incomingConnections.remove(c);
	}
	
	/**Liefert die Bandbreite, die an einem Host anliegt.
	 * 
	 * @return Bandbreite
	 */
	public int getBandwidth() {
		int bandwidth = -1;
		if (line != null) {
			// Requires the line state to be a BidirectionalLineState, or the cast throws. The
			// direction is chosen by whether this host is the line's source. The result is -1
			// without a line.
			BidirectionalLineState lineState = (BidirectionalLineState) line.getComponentState();
			int sourceDeviceId = lineState.getSourceDeviceId();
			if (sourceDeviceId == getId()) {
				bandwidth = lineState.getFromSourceToTargetLineState().getBandwidth();
			} else {
				bandwidth = lineState.getFromTargetToSourceLineState().getBandwidth();
			}
		}
		return bandwidth;
	}
	
	public boolean hasLine() {
		if (line != null) {
			return true;
		}
		return false;
	}
	
	/**Liefert einen Container des Typs ConnectionData, der die Daten enthält, die ein Grafikspeicher benötigt, um die
	 * zum Host gehörenden Verbindungen zu verstehen.
	 * 
	 * @return Liste mit den Daten der ausgehenden Verbindungen
	 */
	private List<ConnectionData> getConnectionData() {
		List<ConnectionData> connectionData = new LinkedList<ConnectionData>();
		for (Connection c : outgoingConnections) {
			ConnectionData cData = c.getData();
			connectionData.add(cData);
		}
		return connectionData;
	}
	
	/**Löscht ein Paket aus dem Sendbuffer.
	 * 
	 * @param p Paket, welches gelöscht werden soll
	 * @return Ob ein Paket gelöscht wurde
	 */
	public boolean deleteFromSendBuffer(Packet p) {
		// Matches by equalsPacket and removes every matching packet.
		return sendBuffer.deleteFromBuffer(p);
	}
}
