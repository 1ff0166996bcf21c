package view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/**
 * Kapselt, wie eine Kante gezeichnet wird.
 */
public abstract class AbstractEdge extends Cell {
	// Der Abstand der Linienenden zum Rand der Komponente.
	public static final int EDGE_RADIUS = 70;

	// Die Eigenschaften des Pfeils am Ende der Kante.
	public static final double ARROW_LENGTH = 10;
	public static final double ARROW_ANGLE = Math.PI / 6;
	
	// Die Farben der Kante.
	public static final Color LINE_COLOR = Color.BLACK;
	public static final Color LINE_COLOR_SELECTED = Color.RED;

	public static final float STROKE_WIDTH = 2.0F;

	protected Color currentColor = LINE_COLOR; // Die dargestellte Farbe des Pfeils.
	protected Line2D line = new Line2D.Double(0, 0, 0, 0);

	public AbstractEdge(int id, Graph g) {
		super(id, g);
		setLayout(null);
	}

	// Zeichnet die Kante mit Pfeil.
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// The edge is drawn into an off-screen ARGB image first, then copied to g in one step.
		BufferedImage dbImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D dbg = (Graphics2D) dbImage.getGraphics();
		dbg.setStroke(new BasicStroke(STROKE_WIDTH));

		if (line != null) {
			double x1 = line.getX1();
			double x2 = line.getX2();
			double y1 = line.getY1();
			double y2 = line.getY2();
			// Sind die Linienpunkte übereinander, kann nicht gezeichnet werden.
			if (x1 != x2 || y1 != y2) {
				double x3 = 0;
				double x4 = 0;
				double y3 = 0;
				double y4 = 0;
				
				// Berechnet angle.
				double elevation = Math.PI + Math.atan(Math.abs((y2 - y1) / (x2 - x1)));
				if (x2 <= x1 && y2 > y1) {
					elevation = Math.PI - elevation;
				} else if (x2 < x1 && y2 <= y1) {
					elevation += Math.PI;
				} else if (x2 >= x1 && y2 < y1) {
					elevation = (2 * Math.PI) - elevation;
				}

				// Um die Punkte der Pfeillinien zu berechnen.
				x3 = (x2 + Math.cos(elevation - ARROW_ANGLE) * ARROW_LENGTH);
				x4 = (x2 + Math.cos(elevation + ARROW_ANGLE) * ARROW_LENGTH);

				y3 = (y2 + Math.sin(elevation - ARROW_ANGLE) * ARROW_LENGTH);
				y4 = (y2 + Math.sin(elevation + ARROW_ANGLE) * ARROW_LENGTH);

				// Die Pfeilform wird mit x2/y2, x3/y3 und x4/y4 erstellt.
				Polygon arrow = new Polygon();
				arrow.addPoint((int) x2, (int) y2);
				arrow.addPoint((int) x3, (int) y3);
				arrow.addPoint((int) x4, (int) y4);
				
				// Die Linie wird von x1/y1 nach x2/y2 und die Pfeilspitze wird gemalt.
				dbg.setColor(currentColor);
				dbg.draw(line);
				// The head is filled white after the line is drawn, so the line end inside the
				// triangle is covered. The outline is then drawn in the edge colour.
				dbg.setColor(Color.WHITE);
				dbg.fillPolygon(arrow);
				dbg.setColor(currentColor);
				dbg.draw(arrow);
			}
		}
		
		((Graphics2D) g).drawImage(dbImage, 0, 0, this);
		
	}

	/**
	 * Gibt Start- und Endpunkt der Kante zurück.
	 */
	public Point getStartPoint() {
		// Coordinates are truncated to int.
		return new Point((int) line.getX1(), (int) line.getY1());
	}

	public Point getEndPoint() {
		return new Point((int) line.getX2(), (int) line.getY2());
	}
}
