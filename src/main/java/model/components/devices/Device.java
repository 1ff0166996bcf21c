package model.components.devices;

import java.awt.Color;
import java.util.List;
import java.util.Random;

import model.Position;
import model.components.Component;
import model.components.lines.AbstractLine;

/**
 * Die abstrakte Klasse enthält die Informationen, die alle Geräte betreffen.
 * 
 */
public abstract class Device extends Component{
	/**
	 * Ein String, mit welchem der Benutzer das Gerät identifizieren kann.
	 * Ansonsten dient der Name im Grafikspeicher, um das darzustellende Gerät zu finden.
	 */
	protected String name;
	/**
	 * Die Farbe des Geräts.
	 */
	protected Color color;
	/**
	 * Die Position, auf der sich das Gerät befindet.
	 */
	protected Position position;
	
	public Device() {
		super();
		// Every device starts at the origin until a state change moves it.
		this.position = new Position(0,0);
		final Random ran = new Random();
		// The bound is 255*255*255 = 16,581,375, which is below 0xFFFFFF, so the packed RGB value
		// stays under that limit. Color(int) yields an opaque color.
		this.color = new Color(ran.nextInt(255 * 255 * 255));
	}
	/**
	 * Laut Funktionsname, in abstrakter Form.
	 * @param l Die anzuschließende Linie
	 */
	public abstract void addLine(AbstractLine l);
	/**
	 * Laut Funktionsname, in abstrakter Form.
	 * @param l Die zu entfernende Linie
	 */
	public abstract void removeLine(AbstractLine l);
	/**
	 * Ermöglicht es, Geräte zu finden, an denen wird direkt anschließen.
	 * @return Liste mit Einträgen der Form new Integer[]{DeviceId, LineId}
	 */
	public abstract List<Integer[]> getTargetDataList();
}
