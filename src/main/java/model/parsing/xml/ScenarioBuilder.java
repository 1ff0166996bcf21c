/*
 * Rebuilds a Scenario from a parsed XML tree by replaying it as a series of state changes:
 * buildScenario creates hosts and routers first, then lines, then sends router buffer setups and
 * host connections. The scenario assigns fresh component ids, so the builder observes it while
 * building. update writes each assigned id back into the tree as a newID attribute on the matching
 * element, and later steps translate the file's SourceID and TargetID references through those
 * attributes. Because the tree itself is the shared id mapping table, the build steps must run in
 * the order given. Any parse failure ends the build with an IOException.
 */
package model.parsing.xml;

import events.BidirectionalLineState;
import events.BufferState;
import events.ComponentState;
import events.ConnectionData;
import events.GoBackNState;
import events.HostState;
import events.ProtocolState;
import events.RouterState;
import events.SelectiveRepeatState;
import events.StopAndWaitState;
import events.UnidirectionalLineState;

import java.awt.Color;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import model.Model;
import model.Scenario;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

public class ScenarioBuilder implements Observer {

	/**
	 * Optional model; when present it is told the new scenario is active before any component is
	 * added.
	 */
	private Model observer;
	/**
	 * Parsed scenario tree, read by every build step and also written by update, which adds the
	 * ids the scenario assigns as attributes.
	 */
	private Element rootNode;
	private Scenario newScenario;
	/**
	 * File ID of the element being created right now; it is set just before each creation call so
	 * update knows which element receives the assigned newID.
	 */
	private int outdatedId;

	public ScenarioBuilder(Element rootNode, Model observer) {
		this.rootNode = rootNode;
		this.observer = observer;
	}

	public Scenario buildScenario() throws IOException {
		newScenario = new Scenario();
		newScenario.addObserver(this);
		if (observer != null) {
			observer.setActiveScenario(newScenario);
		}

		// Order matters: lines look up endpoint newIDs, so hosts and routers come first, and
		// configureRouters needs the newID and newBufferID attributes that update writes onto
		// router Line elements when the scenario reports new buffers.
		try {
			Element protocolNode = (Element) XPath.selectSingleNode(rootNode,
					"Protocol");
			newScenario.setScenarioName(rootNode.getAttributeValue("Name"));
			newScenario.setProtocol(Integer.parseInt(protocolNode
					.getAttributeValue("pID")));

			newScenario.setProtocolSettings(getProtocolSettings(protocolNode));
			createHosts();
			createRouters();
			createBidirectionalLines();
			createUnidirectionalLines();
			configureRouters();
			configureConnections();

		} catch (JDOMException j) {
			throw new IOException("File corrupted; Stopped building scenario;");
		} catch (NullPointerException | NumberFormatException e) {
			// missing element or attribute, or a malformed number, in the file
			throw new IOException("File corrupted; Stopped building scenario;");
		} finally {
			// The builder stops listening whether or not every step succeeded.
			newScenario.deleteObserver(this);
		}
		return newScenario;
	}

	/**
	 * Builds a creation state for a one-way line from its Bandwidth, DamageChance, LoseChance and
	 * Length attributes and the given endpoints; like every creation state here it carries id -1
	 * with flags true and false, while the configure steps send the real id with both flags false.
	 */
	private UnidirectionalLineState getUnidirectionalLineState(
			Element uniLineNode, int sourceId, int targetId) {
		int bandwidth = Integer.parseInt(uniLineNode
				.getAttributeValue("Bandwidth"));
		int damagePercentage = Integer.parseInt(uniLineNode
				.getAttributeValue("DamageChance"));
		int losePercentage = Integer.parseInt(uniLineNode
				.getAttributeValue("LoseChance"));
		int length = Integer
				.parseInt(uniLineNode.getAttributeValue("Length"));
		return new UnidirectionalLineState(-1, true, false, sourceId, targetId,
				bandwidth, damagePercentage, losePercentage, length, null,
				null);
	}

