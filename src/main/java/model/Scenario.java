/*
 * Holds a simulated network of devices, lines and packets plus the active link protocol, and
 * forwards their state changes to its own observers as EventArgs. Edits arrive through
 * changeObjectState, which routes on the state's flags to create, remove or modify helpers; each
 * helper collects IllegalArgumentException messages, finishes what it can, then rethrows one
 * combined exception. Creating a line, or removing a component without error, rebuilds
 * host-to-host traces with a breadth-first search over an adjacency matrix built from each
 * device's target data. step advances all devices and then all lines with a shared counter, and
 * reset rewinds them and drops every packet.
 */
package model;

import events.BidirectionalLineState;
import events.ComponentState;
import events.EventArgs;
import events.GoBackNState;
import events.HostState;
import events.PacketState;
import events.ProtocolState;
import events.RouterState;
import events.ScenarioState;
import events.SelectiveRepeatState;
import events.SignificantChangeEvent;
import events.StopAndWaitState;
import events.UnidirectionalLineState;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import model.components.Component;
import model.components.devices.Device;
import model.components.devices.Host;
import model.components.devices.Router;
import model.components.devices.connections.GoBackN;
import model.components.devices.connections.Protocol;
import model.components.devices.connections.SelectiveRepeat;
import model.components.devices.connections.StopAndWait;
import model.components.lines.AbstractLine;
import model.components.lines.BidirectionalLine;
import model.components.lines.UnidirectionalLine;
import model.components.packets.Packet;

/**
 * Is an observer of every device, line and packet it creates or registers and an observable for
 * outside listeners, so component events pass in through update and out through sendNotify.
 */
public class Scenario extends Observable implements Observer
{
	/**
	 * Starting values for protocolTimeout and protocolWinSize; once a protocol exists, setProtocol
	 * copies these from the old protocol's settings instead.
	 */
	protected final int STANDARD_TIMEOUT = 600;
	protected final int STANDARD_WINSIZE = 10;
	private String name;
	private int protocolId;
	
	/**
	 * protocolTimeout and protocolWinSize carry settings across protocol switches; the window size
	 * is refreshed only from Go-Back-N or selective states, so switching through stop-and-wait
	 * keeps the last window size.
	 */
	private Protocol protocol;
	private int protocolTimeout;
	private int protocolWinSize;
	
	/**
	 * Passed to every device and line step and set back to zero by reset.
	 */
	private int stepCounter;
	/**
	 * Latched by update when a SignificantChangeEvent arrives and cleared by getSignificantChange.
	 */
	private boolean significantChange;
	
	/**
	 * Lookups by id scan these lists linearly; see getComponentById for the search order.
	 */
	private List<Device> devices;
	private List<AbstractLine> lines; 
	private List<Packet> packets;
	
	public Scenario()
	{
		this.name = "";
		this.protocolId = Constants.DEFAULT_PROTOCOL;
		this.protocolTimeout = STANDARD_TIMEOUT;
		this.protocolWinSize = STANDARD_WINSIZE;
		this.stepCounter = 0;
		this.significantChange = false;
		this.devices = new LinkedList<Device>();
		this.lines = new LinkedList<AbstractLine>();
		this.packets = new LinkedList<Packet>();
		
		// Runs while protocol is still null and no devices exist, so no old settings are copied
		// and no device is updated.
		this.setProtocol(Constants.DEFAULT_PROTOCOL);
	}
	
	public ScenarioState getScenarioState()
	{
		return new ScenarioState(name, protocolId);
	}
	
	public void setScenarioName(String name)
	{
		// Stores a copy; a null name makes the String constructor throw a NullPointerException.
		this.name = new String(name);
	}
	
