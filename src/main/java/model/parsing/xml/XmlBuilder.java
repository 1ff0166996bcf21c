/*
 * Turns a Scenario into an XML tree whose element and attribute names are the ones ScenarioBuilder
 * reads back. buildXml sorts the scenario's wrap information by state type, skipping packets, then
 * writes a Name attribute, one Protocol element, and Host, Router, BidirectionalLine and
 * UnidirectionalLine elements grouped by kind. Each component is stored under its current id as
 * ID, and references between components use those same ids, which ScenarioBuilder later translates
 * into fresh ones.
 */
package model.parsing.xml;

import events.BidirectionalLineState;
import events.BufferState;
import events.ComponentState;
import events.ConnectionData;
import events.DeviceState;
import events.EventArgs;
import events.GoBackNState;
import events.HostState;
import events.PacketState;
import events.ProtocolState;
import events.RouterState;
import events.ScenarioState;
import events.SelectiveRepeatState;
import events.StopAndWaitState;
import events.UnidirectionalLineState;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import model.Scenario;

import org.jdom.Element;

public class XmlBuilder {
	
	private final Scenario scenario;
	
	public XmlBuilder(Scenario s) {
		scenario = s;
	}

	public Element buildXml() {
		Element rootNode = new Element("Scenario");
		List<HostState> hostList = new LinkedList<HostState>();
		List<RouterState> routerList = new LinkedList<RouterState>();
		List<UnidirectionalLineState> uniLineList = new LinkedList<UnidirectionalLineState>();
		List<BidirectionalLineState> biLineList = new LinkedList<BidirectionalLineState>();
		ScenarioState scenarioState = null;
		ProtocolState protocolState = null;
		
		// Type checks run in a fixed order and the first match wins; if several ScenarioState or
		// ProtocolState entries appear, the last one is kept, and a list without a ScenarioState
		// makes the Name lookup below throw.
		List<EventArgs> eventList = scenario.getWrapInformation();
		for (EventArgs e : eventList) {
				if(e instanceof PacketState) continue;
				if (e instanceof HostState) {
					hostList.add((HostState) e);
					} else {
						if (e instanceof RouterState) {
							routerList.add((RouterState) e);
						} else {
							if (e instanceof BidirectionalLineState) {
								biLineList
										.add((BidirectionalLineState) e);
							} else {
								if (e instanceof UnidirectionalLineState) {
									uniLineList
											.add((UnidirectionalLineState) e);
								} else {
									if (e instanceof ScenarioState) {
										scenarioState = (ScenarioState) e;
									} else {
										if (e instanceof ProtocolState) {
											protocolState = (ProtocolState) e;
										}
									}
								}
							}
						}
					}
			}
		
		rootNode.setAttribute("Name", scenarioState.getName());
		this.saveProtocol(rootNode, scenarioState, protocolState);
		for(HostState h: hostList) {
			this.saveHost(rootNode, h);
		}
		for(RouterState r: routerList) {
			this.saveRouter(rootNode, r);
		}
		for(BidirectionalLineState l: biLineList) {
			this.saveBidirectionalLine(rootNode, l);
		}
		for(UnidirectionalLineState l: uniLineList) {
			this.saveUnidirectionalLine(rootNode, l);
		}
		return rootNode;
	}

	/**
	 * The protocol id comes from the scenario state and the settings from the protocol state;
	 * window size and NAK are written only for the windowed types, and any other state gets Type
	 * unkown, which ScenarioBuilder turns into null settings.
	 */
	private void saveProtocol(Element rootNode, ScenarioState s, ProtocolState p) {
		Element inputNode = new Element("Protocol");
		inputNode.setAttribute("pID", "" + s.getProtocolId());
		inputNode.setAttribute("Timeout", "" + p.getTimeout());
		if (p instanceof StopAndWaitState) {
			inputNode.setAttribute("Type", "StopAndWait");
		} else if (p instanceof GoBackNState) {
			inputNode.setAttribute("Type", "GoBackN");
			inputNode.setAttribute("WindowSize", ""
					+ ((GoBackNState) p).getWinSize());
			inputNode.setAttribute("UseNAK", ""
					+ ((GoBackNState) p).getNAK());
		} else if (p instanceof SelectiveRepeatState) {
			inputNode.setAttribute("Type", "SelectiveRepeat");
			inputNode.setAttribute("WindowSize", ""
					+ ((SelectiveRepeatState) p).getWinSize());
			inputNode.setAttribute("UseNAK", ""
					+ ((SelectiveRepeatState) p).getNAK());
		} else {
			inputNode.setAttribute("Type", "unkown");
		}
		rootNode.addContent(inputNode);
	}
	
