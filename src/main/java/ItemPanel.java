import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Items stacked top-down in a scrolled window, one of them focused.
 */
public class ItemPanel extends Item {

	// Fill behind the focused item; white and yellow text read well on it
	private static final int HIGHLIGHT = 0x3060c0;
	// Pixels between two items
	private static final int GAP = 2;

	// 0 or less: how far the content is scrolled up
	public int scrollOffset;
	// The visible window, set by setExtent
	public int scrollTop;
	public int scrollBottom;

	private Vector items = new Vector();
	private boolean focusFirst;
	// Index of the focused item, -1 for none
	private int selected = -1;
	// True once showOn ran for the focused item
	private boolean entered;
	// True after the first show
	private boolean started;
	// Tops of the items, relative to the content, from the last layout
	private int[] itemTops = new int[0];
	// The focused item is to be scrolled into view after the next layout
	private boolean revealPending;
	// Colour filled behind the panel, -1 for none
	private int background = -1;

	public ItemPanel(boolean focusFirst) {
		// The panel itself has mode 0; the focus goes to its items.
		super(null, 0, 0, null);
		this.focusFirst = focusFirst;
	}

	/**
	 * A panel with its own style (the soft-key command menu) fills its background, as it is
	 * drawn over the content.
	 */
	public ItemPanel(boolean focusFirst, Container style) {
		super(null, 0, 0, style);
		this.focusFirst = focusFirst;
		// Black by default; style attribute 16 replaces it unless it is -1.
		background = 0x000000;
		if (style != null) {
			Integer color = style.getInteger(16);
			// An attribute of -1 keeps the black default.
			if (color != null && color.intValue() != -1) {
				background = color.intValue();
			}
		}
	}

	public void setExtent(int top, int bottom) {
		scrollTop = top;
		scrollBottom = bottom;
	}

	public void add(Item item) {
		items.addElement(item);
		// Items without a style of their own take the panel's
		if (item.style == null) {
			// The item shares the panel's style object, so attach can later restyle exactly the
			// items still using it.
			item.style = style;
		}
		if (screen != null) {
			// Before the panel has a screen, show() hands the screen to the items.
			item.screen = screen;
		}
		laidOut = false;
		// With focusFirst, the first focusable item added takes the focus.
		if (focusFirst && selected < 0 && canFocus(item)) {
			setFocus(items.size() - 1);
		}
	}

	public void remove(int index) {
		Item item = getItem(index);
		items.removeElementAt(index);
		laidOut = false;
		// The focused item's commands leave the screen, then with focusFirst the first focusable
		// item takes the focus.
		if (index == selected) {
			if (entered) {
				item.hideFrom(style);
			}
			entered = false;
			selected = -1;
			if (focusFirst) {
				focusFirstItem();
			}
		} else if (index < selected) {
			// The focused item moved down one place, so the index follows it.
			selected--;
		}
	}

	public int count() {
		return items.size();
	}

	public Item getItem(int index) {
		return (Item) items.elementAt(index);
	}

	public int selectedIndex() {
		return selected;
	}

	/**
	 * Takes the screen's container as the panel style; with restyle, the items that used the
	 * old panel style take the new one.
	 */
	public void attach(Container container, boolean restyle) {
		Container old = style;
		style = container;
		if (restyle) {
			for (int i = 0; i < items.size(); i++) {
				Item item = getItem(i);
				// Items with a style of their own keep it; only those on the old panel style, or
				// none, are restyled.
				if (item.style == null || item.style == old) {
					item.setContainer(container);
				}
			}
		}
		laidOut = false;
	}

	public void show() {
		for (int i = 0; i < items.size(); i++) {
			Item item = getItem(i);
			// Items added before the panel had a screen get it here.
			item.screen = screen;
			item.show();
		}
		// The first show focuses the first focusable item, unless one was chosen already
		if (!started) {
			started = true;
			if (selected < 0) {
				if (focusFirst) {
					focusFirstItem();
				}
			} else if (!entered) {
				// A focus set before the first show gets the showOn that setFocus held back.
				getItem(selected).showOn(style);
				entered = true;
			}
		}
	}