	/**
	 * Reads SourceID and TargetID and maps them to assigned ids, e.g. SourceID 3 on a host element
	 * that update tagged newID 17 yields 17; an endpoint without a newID yields -1.
	 */
	private UnidirectionalLineState getUnidirectionalLineState(
			Element uniLineNode) throws JDOMException {
		int sourceId = Integer.parseInt(uniLineNode
				.getAttributeValue("SourceID"));
		sourceId = getNewId(sourceId);
		int targetId = Integer.parseInt(uniLineNode
				.getAttributeValue("TargetID"));
		targetId = getNewId(targetId);
		return getUnidirectionalLineState(uniLineNode, sourceId, targetId);
	}

	/**
	 * Finds the element whose file ID equals oldId and returns its newID, or -1 if update never
	 * tagged it; a malformed newID throws NumberFormatException.
	 */
	private int getNewId(int oldId) throws JDOMException {
		Element tmpNode = XmlUtil.getElementByAttribute(rootNode, "ID",
				"" + oldId);
		String result = tmpNode.getAttributeValue("newID");
		if (result == null)
			return -1;
		return Integer.parseInt(result);
	}

	/**
	 * Reverse lookup: finds the element carrying this newID and returns its file ID, or -1 if it
	 * has none; update uses it to locate the router Line element for a newly assigned line id.
	 */
	private int getOldId(int newId) throws JDOMException {
		Element tmpNode = XmlUtil.getElementByAttribute(rootNode, "newID", ""
				+ newId);
		String result = tmpNode.getAttributeValue("ID");
		if (result == null)
			return -1;
		return Integer.parseInt(result);
	}

