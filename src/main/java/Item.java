import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Base of everything a screen or a panel shows: text, pictures, gauges, custom items and panels.
 */
public abstract class Item {

	public String label;
	public Screen screen;
	public Container style;
	// null until the first addCommand
	public CommandStore commands;
	public CommandHandler handler;
	// 0 plain, 1 link, 2 button, 3 interactive; not 0 = focusable
	public int appearanceMode;

	public boolean laidOut;
	public int width;
	public int height;
	public int preferredWidth;
	public int preferredHeight;
	public int horizontalSpacing;
	public int verticalSpacing;
	public boolean centered;
	public boolean rightAligned;
	public boolean traversable;

	// Where the item was last painted
	public int left;
	public int top;
	public int right;
	public int bottom;

	// The focused part of the item, relative to it
	public int focusX;
	public int focusY;
	public int focusWidth;
	public int focusHeight;

	// The widths of the last layout
	private int laidOutFirst;
	private int laidOutLine;

	// The layout directive is not used.
	public Item(String label, int layout, int appearanceMode, Container style) {
		this.label = label;
		this.appearanceMode = appearanceMode;
		this.style = style;
	}

	/**
	 * Sets width and height for the given width of the first line and of the others.
	 */
	public abstract void layout(int firstLineWidth, int lineWidth);

	/**
	 * Draws the item from x, y; left and right bound the line.
	 */
	public abstract void paint(int x, int y, int left, int right, Graphics g);

	/**
	 * Lays the item out when needed and returns its height.
	 */
	public int measure(int firstLineWidth, int lineWidth) {
		// Lays out again only when never laid out, invalidated, or given other widths; otherwise
		// the cached height stands.
		if (!laidOut || firstLineWidth != laidOutFirst || lineWidth != laidOutLine) {
			if (style != null) {
				// The style comes first so alignment and spacing are set when sizes are computed.
				applyStyle(style);
			}
			layout(firstLineWidth, lineWidth);
			// Kept for the comparison on the next call.
			laidOutFirst = firstLineWidth;
			laidOutLine = lineWidth;
			laidOut = true;
		}
		return height;
	}

	public void invalidate() {
		laidOut = false;
	}

	public void repaint() {
		if (screen != null) {
			screen.requestRepaint();
		}
	}

	/**
	 * Queues the item for the listener of its form.
	 */
	public void notifyStateChanged() {
		// Only items on a MessageScreen are queued; on any other screen nothing happens.
		if (screen instanceof MessageScreen) {
			((MessageScreen) screen).queueItem(this);
		}
	}

	public Screen getScreen() {
		return screen;
	}

	// Called when the screen is shown
	public void show() {
	}

	// Called when the screen is hidden
	public void hide() {
	}

	/**
	 * Returns true when the item changed and needs a repaint.
	 */
	public boolean update() {
		return false;
	}

	public void applyStyle(Container style) {
		centered = (style.flags & Container.CENTER) != 0;
		rightAligned = (style.flags & Container.RIGHT) != 0;
		verticalSpacing = 2;
	}

	public void setContainer(Container style) {
		this.style = style;
		// A new style may change fonts, so the next measure lays out again.
		invalidate();
	}

	/**
	 * Focus in: the item's commands go on its screen.
	 */
	public void showOn(Container container) {
		if (commands != null && screen != null) {
			// Only items with commands touch the screen; showOn and hideFrom pair setTicker with
			// clearTicker.
			screen.setTicker(this);
		}
	}

	/**
	 * Focus out: the item's commands leave its screen. Returns the item's style.
	 */
	public Container hideFrom(Container container) {
		if (commands != null && screen != null) {
			screen.clearTicker(this);
		}
		return style;
	}

	/**
	 * Returns true when the item used the key; false lets the panel move the focus.
	 */
	public boolean handleTraverse(int keyCode, int gameAction) {
		return false;
	}

	public boolean containsPoint(int x, int y) {
		// Right and bottom are exclusive; the bounds are those of the last paint, so an item never
		// painted contains no point.
		return x >= left && x < right && y >= top && y < bottom;
	}

	public void addCommand(Command c) {
		if (commands == null) {
			// Made on first use with room for two commands, growing by two.
			commands = new CommandStore(2, 2);
		}
		// A command already present is not added twice.
		if (!commands.contains(c)) {
			commands.add(c);
		}
	}

	public void removeCommand(Command c) {
		if (commands != null) {
			int index = commands.indexOf(c);
			// Removing an absent command does nothing.
			if (index != -1) {
				commands.remove(index);
			}
		}
	}

	public void setCommandHandler(CommandHandler handler) {
		this.handler = handler;
	}
}
