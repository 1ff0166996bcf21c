package events;

import java.awt.Color;
import java.util.Objects;

/**
 * Stateklasse für Geräte: Name, Farbe und Position, gemeinsam für HostState und RouterState.
 */
public abstract class DeviceState extends ComponentState {
	private String name;
	private Color color;
	private int x;
	private int y;

	public DeviceState(int componentId, boolean isNew, boolean isDeleted, String name, Color color,
			int x, int y) {
		super(componentId, isNew, isDeleted);
		this.name = name;
		this.color = color;
		this.x = x;
		this.y = y;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof DeviceState) {
			DeviceState dState = (DeviceState) o;
			// Name and colour are null in delete and update states, so both are compared
			// null-safely.
			equals = super.equals(dState) &&
					 Objects.equals(dState.name, this.name) &&
					 Objects.equals(dState.color, this.color) &&
					 dState.x == this.x &&
					 dState.y == this.y;
		}
		return equals;
	}
}
