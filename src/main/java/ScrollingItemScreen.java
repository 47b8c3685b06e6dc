import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen that simply displays items as a continually scrolling list,
 * such as the type that is used for credit roll screens.
 */
public class ScrollingItemScreen extends CustomItem implements CommandHandler {

	private Object[] items;
	private int itemWidth;
	private int viewHeight;
	private int totalHeight;
	private int scrollOffset;
	private byte scrollSpeed = 0x01;
	
	private int firstVisibleIndex = -1;
	
	private static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private static final Command pauseCommand = new Command(Localizer.get(65), Command.ITEM, 0);
	private static final Command resumeCommand = new Command(Localizer.get(122), Command.ITEM, 0);

	/**
	 * Creates a new scrolling item list with the provided items.
	 */
	public ScrollingItemScreen(String title, Object[] items) {
		super(title, Style.itemStyle);
		setCommandHandler(this);
		
		setItems(title, items);
		updateScrollSpeed();
	}
	
	/**
	 * Assigns the items to the scroller, word-wrapping text items,
	 * and computes the total height.
	 */
	public void setItems(String title, Object[] items) {
		this.items = items;
		itemWidth = Main.screenWidth;
		// The view height leaves out padding at top and bottom and another 45 pixels; scrolling
		// starts with the first item just below the view.
		viewHeight = Main.screenHeight - Main.padding * 2 - (9 * 5);
		scrollOffset = viewHeight;
		
		// Fix text into a viewable area
        for (int i = 0; i < this.items.length; i++)
		{
        	// Word-wrap the text
        	if (this.items[i] instanceof String) {
        		String[] array = TextUtil.wrap((String) this.items[i], textFont, Main.screenWidth - (5 * 6), Main.screenWidth - (5 * 6));
                if (array.length > 1) {
                	// A wrapped string is replaced by its lines.
                	Object[] newItems = new Object[array.length + this.items.length - 1];
                	if (i > 0)
                	{
                    	System.arraycopy(this.items, 0, newItems, 0, i);
                   	}
                	System.arraycopy(array, 0, newItems, i, array.length);
                	if ((i + 1) < this.items.length)
                	{
	                	System.arraycopy(this.items, i + 1, newItems, i
	                						+ array.length, this.items.length
	                						- i - 1);
                   	}
                	this.items = newItems;
                	// The index skips the inserted lines so they are not wrapped again.
                	i = i + array.length - 1;
                }
        	}
			// This call runs once per item, so the pause command is added as many times as there
			// are items.
			addCommand(pauseCommand);
		}
        
        totalHeight = 0;
        for (int i = 0; i < this.items.length; i++)
		{
        	// Every item is followed by a 2-pixel gap, matching the step used in paintContent.
        	totalHeight += getItemHeight(this.items[i]) + 2;
        }
	}
	
	public int getItemHeight(Object item) {
		int height = 0;
		if (item instanceof Image) {
			height = ((Image) item).getHeight();
		} else {
			height = height + textFont.getHeight();
		}
		return height;
	}
	
	/**
	 * Paints the visible items and advances the scroll position.
	 */
	public void paintContent (Graphics g, int w, int h)
	{
		// reset the clip, in case it was changed by a parent container
		g.setClip(0, g.getClipY(), Main.screenWidth, g.getClipHeight());
		// the horizontal translation of the parent is undone while drawing
		int oldTx = g.getTranslateX();
		g.translate(-oldTx, 0);
		
		if (items != null) {
			int offset = scrollOffset;
			int start = 0;
			// Drawing restarts one item before the first item seen on the last frame, and the
			// marker is cleared so this frame sets it again.
			if (firstVisibleIndex > 1) {
				start = firstVisibleIndex - 1;
				firstVisibleIndex = -1;
			}
			
			for (int i = start; (i < items.length) && (offset < viewHeight); i++) {
				if (items[i] != null) {
					if (items[i] != null)
					{
						int height = getItemHeight(items[i]);

						// The item matching this localized string is drawn in bold red, and its
						// height is taken from the bold font.
						if (items[i].equals(Localizer.get(51))) {
							g.setColor(0xff0000);
							Font fnt = Font.getFont(textFont.getFace(), Font.STYLE_BOLD, textFont.getSize());
							g.setFont(fnt);
							height = fnt.getHeight();
						} else {
							g.setColor(0xffffff);
							g.setFont(textFont);
						}
					
						// Only draw items that are on-screen
						if (offset + height > 0) {
							
							if (firstVisibleIndex == -1)
								firstVisibleIndex = i;
							
							if (items[i] instanceof Image) {
								g.drawImage((Image) items[i], Main.screenWidth / 2,
											offset, Graphics.TOP
											| Graphics.HCENTER);
							} else {
								g.drawString( (String) items[i], Main.screenWidth
										  / 2, offset, Graphics.TOP
										  | Graphics.HCENTER);
							}
						}
						offset = offset + height + 2;
					}
				}
			}
		}
		
		// restore the translate to the value the parent used
		g.translate(oldTx, 0);
		
		// Scroll the list
		if (scrollOffset > -totalHeight) {
			scrollOffset = scrollOffset - scrollSpeed;
		} else {
			scrollOffset = viewHeight;
		}
	}

	/**
	 * The item always takes the height of the scrolling view.
	 */
	public int measureHeight(int w) {
		return viewHeight;
	}
	
	public int measureWidth(int h) {
		return itemWidth;
	}

	/**
	 * Handles the pause and resume commands.
	 */
	public void onCommand (Command command, Item item) {
		// The ticker is cleared before swapping commands and set again after, so the screen drops
		// the old commands and picks up the new ones.
		item.getScreen().clearTicker(item);
		
	  	if (command.equals(pauseCommand)) {
			// swap in the command for when we're paused
			removeCommand(pauseCommand);
			scrollSpeed = 0x00;
			addCommand(resumeCommand);
	  	} else if (command.equals(resumeCommand)) {
			// swap in the command for when we're running
			removeCommand(resumeCommand);
			updateScrollSpeed();
			addCommand(pauseCommand);
	  	}
	  	item.getScreen().setTicker(item);
	}
	
	/**
	 * Determine scroll speed based on screen size
	 */
	private void updateScrollSpeed() {
		scrollSpeed = 0x01;
		// Screens 270 pixels or taller scroll two pixels per frame, smaller ones one.
		if ((Main.screenHeight >= 270)) {
			scrollSpeed = 0x02;
 		}
	}
}
