/*
 * Holds a scenario's name and protocol number as event arguments. Two states are equal when both
 * fields match, and the names are compared null-safely, so a null name equals only another null
 * name.
 */
package events;

import java.util.Objects;

/**
 * Stateklasse für ein Szenario: sein Name und das gewählte Protokoll.
 */
public class ScenarioState extends EventArgs {
	private String name;
	private int protocolId;

	public ScenarioState(String name, int protocolId) {
		this.name = name;
		this.protocolId = protocolId;
	}

	public String getName() {
		return name;
	}

	public int getProtocolId() {
		return protocolId;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof ScenarioState) {
			ScenarioState sState = (ScenarioState) o;
			equals = Objects.equals(sState.name, this.name) &&
					 sState.protocolId == this.protocolId;
		}
		return equals;
	}
}