	/**
	 * Type selects the state, SelectiveReject is read as SelectiveRepeat, and any other type
	 * leaves the result null. WindowSize and UseNAK are read only for the windowed types, and
	 * parseBoolean gives false for anything but true, including a missing attribute.
	 */
	private ProtocolState getProtocolSettings(Element protocolNode) {

		String type = protocolNode.getAttributeValue("Type");
		int timeout = Integer.parseInt(protocolNode
				.getAttributeValue("Timeout"));

		int winSize;
		boolean useNAK;
		ProtocolState result = null;

		// A missing Type attribute throws NullPointerException here, which buildScenario reports
		// as a corrupted file.
		if (type.equals("StopAndWait")) {
			result = new StopAndWaitState(timeout);
		} else if (type.equals("GoBackN")) {
			winSize = Integer.parseInt(protocolNode
					.getAttributeValue("WindowSize"));
			useNAK = Boolean.parseBoolean(protocolNode
					.getAttributeValue("UseNAK"));
			result = new GoBackNState(timeout, winSize, useNAK);
		} else if (type.equals("SelectiveRepeat")
				|| type.equals("SelectiveReject")) {
			winSize = Integer.parseInt(protocolNode
					.getAttributeValue("WindowSize"));
			useNAK = Boolean.parseBoolean(protocolNode
					.getAttributeValue("UseNAK"));
			result = new SelectiveRepeatState(timeout, winSize, useNAK);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private void createHosts() throws JDOMException {
		List<Element> hostList = XPath.selectNodes(rootNode, "Host");
		for (Element h : hostList) {
			String name = h.getAttributeValue("Name");
			// Color is rebuilt from the signed packed integer that XmlBuilder writes, e.g. -65536
			// gives red; this constructor ignores the alpha bits.
			Color color = new Color(Integer.parseInt(h
					.getAttributeValue("Color")));
			int posX = Integer.parseInt(h.getAttributeValue("posX"));
			int posY = Integer.parseInt(h.getAttributeValue("posY"));
			HostState hostState = new HostState(-1, true, false, name, color,
					posX, posY, null, -1, null);
			// listen to the event that should be fired from here
			outdatedId = Integer.parseInt(h.getAttributeValue("ID"));
			// The scenario's notification reaches update during this call while outdatedId still
			// names this host, so outdatedId must be assigned before it.
			newScenario.changeObjectState(hostState);
		}
	}

	@SuppressWarnings("unchecked")
	private void createRouters() throws JDOMException {
		List<Element> routerList = XPath.selectNodes(rootNode, "Router");
		for (Element r : routerList) {
			String name = r.getAttributeValue("Name");
			Color color = new Color(Integer.parseInt(r
					.getAttributeValue("Color")));
			int posX = Integer.parseInt(r.getAttributeValue("posX"));
			int posY = Integer.parseInt(r.getAttributeValue("posY"));
			// Routers are created without lines or buffers; configureRouters fills those in once
			// line ids have been assigned.
			int processingTime = Integer.parseInt(r
					.getAttributeValue("ProcessingTime"));
			RouterState routerState = new RouterState(-1, true, false, name,
					color, posX, posY, processingTime, null, null);
			// listen to the event that should be fired from here
			outdatedId = Integer.parseInt(r.getAttributeValue("ID"));
			newScenario.changeObjectState(routerState);
		}
	}

	@SuppressWarnings("unchecked")
	private void createBidirectionalLines() throws JDOMException {
		List<Element> biLineList = XPath.selectNodes(rootNode,
				"BidirectionalLine");
		for (Element b : biLineList) {
			int sourceId = Integer.parseInt(b.getAttributeValue("SourceID"));
			sourceId = getNewId(sourceId);
			int targetId = Integer.parseInt(b.getAttributeValue("TargetID"));
			targetId = getNewId(targetId);
			// Both directions are built with -1 endpoints; only the two-way state carries the
			// translated source and target.
			UnidirectionalLineState forw = getUnidirectionalLineState(
					(Element) XPath.selectSingleNode(b, "ForwardLine"), -1, -1);
			UnidirectionalLineState backw = getUnidirectionalLineState(
					(Element) XPath.selectSingleNode(b, "BackwardLine"), -1, -1);
			BidirectionalLineState biLineState = new BidirectionalLineState(-1,
					true, false, sourceId, targetId, forw, backw);
			// listen to the event that should be fired from here
			outdatedId = Integer.parseInt(b.getAttributeValue("ID"));
			newScenario.changeObjectState(biLineState);
		}
	}

	@SuppressWarnings("unchecked")
	private void createUnidirectionalLines() throws JDOMException {
		List<Element> uniLineList = XPath.selectNodes(rootNode,
				"UnidirectionalLine");
		for (Element u : uniLineList) {
			// listen to the event that should be fired from here
			outdatedId = Integer.parseInt(u.getAttributeValue("ID"));
			// The endpoint lookups run while the argument is evaluated, before the scenario fires
			// its creation event for this line.
			newScenario.changeObjectState(getUnidirectionalLineState(u));
		}
	}

	@SuppressWarnings("unchecked")
	private void configureRouters() throws JDOMException {
		// Second pass over routers: each router's line ids and buffers are read from the newID and
		// newBufferID attributes on its nested Line elements and sent under the router's assigned
		// id; a Line that update never tagged has no such attribute, and parseInt then fails the
		// build.
		List<Element> routerList = XPath.selectNodes(rootNode, "Router");
		for (Element r : routerList) {
			List<Element> lineList = XPath.selectNodes(r, ".//Line");
			int routerId = Integer.parseInt(r.getAttributeValue("newID"));
			
			List<Integer> lineIds = new LinkedList<Integer>();
			List<BufferState> bufList = new LinkedList<BufferState>();
			for (Element l : lineList) {
				lineIds.add(Integer.parseInt(l.getAttributeValue("newID")));
				int bufferId = Integer.parseInt(l
						.getAttributeValue("newBufferID"));
				int capacity = Integer.parseInt(l
						.getAttributeValue("Buffersize"));
				// Buffers carry their assigned ids and the file's Buffersize, in the same order as
				// lineIds, so the i-th buffer belongs to the i-th line.
				bufList.add(new BufferState(bufferId, false, false, capacity,
						null));
			}
			newScenario.changeObjectState(new RouterState(routerId, false,
					false, null, null, -1, -1, -1, lineIds, bufList));
		}
	}

	@SuppressWarnings({ "unchecked", "null" })
	private void configureConnections() throws JDOMException {
		List<Element> hostList = XPath.selectNodes(rootNode, "Host");
		for (Element h : hostList) {
			// Each host's connections are sent in one update keyed by its assigned newID; a host
			// with no Connection children gets an empty list.
			int sourceHostId = Integer
					.parseInt(h.getAttributeValue("newID"));
			List<Element> conList = XPath.selectNodes(h, "Connection");
			List<ConnectionData> conDataList = new LinkedList<ConnectionData>();
			if (conList != null) {
				for (Element c : conList) {
					int targetHostId = Integer.parseInt(c
							.getAttributeValue("TargetID"));
					targetHostId = this.getNewId(targetHostId);
					int bandwidth = Integer.parseInt(c
							.getAttributeValue("Bandwidth"));
					// Buffer capacities are optional; -1 is kept when the attribute is absent.
					int inBufferCap = -1;
					String sBufferCap = c
							.getAttributeValue("IncomingBufferCapacity");
					if (sBufferCap != null) {
						inBufferCap = Integer.parseInt(sBufferCap);
					}
					int outBufferCap = -1;
					sBufferCap = c
							.getAttributeValue("OutgoingBufferCapacity");
					if (sBufferCap != null) {
						outBufferCap = Integer.parseInt(sBufferCap);
					}
					BufferState inBufferState = new BufferState(-1, false, false,
							inBufferCap, null);
					BufferState outBufferState = new BufferState(-1, false,
							false, outBufferCap, null);
					// Connection protocols are optional and carry only a timeout (default -1),
					// with window size -1 and NAK off; a Name other than the three known ones,
					// including the empty name XmlBuilder writes for an unknown protocol, leaves
					// the protocol null.
					ProtocolState pState = null;
					if (c.getChild("Protocol") != null) {
						String sTimeout = c.getChild("Protocol")
								.getAttributeValue("Timeout");
						int timeout = -1;
						if (sTimeout != null) {
							timeout = Integer.parseInt(sTimeout);
						}
						String protocol = c.getChild("Protocol")
								.getAttributeValue("Name");
						if (protocol.equals("StopAndWait")) {
							pState = new StopAndWaitState(timeout);
						} else if (protocol.equals("GoBackN")) {
							pState = new GoBackNState(timeout, -1, false);
						} else if (protocol.equals("SelectiveRepeat")) {
							pState = new SelectiveRepeatState(timeout, -1, false);
						}
					}
					conDataList.add(new ConnectionData(bandwidth, targetHostId,
							inBufferState, outBufferState, null, null, pState));

				}
			}
			newScenario.changeObjectState(new HostState(sourceHostId, false,
					false, null, null, -1, -1, null, -1, conDataList));
		}
	}

	//catch event from the scenario to set newId in file as soon as possible
	@Override
	public void update(Observable observable, Object eventArgs) {
		// Only component events matter. A new component is the one just created, so its id goes
		// into newID on the element whose ID is outdatedId; for example host ID 3 assigned id 17
		// gains newID="17".
		if (eventArgs instanceof ComponentState) {
			ComponentState c = (ComponentState) eventArgs;
			if (c.isNew()) {
				Element tmpNode = XmlUtil.getElementByAttribute(rootNode, "ID",
						"" + outdatedId);
				tmpNode.setAttribute("newID", "" + c.getComponentId());
			} else if (c instanceof RouterState) {
				RouterState r = (RouterState) c;
				if (r.getBuffers() != null) {
					Iterator<BufferState> bufIterator = r.getBuffers()
							.iterator();
					int i = 0;
					int routerId = r.getComponentId();
					int oldId = -1;
					while (bufIterator.hasNext()) {
						BufferState b = bufIterator.next();
						if (b.isNew()) {
							// Indexes the line list by buffer position, so the router must list at
							// least as many lines as buffers.
							int newId = r.getLines().get(i);
							try {
								oldId = getOldId(newId);
							} catch (JDOMException e1) {
								e1.printStackTrace();
							}

							Element tmpNode = null;
							try {
								tmpNode = (Element) XPath.selectSingleNode(
										rootNode, "//Router[@newID='" + routerId
												+ "']" + "//Line[@ID='"
												+ oldId + "']");
							} catch (JDOMException e) {
								e.printStackTrace();
							}
							tmpNode.setAttribute("newID", "" + newId);
							tmpNode.setAttribute("newBufferID", ""
									+ b.getComponentId());
						}
						// The index advances for every buffer, new or not, so lines and buffers
						// stay aligned.
						i++;
					}

				}
			}
		}
	}

}
