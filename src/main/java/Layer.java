import javax.microedition.lcdui.Graphics;

/**
 * A background drawn behind a screen.
 */
public abstract class Layer {

	/**
	 * Advances the layer; true when it needs a repaint.
	 */
	public boolean update() {
		return false;
	}

	/**
	 * Fills the area x, y, w, h behind the screen.
	 */
	public abstract void paintAt(int x, int y, int w, int h, Graphics g);
}