	public void setProtocol(int protocolId)
	{
		// Copies the old protocol's timeout, and its window size where it has one, so the new
		// protocol starts with the same values.
		if (this.protocol != null)
		{
			ProtocolState old = this.protocol.getProtocolSettings();
			this.protocolTimeout = old.getTimeout();
			
			// The casts assume the state class matches the protocol id, which holds for states
			// built by the switch below.
			switch(old.getProtocolId())
			{
			case Constants.PROTOCOL_GO_BACK_N:
			case Constants.PROTOCOL_GO_BACK_N_NAK:
				this.protocolWinSize = ((GoBackNState) old).getWinSize();
				break;
			case Constants.PROTOCOL_SELECTIVE_REPEAT:
			case Constants.PROTOCOL_SELECTIVE_REJECT:
				this.protocolWinSize = ((SelectiveRepeatState) old).getWinSize();
				break;
			default:
				break;
			}
		}
		
		// Example: leaving Go-Back-N with timeout 800 and window 5 for selective repeat builds
		// SelectiveRepeatState(800, 5, false). An id matching no case keeps the current protocol
		// object.
		switch(protocolId)
		{
		case Constants.PROTOCOL_STOP_AND_WAIT:
			this.protocol = new StopAndWait(this);
			this.protocol.setProtocolSettings(new StopAndWaitState(this.protocolTimeout));
			break;
		case Constants.PROTOCOL_GO_BACK_N:
			this.protocol = new GoBackN(this);
			this.protocol.setProtocolSettings(new GoBackNState(this.protocolTimeout, this.protocolWinSize, false));
			break;
		case Constants.PROTOCOL_GO_BACK_N_NAK:
			this.protocol = new GoBackN(this);
			this.protocol.setProtocolSettings(new GoBackNState(this.protocolTimeout, this.protocolWinSize, true));
			break;
		case Constants.PROTOCOL_SELECTIVE_REPEAT:
			this.protocol = new SelectiveRepeat(this);
			this.protocol.setProtocolSettings(new SelectiveRepeatState(this.protocolTimeout, this.protocolWinSize, false));
			break;
		case Constants.PROTOCOL_SELECTIVE_REJECT:
			this.protocol = new SelectiveRepeat(this);
			this.protocol.setProtocolSettings(new SelectiveRepeatState(this.protocolTimeout, this.protocolWinSize, true));
			break;
		default:
				break;
		}
		
		this.protocolId = protocolId;
		
		// Every device receives this same protocol instance, whereas updateTraces hands each host
		// its own clone.
		for (Device d : devices)
		{
			d.setProtocol(this.protocol);
		}
		
		this.sendNotify(this.getProtocolState());
	}
	
	public ProtocolState getProtocolState()
	{
		return this.protocol.getProtocolSettings();
	}
	
	/**
	 * Applies the settings to the scenario protocol, notifies with the resulting settings even if
	 * that failed, then tries every device. All targets are attempted; since the message is
	 * assigned rather than appended, only the last failure's text is thrown.
	 */
	public void setProtocolSettings(ProtocolState s) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		try {this.protocol.setProtocolSettings(s);} catch(IllegalArgumentException e) {error = true; errorMessage = e.getMessage();}
		
		this.sendNotify(this.protocol.getProtocolSettings());
		
		for (Device d : this.devices)
			try {d.setProtocolSettings(s);} catch(IllegalArgumentException e) {error = true; errorMessage = e.getMessage();}
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * Observing the packet lets update drop it from the list once it reports itself deleted.
	 */
	public void registerPacket(Packet p)
	{
		this.packets.add(p);
		p.addObserver(this);
		sendNotify(p.getComponentState());
	}
	
	public ComponentState getComponentState(int componentId)
	{
		Component c = getComponentById(componentId);
		
		if (c != null)
			return c.getComponentState();
		else
			return null;
	}
	
