/*
 * Shows one image as an item: layout sizes it to the image, or to zero when there is none, and
 * paint draws it at the line's centre, right edge or x, by the flags applyStyle set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image, sized to it.
 */
public class PictureItem extends Item {

	private Image image;

	// The layout directive and the alternative text are not used.
	public PictureItem(String label, Image image, int layout, String altText,
			Container style) {
		super(label, layout, 0, style);
		this.image = image;
	}

	public void layout(int firstLineWidth, int lineWidth) {
		if (image == null) {
			width = 0;
			height = 0;
		} else {
			width = image.getWidth();
			height = image.getHeight();
		}
	}

	public void paint(int x, int y, int left, int right, Graphics g) {
		if (image == null) {
			return;
		}
		if (centered) {
			// Anchors at the middle of the line, e.g. left 0, right 120 gives 60.
			g.drawImage(image, left + (right - left) / 2, y, Graphics.TOP | Graphics.HCENTER);
		} else if (rightAligned) {
			g.drawImage(image, right, y, Graphics.TOP | Graphics.RIGHT);
		} else {
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
