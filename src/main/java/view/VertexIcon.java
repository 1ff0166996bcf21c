/*
 * Panel that loads an image from the class path and draws it horizontally centred, sizing itself
 * to the image plus a 5-pixel border on each side.
 */
package view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class VertexIcon extends JPanel {
	
	private static final int BORDER_SIZE = 5;
	
	BufferedImage icon;
	
	public VertexIcon() {
		// A null background makes the panel use its parent's colour.
		setBackground(null);
		repaint();
	}
	
	public void setIcon(String file) {
		try {
			URL url = getClass().getClassLoader().getResource(file);
			icon = ImageIO.read(url);
		} catch (MalformedURLException e) {
			System.out.println("Could not load '" + file + "'. Should continue though.");
		} catch (IOException | IllegalArgumentException e) {
			// ImageIO.read throws IllegalArgumentException when the file is not on the class path.
			System.out.println("Could not load '" + file + "'. Should continue though.");
		}
		// Runs whether or not loading worked; a failed load keeps the earlier icon, if any.
		resize();
	}
	
	public void resize() {
		repaint();
		if (icon != null) {
			// A 32 by 32 image gives a 42 by 42 panel.
			setPreferredSize(new Dimension(icon.getWidth()+BORDER_SIZE*2, icon.getHeight()+BORDER_SIZE*2));
			setBounds(0,0,BORDER_SIZE*2+icon.getWidth(), BORDER_SIZE*2+icon.getHeight());
		}
	}
	
	public int getPanelHeight() {
		// Needs a loaded icon, as does paintComponent.
		return 2*BORDER_SIZE + icon.getHeight();
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		((Graphics2D) g).drawImage(icon, (getWidth() - icon.getWidth())/2, 0, this);
	}
}
