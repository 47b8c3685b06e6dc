import javax.microedition.lcdui.Graphics;

/**
 * Drawn on top of a screen's content area.
 */
public abstract class Overlay {

	/**
	 * Paints within the area x, y, w, h.
	 */
	public abstract void paint(int x, int y, int w, int h, Graphics g);
}