	/**
	 * Each connection becomes a Connection child with its target host id, bandwidth, both buffer
	 * capacities and a Protocol child; the connection list, both buffer states and the protocol
	 * state must be non-null, because their values are read unconditionally.
	 */
	private void saveHost(Element rootNode, HostState h) {
		Element inputNode = new Element("Host");
		this.configureDeviceNode(inputNode, h);
		List<ConnectionData> conList = h.getConnections();
		for (ConnectionData c : conList) {
			Element conNode = new Element("Connection");
			conNode.setAttribute("TargetID", "" + c.getTargetHostId());
			conNode.setAttribute("Bandwidth", "" + c.getBandwidth());
			conNode.setAttribute("IncomingBufferCapacity", ""
					+ c.getIncomingBufferState().getCapacity());
			conNode.setAttribute("OutgoingBufferCapacity", ""
					+ c.getOutgoingBufferState().getCapacity());
			Element protNode = new Element("Protocol");
			protNode.setAttribute("Timeout", ""
					+ c.getProtocolState().getTimeout());
			// A protocol state of none of the three known types is saved with an empty Name.
			String protocol = "";
			if (c.getProtocolState() instanceof StopAndWaitState) {
				protocol = "StopAndWait";
			} else {
				if (c.getProtocolState() instanceof GoBackNState) {
					protocol = "GoBackN";
				} else {
					if (c.getProtocolState() instanceof SelectiveRepeatState) {
						protocol = "SelectiveRepeat";
					}
				}
			}
			protNode.setAttribute("Name", protocol);
			conNode.addContent(protNode);
			inputNode.addContent(conNode);
		}
		rootNode.addContent(inputNode);
	}
	
	/**
	 * Line children pair the i-th line id with the i-th buffer; the loop follows the lines, so
	 * there must be at least as many buffers as lines, and no Line is written unless both lists
	 * exist.
	 */
	private void saveRouter(Element rootNode, RouterState r) {
		Element inputNode = new Element("Router");
		this.configureDeviceNode(inputNode, r);
		inputNode.setAttribute("ProcessingTime", "" + r.getProcessingTime());
		
		if(r.getBuffers() != null && r.getLines() != null) {		
			Iterator<BufferState> bufIterator = r.getBuffers().iterator();
			Iterator<Integer> lineIterator = r.getLines().iterator();
			while (lineIterator.hasNext()) {
				Element lineNode = new Element("Line");
				lineNode.setAttribute("ID", "" + lineIterator.next());
				BufferState buf = bufIterator.next();
				// ScenarioBuilder never reads BufferID; on load it sets newBufferID from the ids
				// the scenario assigns.
				lineNode.setAttribute("BufferID", ""
						+ buf.getComponentId());
				lineNode.setAttribute("Buffersize", ""
						+ buf.getCapacity());
				inputNode.addContent(lineNode);
			}
		}
		rootNode.addContent(inputNode);
	}
	
	/**
	 * Forward and backward lines are nested under the two-way line with their own ID and endpoint
	 * attributes; ScenarioBuilder reads only their numeric settings and takes the endpoints from
	 * the outer SourceID and TargetID.
	 */
	private void saveBidirectionalLine(Element rootNode, BidirectionalLineState b) {
		Element inputNode = new Element("BidirectionalLine");
		this.configureComponentNode(inputNode, b);
		inputNode.setAttribute("SourceID", ""
				+ b.getSourceDeviceId());
		inputNode.setAttribute("TargetID", ""
				+ b.getTargetDeviceId());
		Element lineNode = new Element("ForwardLine");
		this.configureUniLineNode(lineNode, b
				.getFromSourceToTargetLineState());

		inputNode.addContent(lineNode);

		lineNode = new Element("BackwardLine");
		this.configureUniLineNode(lineNode, b
				.getFromTargetToSourceLineState());
		inputNode.addContent(lineNode);
		rootNode.addContent(inputNode);
	}
	
	private void saveUnidirectionalLine(Element rootNode, UnidirectionalLineState u) {
		Element inputNode = new Element("UnidirectionalLine");
		this.configureUniLineNode(inputNode, u);
		rootNode.addContent(inputNode);
	}
	
	private void configureDeviceNode(Element node, DeviceState d) {
		this.configureComponentNode(node, d);
		node.setAttribute("Name", d.getName());
		// Stores the packed ARGB integer, e.g. opaque red as -65536; the loader's new Color(int)
		// drops the alpha byte.
		node.setAttribute("Color", "" + d.getColor().getRGB());
		node.setAttribute("posX", "" + d.getX());
		node.setAttribute("posY", "" + d.getY());
	}
	
	/**
	 * Every saved component carries its current scenario id as ID, which the loader uses to
	 * resolve references between elements.
	 */
	private void configureComponentNode(Element node, ComponentState c) {
		node.setAttribute("ID", "" + c.getComponentId());
	}
	
	private void configureUniLineNode(Element node, UnidirectionalLineState l) {
		this.configureComponentNode(node, l);
		node.setAttribute("SourceID", ""
				+ l.getSourceComponentId());
		node.setAttribute("TargetID", ""
				+ l.getTargetComponentId());
		node.setAttribute("Bandwidth", ""
				+ l.getBandwidth());
		node.setAttribute("Length", ""
				+ l.getLength());
		node.setAttribute("DamageChance", ""
				+ l.getDamagePercentage());
		node.setAttribute("LoseChance", ""
				+ l.getLosePercentage());
	}

}