	public void hide() {
		for (int i = 0; i < items.size(); i++) {
			getItem(i).hide();
		}
	}

	public boolean update() {
		boolean changed = false;
		for (int i = 0; i < items.size(); i++) {
			changed |= getItem(i).update();
		}
		return changed;
	}

	/**
	 * Lays out again on every call, so changes of the items are picked up.
	 */
	public int measure(int firstLineWidth, int lineWidth) {
		// No cache at this level; each item still skips its own layout when its widths are
		// unchanged.
		layout(firstLineWidth, lineWidth);
		laidOut = true;
		// A reveal asked for before any layout runs now, when itemTops is valid.
		if (revealPending) {
			revealPending = false;
			reveal(selected);
		}
		return height;
	}

	public void layout(int firstLineWidth, int lineWidth) {
		int n = items.size();
		// Tops are rebuilt on each layout; e.g. heights 10, 20, 15 give tops 0, 12, 34 and a
		// height of 49.
		itemTops = new int[n];
		int y = 0;
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				y += GAP;
			}
			itemTops[i] = y;
			// Every item gets the full width for its first line too.
			y += getItem(i).measure(lineWidth, lineWidth);
		}
		width = lineWidth;
		height = y;
		// Never scrolled past the end, e.g. after items were removed
		scrollBy(0);
	}

	public void paint(int x, int y, int left, int right, Graphics g) {
		if (background != -1) {
			g.setColor(background);
			g.fillRect(left, y, right - left, height);
		}
		int clipTop = g.getClipY();
		int clipBottom = clipTop + g.getClipHeight();
		// Items added since the last layout have no top yet and are not drawn.
		int n = Math.min(items.size(), itemTops.length);
		for (int i = 0; i < n; i++) {
			Item item = getItem(i);
			// scrollOffset is 0 or negative and moves the content up.
			int itemY = y + scrollOffset + itemTops[i];
			// Bounds are stored even for clipped items, so hitTest uses the current scroll
			// position.
			item.left = x;
			item.top = itemY;
			item.right = right;
			item.bottom = itemY + item.height;
			// Items wholly outside the clip are not painted.
			if (item.bottom < clipTop || itemY > clipBottom) {
				continue;
			}
			// Interactive items draw their own focus
			if (i == selected && item.appearanceMode != 3) {
				g.setColor(HIGHLIGHT);
				g.fillRect(left, itemY, right - left, item.height);
			}
			item.paint(x, itemY, left, right, g);
		}
	}

	/**
	 * The focused item gets the key first; then UP and DOWN move the focus or scroll.
	 * Returns true when something changed.
	 */
	public boolean handleKey(int keyCode, int gameAction) {
		if (selected >= 0 && getItem(selected).handleTraverse(keyCode, gameAction)) {
			return true;
		}
		if (gameAction == Canvas.UP) {
			return move(-1);
		}
		if (gameAction == Canvas.DOWN) {
			return move(1);
		}
		return false;
	}

	/**
	 * Focuses the focusable item at x, y; true when one was hit.
	 */
	public boolean hitTest(int x, int y) {
		for (int i = 0; i < items.size(); i++) {
			Item item = getItem(i);
			if (canFocus(item) && item.containsPoint(x, y)) {
				setFocus(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the item can take the focus.
	 */
	protected boolean canFocus(Item item) {
		// Plain items (mode 0) never take the focus.
		return item.appearanceMode != 0;
	}

	/**
	 * Moves the focus to the item at index, -1 for none.
	 */
	protected void setFocus(int index) {
		// Focusing the focused item again does not hide and show its commands.
		if (index == selected) {
			return;
		}
		if (selected >= 0 && entered) {
			// Only an item that got showOn gets hideFrom, keeping the two paired.
			getItem(selected).hideFrom(style);
		}
		entered = false;
		selected = index;
		if (index >= 0) {
			Item item = getItem(index);
			// Before the first show, show() calls showOn
			if (started) {
				if (screen != null) {
					item.screen = screen;
				}
				item.showOn(style);
				entered = true;
			}
			// Before any layout this only sets revealPending.
			reveal(index);
		}
		repaint();
	}

	private void focusFirstItem() {
		for (int i = 0; i < items.size(); i++) {
			if (canFocus(getItem(i))) {
				setFocus(i);
				return;
			}
		}
	}

	// Moves the focus one focusable item up (-1) or down (1), or scrolls
	private boolean move(int direction) {
		int next = -1;
		// Searches from the item next to the focus; with none focused, down starts at item 0 and
		// up finds nothing.
		for (int i = selected + direction; i >= 0 && i < items.size(); i += direction) {
			if (canFocus(getItem(i))) {
				next = i;
				break;
			}
		}
		int step = scrollStep();
		// A far item is scrolled towards first, so the text before it can be read
		if (next >= 0 && (next == selected + direction || isNear(next, direction, step))) {
			setFocus(next);
			return true;
		}
		// Otherwise the panel scrolls one step towards it; only when it cannot scroll further does
		// the focus jump.
		if (scrollBy(-direction * step)) {
			return true;
		}
		if (next >= 0) {
			setFocus(next);
			return true;
		}
		return false;
	}

	// True when the item would show after one scroll step
	private boolean isNear(int index, int direction, int step) {
		int viewHeight = scrollBottom - scrollTop;
		// Without a layout or a window, every item counts as near.
		if (!laidOut || viewHeight <= 0 || index >= itemTops.length) {
			return true;
		}
		int itemTop = itemTops[index] + scrollOffset;
		if (direction > 0) {
			// e.g. window 100 and step 24: an item whose top is above 124 is near.
			return itemTop < viewHeight + step;
		}
		// Going up, the item's bottom must lie less than one step above the window top.
		return itemTop + getItem(index).height > -step;
	}

	// Two lines of the panel's font
	private int scrollStep() {
		Font font = Font.getDefaultFont();
		if (style != null && style.font != null) {
			font = style.font;
		}
		// e.g. a 12-pixel font scrolls by 24.
		return font.getHeight() * 2;
	}

	// Scrolls by delta, kept between the top and the end; true when the offset changed
	private boolean scrollBy(int delta) {
		int viewHeight = scrollBottom - scrollTop;
		// Before setExtent sets a window, nothing scrolls.
		if (viewHeight <= 0) {
			return false;
		}
		int offset = scrollOffset + delta;
		// The lowest offset puts the content's end at the window bottom; e.g. window 100 and
		// height 250 allow -150 to 0, and content shorter than the window never scrolls.
		int lowest = Math.min(0, viewHeight - height);
		if (offset < lowest) {
			offset = lowest;
		}
		if (offset > 0) {
			offset = 0;
		}
		if (offset == scrollOffset) {
			return false;
		}
		scrollOffset = offset;
		return true;
	}

	// Scrolls so that the item at index is in the window
	private void reveal(int index) {
		if (index < 0 || index >= items.size()) {
			return;
		}
		if (!laidOut || index >= itemTops.length) {
			revealPending = true;
			return;
		}
		int viewHeight = scrollBottom - scrollTop;
		if (viewHeight <= 0) {
			return;
		}
		int itemTop = itemTops[index];
		int itemBottom = itemTop + getItem(index).height;
		int offset = scrollOffset;
		// The bottom is aligned first and the top second, so an item taller than the window shows
		// its top.
		if (itemBottom + offset > viewHeight) {
			offset = viewHeight - itemBottom;
		}
		if (itemTop + offset < 0) {
			offset = -itemTop;
		}
		// Goes through scrollBy so the offset stays in range.
		scrollBy(offset - scrollOffset);
	}
}
