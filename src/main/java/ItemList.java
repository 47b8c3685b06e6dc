import javax.microedition.lcdui.Image;

/**
 * A panel of text rows, one per list entry.
 */
public class ItemList extends ItemPanel {

	// Rows take the focus
	public boolean selectable;

	// The list type is not used; icons are not drawn.
	public ItemList(String label, int type, String[] items, Image[] icons,
			Container style, boolean focusFirst) {
		// No background: the list is the screen's content
		super(focusFirst);
		this.label = label;
		this.style = style;
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				Image icon = null;
				if (icons != null && i < icons.length) {
					icon = icons[i];
				}
				// An icons array shorter than items leaves the later rows with a null icon.
				appendItem(items[i], icon, null);
			}
		}
	}

	/**
	 * Adds a row; returns its index.
	 */
	public int appendItem(String text, Image icon, Container style) {
		// Rows have mode 0, so they take the focus only when selectable is set.
		add(new TextItem(null, text, 0, style));
		return count() - 1;
	}

	/**
	 * Relabels a row; a null style keeps the row's style.
	 */
	public void setItem(int index, String text, Image icon, Container style) {
		TextItem row = (TextItem) getItem(index);
		if (style != null) {
			// setContainer invalidates the row, so the new style applies at the next layout.
			row.setContainer(style);
		}
		row.setText(text);
		repaint();
	}

	/**
	 * Focuses the row when selected is true.
	 */
	public void setItemSelected(int index, boolean selected) {
		// Unselecting does nothing; the focus stays where it was.
		if (selected) {
			setFocus(index);
		}
	}

	protected boolean canFocus(Item item) {
		return selectable || super.canFocus(item);
	}
}