	/**
	 * Only ComponentState is handled; any other EventArgs subclass is rejected with its class name
	 * in the message.
	 */
	public void changeObjectState(EventArgs s) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		if (s instanceof ComponentState)
		try {this.changeComponentState((ComponentState) s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
		else
		{
			error = true;
			errorMessage += "Cannot handle with this type of EventArgs: " + s.getClass().getName();
		}
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * Snapshot of the whole scenario in a fixed order: devices, lines, packets, then the scenario
	 * state and finally the protocol settings.
	 */
	public List<EventArgs> getWrapInformation()
	{
		List<EventArgs> eventArgs = new LinkedList<EventArgs>();
		
		for (Device c : this.devices)
			eventArgs.add(c.getComponentState());
		for (AbstractLine c : this.lines)
			eventArgs.add(c.getComponentState());
		for (Packet c : this.packets)
			eventArgs.add(c.getComponentState());
		
		eventArgs.add(new ScenarioState(this.getScenarioName(), this.protocolId));
		eventArgs.add(this.protocol.getProtocolSettings());
		
		return eventArgs;
	}

	/**
	 * Read-and-clear: returns true once per latched significant change, then false until update
	 * latches another.
	 */
	public boolean getSignificantChange()
	{
		if (this.significantChange)
		{
			this.significantChange = false;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Arguments that are not EventArgs are ignored. A deleted packet is removed from the list
	 * before the state is forwarded, and significant-change events are latched rather than
	 * forwarded.
	 */
	@Override
	public void update(Observable observedObject, Object arg1)
	{
		if (arg1 instanceof EventArgs)
		{
			if (observedObject instanceof Packet && arg1 instanceof PacketState && ((PacketState) arg1).isDeleted())
				this.packets.remove(observedObject);
			
			if (!(arg1 instanceof SignificantChangeEvent)) 
				this.sendNotify((EventArgs) arg1);
			else
				this.significantChange = true;
		}
	}
	
	/**
	 * Devices step before lines using the same counter value; the counter increments only after
	 * both loops.
	 */
	public void step()
	{
		for (Device d : this.devices)
			d.step(this.stepCounter);
		for (AbstractLine l : this.lines)
			l.step(this.stepCounter);
		
		this.stepCounter++;
	}
	
	/**
	 * Topology and protocol stay as they are; only component state, the counter and packets are
	 * reset.
	 */
	public void reset()
	{
		for (Device d : this.devices)
			d.reset();
		for (AbstractLine l : this.lines)
			l.reset();
		
		this.stepCounter = 0;
		
		// Removal notices go out before the list is cleared so listeners can drop every packet
		// they display.
		for (Packet p : this.packets)
		{
			this.sendRemoveNotify(p.getComponentState());
		}
		this.packets.clear();
	}
	
	/**
	 * isNew is tested before isDeleted, so a state with both flags set is treated as a creation; a
	 * state with neither modifies an existing component found by id.
	 */
	private void changeComponentState(ComponentState s) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		if (s.isNew())
			try {this.createComponent(s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
		else if (s.isDeleted())
			try {this.removeComponent(s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
		else
		{
			Component component = this.getComponentById(s.getComponentId());
			if (component == null)
			{
				error = true;
				errorMessage += "The Component that should be changed does not exist!";
			}
			else
				try {component.changeObjectState(s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
		}
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * A new state of any other class, for example a PacketState, matches no branch and is silently
	 * ignored.
	 */
	private void createComponent(ComponentState s) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		if (s instanceof HostState)
			try {this.createHost((HostState) s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
		else if (s instanceof RouterState)
			try {this.createRouter((RouterState) s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
		else if (s instanceof BidirectionalLineState)
			try {this.createBidirectionalLine((BidirectionalLineState) s);	} catch(IllegalArgumentException e)	{error = true; errorMessage += e.getMessage();}
		else if (s instanceof UnidirectionalLineState)
			try {this.createUnidirectionalLine((UnidirectionalLineState) s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * The host is observed and listed before its state is applied, so it remains in the scenario
	 * even if changeObjectState throws. Traces are not rebuilt here, only when lines change.
	 */
	private void createHost(HostState s) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		Host host = new Host();
		host.addObserver(this);
		this.devices.add(host);
		
		try {host.changeObjectState(s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * Same pattern as createHost: the router stays listed even when applying its state fails.
	 */
	private void createRouter(RouterState s) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		Router router = new Router();
		router.addObserver(this);
		this.devices.add(router);
		
		try {router.changeObjectState(s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * All checks run before giving up, so the message can join several reasons; a host may hold
	 * only one line while routers are not limited here.
	 */
	private void createBidirectionalLine(BidirectionalLineState s) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		Device source = getDeviceById(s.getSourceDeviceId());
		Device target = getDeviceById(s.getTargetDeviceId());
		
		if (source instanceof Host && ((Host) source).hasLine())
		{
			error = true;
			errorMessage += "Host " + ((Host)source).getComponentState().getName() + " already has a line";
		}
		
		if (target instanceof Host && ((Host) target).hasLine())
		{
			error = true;
			errorMessage += "Host " + ((Host)target).getComponentState().getName() + " already has a line";
		}
		
		// Kept after the host checks, since instanceof on a null device is false and so cannot
		// fail there.
		if (source == null || target == null)
		{
			error = true;
			errorMessage += "A Line needs two existing Devices";
		}
		
		if (!error)
		{
			// Once the checks pass, the line is attached to both devices and listed even if
			// applying its state throws, so the topology change always takes effect.
			BidirectionalLine line = new BidirectionalLine(source, target);
			line.addObserver(this);
			
			try {line.changeObjectState(s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
			
			source.addLine(line);
			target.addLine(line);
			
			this.lines.add(line);
			// Rebuilt after the line is attached so the new connection appears in the target data
			// that updateTraces reads.
			this.updateTraces();
		}
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * Same checks and order as createBidirectionalLine, except the line is listed before its state
	 * is applied; the outcome is the same.
	 */
	private void createUnidirectionalLine(UnidirectionalLineState s) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		Device source = getDeviceById(s.getSourceComponentId());
		Device target = getDeviceById(s.getTargetComponentId());
		
		if (source instanceof Host && ((Host) source).hasLine())
		{
			error = true;
			errorMessage += "Host " + ((Host)source).getComponentState().getName() + " has already a line";
		}
		if (target instanceof Host && ((Host) target).hasLine())
		{
			error = true;
			errorMessage += "Host " + ((Host)target).getComponentState().getName() + " has already a line";
		}
		
		if (source == null || target == null)
		{
			error = true;
			errorMessage += "A Line needs two existing Devices";
		}
		
		if (!error)
		{
			UnidirectionalLine line = new UnidirectionalLine(source, target);
			line.addObserver(this);
			this.lines.add(line);
			
			try {line.changeObjectState(s);} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
			
			source.addLine(line);
			target.addLine(line);
			
			this.updateTraces();
		}
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * Traces are rebuilt only when removal completes without error; an exception from a remove
	 * helper leaves before updateTraces. A packet id is found by getComponentById but matches no
	 * branch, so it is reported as an unhandled type.
	 */
	private void removeComponent(ComponentState s) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		Component component = this.getComponentById(s.getComponentId());
		if (component == null)
		{
			error = true;
			errorMessage += "The Component that should be deleted does not exist!";
		}
		
		if (!error)
		{
			if (component instanceof Host)
				this.removeHost((Host) component);
			else if (component instanceof Router)
				this.removeRouter((Router) component);
			else if (component instanceof BidirectionalLine)
				this.removeBidirectionalLine((BidirectionalLine) component);
			else if (component instanceof UnidirectionalLine)
				this.removeUnidirectionalLine((UnidirectionalLine) component);
			else
			{
				error = true;
				errorMessage += "Cannot handle with this tpye of Component: " + component.getClass().getName();
			}
			
			if (error)
				throw new IllegalArgumentException(errorMessage);
			
			this.updateTraces();
		}
	}
	
	/**
	 * The host's line is removed first, detaching it from both endpoints; a failure there is
	 * deferred so the host is still prepared, unlisted and announced as removed before the
	 * exception is thrown.
	 */
	private void removeHost(Host host) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		HostState hostState = host.getComponentState();
		AbstractLine line = getLineById(hostState.getLineId());
		
		if (line != null)
		{
			try {
				if (line instanceof BidirectionalLine)
					this.removeBidirectionalLine((BidirectionalLine) line);
				else if (line instanceof UnidirectionalLine)
					this.removeUnidirectionalLine((UnidirectionalLine) line);
			} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
		}
		
		host.prepareToRemove();
		this.devices.remove(host);
		this.sendRemoveNotify(host.getComponentState());
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * Removes every line listed in the router's state taken before the loop, then unlists and
	 * announces the router; line errors are deferred in the same way as in removeHost.
	 */
	private void removeRouter(Router router) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		RouterState routerState = router.getComponentState();
		for (int lineId : routerState.getLines())
		{
			AbstractLine line = getLineById(lineId);
			
			if (line != null)
			{
				try
				{
					if (line instanceof BidirectionalLine)
						this.removeBidirectionalLine((BidirectionalLine) line);
					else if (line instanceof UnidirectionalLine)
						this.removeUnidirectionalLine((UnidirectionalLine) line);
				} catch(IllegalArgumentException e) {error = true; errorMessage += e.getMessage();}
			}
		}
		
		this.devices.remove(router);
		this.sendRemoveNotify(router.getComponentState());
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * Detaches the line from each endpoint that still exists; a missing endpoint is recorded but
	 * the line is still unlisted and announced as removed.
	 */
	private void removeBidirectionalLine(BidirectionalLine line) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		BidirectionalLineState lineState = (BidirectionalLineState)line.getComponentState();
		
		Device device = getDeviceById(lineState.getSourceDeviceId());
		if (device != null)
			device.removeLine(line);
		else
		{
			error = true;
			errorMessage = "Device to remove line doesn't exist;";
		}
		
		device = getDeviceById(lineState.getTargetDeviceId());
		if (device != null)
			device.removeLine(line);
		else
		{
			error = true;
			errorMessage = "Device to remove line doesn't exist;";
		}
		
		this.lines.remove(line);
		this.sendRemoveNotify(line.getComponentState());
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * Mirrors removeBidirectionalLine, reading endpoints through the component-id getters of the
	 * unidirectional state.
	 */
	private void removeUnidirectionalLine(UnidirectionalLine line) throws IllegalArgumentException
	{
		boolean error = false;
		String errorMessage = "";
		
		UnidirectionalLineState lineState = line.getComponentState();
		
		Device device = getDeviceById(lineState.getSourceComponentId());
		if (device != null)
			device.removeLine(line);
		else
		{
			error = true;
			errorMessage = "Device to remove line doesn't exist;";
		}
		
		device = getDeviceById(lineState.getTargetComponentId());
		if (device != null)
			device.removeLine(line);
		else
		{
			error = true;
			errorMessage = "Device to remove line doesn't exist;";
		}
		
		this.lines.remove(line);
		this.sendRemoveNotify(line.getComponentState());
		
		if (error)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * Builds a state of the same class with only the id, the flags false and true, and -1 or null
	 * elsewhere; a HostState keeps its connections. States of any other class send nothing.
	 */
	private void sendRemoveNotify(ComponentState c)
	{
		int id = c.getComponentId();
		ComponentState cRemove = null;
		
		if (c instanceof HostState)
			cRemove = new HostState(id, false, true, null, null,-1 , -1, null, -1, ((HostState) c).getConnections());
		else if (c instanceof RouterState)
			cRemove = new RouterState(id, false, true, null, null, -1, -1, -1, null, null);
		else if (c instanceof BidirectionalLineState)
			cRemove = new BidirectionalLineState(id, false, true, -1, -1, null, null);
		else if (c instanceof UnidirectionalLineState)
			cRemove = new UnidirectionalLineState(id, false, true, -1, -1, -1, -1, -1, -1, null, null);
		else if (c instanceof PacketState)
			cRemove = new PacketState(id, false, true, false, false, -1, -1, -1);
		
		if (cRemove != null)
			sendNotify(cRemove);
	}
	
	/**
	 * Searches devices, then lines, then packets, so if ids were shared across kinds a device
	 * would shadow the others.
	 */
	private Component getComponentById(int componentId)
	{
		Component ret = null;
		
		ret = this.getDeviceById(componentId);
		if (ret  == null)
		{
			ret = this.getLineById(componentId);
			if (ret == null)
				ret = this.getPacketById(componentId);
		}
		
		return ret;
	}
	
	private Device getDeviceById(int deviceId)
	{
		for (Device d : this.devices)
		{
			if (d.getId() == deviceId)
				return d;
		}
		
		return null;
	}
	
	private AbstractLine getLineById(int lineId)
	{
		for (AbstractLine l : this.lines)
		{
			if (l.getId() == lineId)
				return l;
		}
		
		return null;
	}
	
	private Packet getPacketById(int packetId)
	{
		for (Packet p : this.packets)
		{
			if (p.getId() == packetId)
				return p;
		}
		
		return null;
	}
	
	// Rebuilds the traces between all hosts and hands them to every host.
	// Devices are indexed by their position in the device list ("new device id").
	private void updateTraces()
	{
		// Position i in the device list is the index used by every matrix here, and deviceIds maps
		// it back. Each target data entry holds a device id at element 0 and a line id at element
		// 1. Example: devices [host 7, router 3, host 9] and host 7 with target data [[3, 20]] set
		// adjacencyMatrix[0][1] and lineMatrix[0][1] to 20.
		int deviceCount = this.devices.size();
		boolean[] deviceIsHost = new boolean[deviceCount];
		int[] deviceIds = new int[deviceCount];
		int i = 0;
		for (Device c : this.devices)
		{
			if (c instanceof Host)
				deviceIsHost[i] = true;
			deviceIds[i] = c.getId();
			i++;
		}
		int[][] lineMatrix = new int[deviceCount][deviceCount];
		boolean[][] adjacencyMatrix = new boolean[deviceCount][deviceCount];
		for(i = 0; i < deviceCount; i++)
		{
			List<Integer[]> targetDataList = getDeviceById(deviceIds[i]).getTargetDataList();
			if (targetDataList != null)
			{
				for (Integer[] targetData : targetDataList)
				{
					int currentNewDeviceId = getNewDeviceId(targetData[0],deviceIds);
					adjacencyMatrix[i][currentNewDeviceId] = true;
					lineMatrix[i][currentNewDeviceId] = targetData[1];
				}
			}
		}
		
		// Only host slots get a TraceList; router slots stay null and are never read below.
		TraceList[] allTraces = new TraceList[deviceCount];
		for (int newDeviceId = 0; newDeviceId < deviceCount; newDeviceId++)
		{
			if (getDeviceById(deviceIds[newDeviceId]) != null && getDeviceById(deviceIds[newDeviceId]) instanceof Host)
			{
				allTraces[newDeviceId] = new TraceList();
			}
		}
		for(int newDeviceId = 0; newDeviceId < deviceIds.length; newDeviceId++)
		{
			if (deviceIsHost[newDeviceId])
			{
				// Each trace is stored on its source host and also as a back trace on its target
				// host, so a host holds both the routes it sends on and the routes that reach it.
				List<Trace> hostTraces = findHostTraces(newDeviceId, deviceIds, adjacencyMatrix, lineMatrix, deviceIsHost);
				for (Trace t : hostTraces)
				{
					allTraces[newDeviceId].addTrace(t);
					allTraces[getNewDeviceId(t.getTargetHostId(), deviceIds)].addBackTrace(t);
				}
			}
		}
		// Each host receives its own clone of the protocol together with its traces.
		for (int newDeviceId = 0; newDeviceId < deviceIds.length; newDeviceId++)
		{
			if (getDeviceById(deviceIds[newDeviceId]) instanceof Host)
			{
				((Host)getDeviceById(deviceIds[newDeviceId])).updateTraceList(allTraces[newDeviceId].getTraces(), this.protocol.clone());
			}
		}
	}
	
	// Breadth-first search from the source host; returns the shortest traces to all reachable hosts.
	private List<Trace> findHostTraces(int sourceHostId, int[] deviceIds, boolean[][] adjacencyMatrix, int[][] lineMatrix, boolean[] deviceIsHost)
	{
		boolean[] hasBeenVisited = new boolean[deviceIds.length];
		Trace[] traces = new Trace[deviceIds.length];
		hasBeenVisited[sourceHostId] = true;
		List<Integer> newVertices = new LinkedList<Integer>();
		newVertices.add(sourceHostId);
		while (!(newVertices.isEmpty()))
		{
			List<Integer> nextNewVertices = new LinkedList<Integer>();
			for (int actualSourceVertex : newVertices)
			{
				// Marking happens per round, so a vertex reached from two frontier members in one
				// round is added twice and keeps the later trace, which has the same length.
				hasBeenVisited[actualSourceVertex] = true;
			}
			for(int currentSourceVertex : newVertices)
			{
				for(int i = 0; i < adjacencyMatrix[currentSourceVertex].length; i++)
				{
					if (adjacencyMatrix[currentSourceVertex][i] && !(hasBeenVisited[i]))
					{
						nextNewVertices.add(i);
						List<Integer> lineIds;
						if (traces[currentSourceVertex] != null)
							lineIds = new LinkedList<Integer>(traces[currentSourceVertex].getLineIds());
						else
							lineIds = new LinkedList<Integer>();
						lineIds.add(lineMatrix[currentSourceVertex][i]);
						traces[i] = new Trace(lineIds, deviceIds[sourceHostId]);
					}
				}
			}
			newVertices = nextNewVertices;
		}
		
		// The source is marked visited first and never gets a trace, so a host receives no trace
		// to itself; unreachable hosts are skipped.
		List<Trace> hostTraces = new LinkedList<Trace>();
		for(int i = 0; i < traces.length; i++)
		{
			if (deviceIsHost[i] && traces[i] != null)
			{
				traces[i].setTargetHost((Host)(getDeviceById(deviceIds[i])));
				hostTraces.add(traces[i]);
			}
		}
		
		return hostTraces;
	}
	
	/**
	 * Maps a device id to its position in deviceIds, or -1 when no device has that id.
	 */
	private int getNewDeviceId(int hostId, int[] deviceIds)
	{
		for (int i = 0; i < deviceIds.length; i++)
		{
			if (deviceIds[i] == hostId)
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns a copy, or an empty string when no name is set.
	 */
	private String getScenarioName()
	{
		if (this.name != null)
			return new String(this.name);
		else
			return "";
	}

	/**
	 * setChanged is required because Observable.notifyObservers does nothing unless the changed
	 * flag is set.
	 */
	private void sendNotify(EventArgs e)
	{
		this.setChanged();
		this.notifyObservers(e);
		this.clearChanged();
	}
}
