import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class of the full-screen canvases. A screen draws an optional title bar,
 * its content panel, a soft-key bar with a command menu and scroll indicators.
 */

public abstract class Screen extends Canvas {

	/** Image holding the three scroll indicator states, loaded on demand. */
	public Image scrollImage = null;
	public TextItem titleBar;
	private Container titleParent;
	private Item ticker;
	public int tickerHeight;
	
	public int titleHeight;
	
	/**
	 * Background layer drawn behind everything else.
	 */
	public Layer content;
	
	/**
	 * Overlay drawn on top of the content area.
	 */
	public Overlay overlay;
	
	/**
	 * The container describing the content and style of this screen.
	 */
	public Container screen;
	
	/**
	 * The visible height in pixels; excludes the soft-key bar unless
	 * full screen mode is set.
	 */
	public int visibleHeight;
	
	private int normalVisibleHeight;
	
	/**
	 * The screen width in pixels. Always 240.
	 */
	public final int width;
	
	/**
	 * The name of this screen: the title of its container,
	 * or the default title if there is none.
	 */
	public String name;
	
	/**
	 * Internally, we relay commands from the softkey bar to our external
	 * listener. This listener is stored here.
	 */
	private CommandRelay commandRelay;
	
	/**
	 * If set up with an item panel, the screen draws it.
	 */
	public ItemPanel mainPanel;
	
	/**
	 * True if the screen content (and thus the panel)
	 * should be centered vertically.
	 */
	public boolean centered;
	
	/**
	 * True once the layout has been set up on the first showNotify().
	 * Until then no repaints are done.
	 */
	public boolean initialized;
	
	/** Internally set to true before paint runs. */
	private boolean painting;
	
	/** Time in ms of the last paint run. */
	private long lastPaintTime;
	
	/**
	 * Set to true when a repaint was requested while painting
	 * or within 100 ms of the last paint.
	 * Used to avoid getting flooded by sub-sequent incoming paint requests.
	 */
	private boolean repaintPending;
	
	private int fullHeight;
	
	public int softkeyBarHeight;
	
	private Command leftCommand;
	private Command rightCommand;
	private ItemPanel commandMenu;
	private CommandStore commandStore;
	private boolean menuOpen;
	private Font font;
	
	private int textColor = 0; 
	
	private final int slotHeight = 160;
	private int softkeyColor = 0xffffff;
	
	private int rightSoftkeyX;
	private int leftSoftkeyX;
	
	public Item secondaryTicker;
	private Item activeTicker;
	
	public boolean contentScrollable;
	public boolean canScrollUp;
	public boolean canScrollDown;
	
	private int scrollColor;
	private int scrollX;
	private int scrollY;
	private int scrollSize;
	private boolean softkeysEnabled = true;
	
	private TextItem footer;
	private boolean footerVisible;
	public int footerHeight;
	public static int scrollTrackColor;
	public static int scrollThumbColor = 0x000000;
	public static int scrollBorderColor;
	public boolean useScrollBar = false;	// thin scrollbar on the right instead of the arrows or image
	private Image logo = null;
	public static int logoX = 8;
	public static int logoAnchor = Graphics.RIGHT | Graphics.TOP;
	
	public Screen(String newName, Container newScreen, boolean createPanel) {
		super.setFullScreenMode(true);
		// Two slots of 160 pixels give a full height of 320 until sizeChanged reports the real
		// one; softkeyBarHeight is still 0 here, so visibleHeight starts at 320 too.
		fullHeight = slotHeight * 2;
		visibleHeight = fullHeight - softkeyBarHeight;
		normalVisibleHeight = visibleHeight;
		width = 240;
		
		if (createPanel) {
			mainPanel = new ItemPanel(true);
			mainPanel.screen = this;
		}
		
		screen = newScreen;
		
		commandRelay = new CommandRelay();
		
		// Adjust the title
		setTitle(newName);
	}
	
	// -------- Internal methods --------
	
	private void initLayout() {
		// The animator is started only after the layout is set up, and only if this screen created
		// it, so a running shared animator is never started twice.
		boolean animatorCreated = false;
		
		if (Style.animator == null) {
			Style.animator = new RefreshThread();
			animatorCreated = true;
		}
		
		// In case it was not set during the constructor
		if (screen != null) {
			setScreen(screen);
		}
		
		// Fall back to a default container if no screen was set
		if (screen == null) {
			name = getDefaultTitle();
			setScreen(Style.defaultContainer(this));
		} else {
			name = screen.title;
		}
		
		// Set up the soft-key colors and font
		Container style = Style.baseContainer;
		
		if (style != null) {
			Integer color = null;
			if (screen != null) {
				color = screen.getInteger(16);
			}
			if (color == null) {
				color = style.getInteger(16);
			}
			if (color != null) {
				softkeyColor = color.intValue();
			}
			
			textColor = style.color;
			if (style.font != null) {
				font = style.font;
			} else {
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			}
		} else {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		}
		
		// Determine the scroll arrow dimensions
		int padding = font.getHeight();
		// The soft-key bar is two pixels taller than the font; for a 16-pixel font it is 18 pixels
		// high, and the scroll arrow box is 18 by 18 at the bottom centre.
		padding += 2;
		
		scrollSize = padding;
		scrollX = width / 2 - scrollSize / 2;
		scrollY = fullHeight - scrollSize;
		
		// The height of the "soft-key bar"
		softkeyBarHeight = padding;
		
		// Now that we are here and have a height, set up the vertical
		// adjustment of the visible area and the show the content
		// within that area.
		int margin = normalVisibleHeight - visibleHeight;
		normalVisibleHeight = fullHeight - softkeyBarHeight;
		visibleHeight = normalVisibleHeight - margin;
		
		if (mainPanel != null) {
			mainPanel.screen = this;
			mainPanel.setExtent(0, visibleHeight - (titleHeight + tickerHeight + footerHeight));
		}
		
		if (animatorCreated) {
			Style.animator.start();
		}
		
		initialized = true;
	}
	
	// -------- Commands from the Registry --------
	
	public void showNotify() {
		try {
			if (! initialized) {
				initLayout();
			}
			
			Style.current = this;
			
			Item[] items = getTickers();
			for (int i = 0; i < items.length; i++) {
				Item item = items[i];
				item.screen = this;
				item.show();
			}
			if (mainPanel != null) {
				mainPanel.show();
			}
			
			super.setFullScreenMode(true);
		} catch (Exception ex) {
		}
	}
	
	public void hideNotify() {
		if (Style.current == this) {
			Style.current = null;
		}
		
		Item[] items = getTickers();
		for (int i = 0; i < items.length; i++) {
			items[i].hide();
		}
		
		if (mainPanel != null) {
			mainPanel.hide();
		}
	}
	
	/**
	 * Sets the container describing this screen and takes over its
	 * layer, overlay, flags, scroll color and title style.
	 */
	public void setScreen(Container screen) {
		this.screen = screen;
		content = screen.layer;
		overlay = screen.overlay;
		
		if (mainPanel != null) {
			mainPanel.attach(screen, true);
		}
		
		// If centered, shift the panel vertically to the middle.
		centered = ((screen.flags & 0x30) == 48);
		
		Integer color = screen.getInteger(36);
		if (color != null) {
			scrollColor = color.intValue();
		}
		
		titleParent = (Container) screen.getObject(2);
		if (titleParent != null) {
			if (titleBar != null) {
				titleBar.setContainer(titleParent);
				// The title is re-measured because a new parent container can change its style and
				// thus its height.
				titleHeight = titleBar.measure(240, 240);
			}
		}
  	}
	
	/**
	 * Screens update while the repaint loops runs.
	 * However, we can us the return value of update()
	 * to determine if we actually need to repaint.
	 */
	public boolean refresh() {
		if (! initialized) {
			return false;
		}
		
		try {
			boolean changed = false;
			
			// Update our content and main panel
			if (content != null) {
				changed = content.update();
			}
			
			// While the menu is open only the menu is updated, so the panel below stays frozen and
			// does not trigger repaints.
			if (menuOpen) {
				changed |= commandMenu.update();
			} else if (mainPanel != null) {
				changed |= mainPanel.update();
			}
			
			if (secondaryTicker != null) {
				changed |= secondaryTicker.update();
			}
			if (titleBar != null) {
				changed |= titleBar.update();
			}
			
			// A repaint that requestRepaint held back is carried out here even when nothing
			// changed.
			if (changed || repaintPending) {
				repaintPending = false;
				repaint();
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}
	
	/**
	 * Draws the background, the title, the content, the command menu,
	 * the soft-keys and the scroll indicators.
	 */
	public final void paint(Graphics g) {
		// While this flag is set, requestRepaint defers its repaints into repaintPending instead
		// of queuing more.
		painting = true;
		
		// Draw the content
		if (content != null) {
			content.paintAt(0, 0, width, fullHeight, g);
		} else {
			g.setColor(0x000000);
			g.fillRect(0, 0, width, fullHeight);
		}
		
		// The title is always at the top
		int top = 0;
		if (titleBar != null && softkeysEnabled) {
			titleBar.paint(0, 0, 0, width, g);
			top = titleHeight;
		}
		
		// Draw a ticker if one is set
		if (ticker != null) {
			ticker.paint(0, top, 0, width, g);
			top += tickerHeight;
		}
		
		// Draw a footer if one is set
		if (footerVisible) {
			footer.paint(0, top, 0, width, g);
			top += footerHeight;
		}
		
		// Limit the drawing area to the visible portion of the screen
		g.setClip(0, top, width, visibleHeight - top);
		g.translate(0, top);
		
		// Draw the panel and the content layer.
		paintContent(g);
		if (content instanceof Surface) {
			((Surface) content).paint(g);
		}
		
		g.translate(0, -top);
		g.setClip(0, 0, width, fullHeight);
		if (overlay != null) {
			overlay.paint(0, 0, width, visibleHeight, g);
		}
		
		if (this.menuOpen) {
			// The menu may grow upward only to the bottom of the title and ticker, so the footer
			// height is taken off the top.
			int neededHeight = top - footerHeight;
			int measure = this.commandMenu.measure(slotHeight, slotHeight);
			int menuTop = this.normalVisibleHeight - measure;
			// When the menu is taller than the space above the soft-key bar it is pinned below the
			// title and made scrollable, and the scroll indicators then refer to the menu rather
			// than the panel.
			if (menuTop < neededHeight) {
				this.contentScrollable = true;
				this.canScrollUp = this.commandMenu.scrollOffset != 0;
				this.canScrollDown = this.commandMenu.scrollOffset + measure > this.visibleHeight - neededHeight;
				menuTop = neededHeight;
				this.commandMenu.setExtent(menuTop, this.visibleHeight);
			} else {
				this.contentScrollable = false;
			}
			g.setClip(0, neededHeight, this.width, this.visibleHeight - neededHeight);
			this.commandMenu.paint(0, menuTop, 0, slotHeight, g);
			g.setClip(0, 0, this.width, this.fullHeight);
		}
		
		// Draw soft-key area
		if (softkeysEnabled || menuOpen) {
			// A soft-key colour of -1 leaves the bar unfilled, so the content shows through it.
			if (softkeyColor != -1) {
				g.setColor(softkeyColor);
				g.fillRect(0, normalVisibleHeight, width, softkeyBarHeight);
			}
			
			if ((commandMenu != null) && (commandMenu.count() > 0)) {
				String leftCmd = null;
							
				// If a menu is open, the left softkey selects and the right one reads "Cancel".
				// Otherwise the left one shows the single command or opens the menu.
				if (menuOpen) {
					leftCmd = Localizer.get(101);
				} else if (leftCommand != null) {
					leftCmd = leftCommand.getLabel();
				} else {
					leftCmd = Localizer.get(26);
				}
				
				// These edges are stored for pointerPressed, which treats taps left of
				// leftSoftkeyX or right of rightSoftkeyX as soft-key presses.
				leftSoftkeyX = 2 + font.stringWidth(leftCmd);
				g.setColor(textColor);
				g.setFont(font);
				g.drawString(TextUtil.prepare(leftCmd), 2, normalVisibleHeight + 2, Graphics.LEFT | Graphics.TOP);			
				
				if (menuOpen) {
					final String denyCmd = "Cancel";
					g.drawString(TextUtil.prepare(denyCmd), width - 2, normalVisibleHeight + 2, Graphics.RIGHT | Graphics.TOP);
					rightSoftkeyX = width - 2 - font.stringWidth(denyCmd);
				}
			}
			
			if ((rightCommand != null) && (! menuOpen)) {
				g.setColor(textColor);
				g.setFont(font);
				String cmdText = rightCommand.getLabel();
				g.drawString(TextUtil.prepare(cmdText), width - 2, normalVisibleHeight + 2, Graphics.RIGHT | Graphics.TOP);
				rightSoftkeyX = width - 2 - font.stringWidth(cmdText);
			}
		}
		
		// Draw the scroll indicator(s)
		if (contentScrollable) {
			g.setColor(scrollColor);
			final int x = scrollX;
			final int y = scrollY;
			final int size = scrollSize;
			final int half = size / 2;
			try {
				if (useScrollBar) {
					g.setColor(scrollTrackColor);
					final int thumbSize = 20;
					// The track spans the screen height minus a 4-pixel margin at each end and a
					// soft-key bar height at top and bottom; the thumb is 20 pixels tall and moves
					// within trackLength.
					final int trackLength = Main.screenHeight - 8 - softkeyBarHeight * 2 - thumbSize;
					g.fillRect(Main.screenWidth - 6, softkeyBarHeight + 4, 4, trackLength + thumbSize);
					if (scrollBorderColor != Integer.MIN_VALUE) {
						g.setColor(scrollBorderColor);
						g.drawRect(Main.screenWidth - 6, softkeyBarHeight + 4, 4, trackLength + thumbSize);
					}
					final int trackTotal = mainPanel.measure(width, width) - (mainPanel.scrollBottom - mainPanel.scrollTop);
					final int trackOffset = Math.abs(mainPanel.scrollOffset);
					// The ratio is taken in whole percent first, so for offset 50 of 200 and a
					// track of 100 the thumb lands at 25 * 100 / 100 = 25.
					final int thumbY = (trackOffset * 100 / trackTotal) * trackLength / 100;
					final int thumbTop;
					// The thumb touches the end of the track only when fully scrolled, and leaves
					// the top as soon as any scrolling happened, so rounding cannot show a wrong
					// end state.
					if (trackOffset >= trackTotal) {
						thumbTop = trackLength;
					} else if (thumbY >= trackLength) {
						thumbTop = trackLength - 1;
					} else if ((trackOffset > 0) && (thumbY == 0)) {
						thumbTop = 1;
					} else {
						thumbTop = thumbY;
					}
					g.setColor(scrollThumbColor);
					g.fillRect(Main.screenWidth - 6, thumbTop + softkeyBarHeight + 4, 4, thumbSize);
				} else {
					// A failed load leaves scrollImage null, so the load is attempted again on
					// every paint and the triangles are drawn meanwhile.
					if (scrollImage == null) {
						try {
							scrollImage = Image.createImage("/scroll.png");
						} catch (Exception ex) {
						}
					}
					if (scrollImage == null) {
						// Draw the classic arrows
						if (this.canScrollUp) {
							g.fillTriangle(x, y + half - 1, x + size, y + half - 1, x + half, y);
						}
						if (this.canScrollDown) {
							g.fillTriangle(x, y + half + 1, x + size, y + half + 1, x + half, y + size);
						}
					} else {
						// Draw the image version
						int offset = 0;
						if ((canScrollUp) && (canScrollDown)) {
							offset = 2;
						} else if (canScrollDown) {
							offset = 1;
						}
						int height2 = scrollImage.getHeight() / 3;
						int imageTop = y + ((Main.screenHeight - y) / 2) - (scrollImage.getHeight() / 6);
						g.setClip(getWidth() / 2 - scrollImage.getWidth() / 2, imageTop, scrollImage.getWidth(), height2);
						g.drawImage(scrollImage, getWidth() / 2 - scrollImage.getWidth() / 2, imageTop - (scrollImage.getHeight() / 3 * offset), Graphics.LEFT | Graphics.TOP);
					}
				}
			} catch (Exception ex) {
			}
		}
		if (logo != null) {
			g.drawImage(logo, logoX, 9, logoAnchor);
		}
		
		// Remember when the last paint ended.
		lastPaintTime = System.currentTimeMillis();
		painting = false;
	}
	
	// The default implementation of paintContent.
	public void paintContent(Graphics g) {
		int top = 0;
		
		// Test if we're having a scroll view
		int measure = mainPanel.measure(width, width);
		int available = visibleHeight - (titleHeight + footerHeight);
		contentScrollable = false;
		if (measure > available) {
			// Measuring too high -- its scrollable
			contentScrollable = true;
			// These flags are reset only when the content is scrollable; otherwise the previous
			// values stay but are ignored because contentScrollable is false.
			canScrollUp = (mainPanel.scrollOffset != 0);
			canScrollDown = (mainPanel.scrollOffset + measure > available);
		} else if (centered) {
			// Show centered content
			top = (available - measure) / 2;
		}
		
		mainPanel.paint(0, top, 0, width, g);
	}
	
	// -------- Title management --------
	
	/**
	 * Returns the screen title, or null if there isn't one.
	 */
	public String getTitle() {
		if (titleBar == null)
			return null;
		return titleBar.getText();
	}

	/**
	 * Sets the (title) bar text of this Screen.
	 *
	 * @param a_title The new text, or null to keep the current one.
	 */
	public void setTitle(String a_title) {
		// A null title rebuilds the title bar from its current text, picking up the current title
		// style and parent.
		if (a_title == null) {
			if (titleBar != null) {
				a_title = titleBar.getText();
			}
		}
		
		if (a_title != null) {
			titleBar = new TextItem(null, a_title, Style.titleStyle);
			if (titleParent != null) {
				titleBar.setContainer(titleParent);
			}
			titleHeight = titleBar.measure(240, 240);
		} else {
			titleBar = null;
			titleHeight = 0;
		}
		
		// The panel extent must shrink or grow with the title height, or its bottom would be
		// hidden or left empty.
		if (mainPanel != null) {
			mainPanel.setExtent(0, visibleHeight - (titleHeight + tickerHeight + footerHeight));
		}
		
		if ((initialized) && (isShown())) {
			repaint();
		}
	}
	
	// -------- Input management --------
	
	/**
	 * For volatile analysis of key strokes.
	 * Normally you want to just override processKey() instead.
	 */
	public void keyPressed(int keyCode) {
		// keyPressTime keeps the time of the first press of a held key; repeated events for the
		// same key do not reset it.
		if (keyCode != lastKey) {
			lastKey = keyCode;
			keyPressTime = System.currentTimeMillis();
		}

		int gameKey = -1;
		boolean command = false;
		
		if (keyCode == Main.leftSoftKey) {
			if (leftCommand != null) {
				// If one was set via addCommand() then run it.
				dispatchCommand(leftCommand);
				return;
				
			} else if ((! menuOpen) && (commandMenu != null) && (commandMenu.count() != 0)) {
				// Open the menu if it isn't open yet.
				menuOpen = true;
				repaint();
				return;
				
			} else {
				// Otherwise treat it as the fire action.
				gameKey = Canvas.FIRE;
				command = true;
			}
			
		} else if (keyCode == Main.rightSoftKey) {
			if ((! menuOpen) && (rightCommand != null)) {
				dispatchCommand(rightCommand);
				return;
			}
		}
		
		// Soft-key presses are never mapped through getGameAction, since some devices would map
		// them to game actions.
		if (keyCode == Main.leftSoftKey || keyCode == Main.rightSoftKey) {
			command = true;
		}
		
		if (! command) {
			gameKey = getGameAction(keyCode);
		}
		
		if (menuOpen) {
			// If the menu is open, we handle the keypress through menu
			if (keyCode == Main.rightSoftKey) {
				// Close the menu
				menuOpen = false;
			} else if (gameKey == Canvas.FIRE) {
				// Select the current item
				int index = commandMenu.selectedIndex();
				// Menu items and stored commands are kept at the same indices, so the selected row
				// index picks its command.
				Command fireCommand = (Command) commandStore.get(index);
				menuOpen = false;
				dispatchCommand(fireCommand);
			} else {
				// Handle normal cursor movement
				commandMenu.handleKey(keyCode, gameKey);
			}
			
			// Skip the remaining key processing
			repaint();
			return;
		} else if (command) {
			return;
		}
		
		if (gameKey == -1) {
			gameKey = getGameAction(keyCode);
		}
		
		// Otherwise process the key and repaint when necessary
		if (processKey(keyCode, gameKey)) {
			requestRepaint();
		}
	}
  	
  	// Last pressed key code and the time it was first pressed
	public int lastKey = Integer.MIN_VALUE;
	public long keyPressTime = -1;

  	/**
	 * Resets the last key state.
	 */
  	public void keyReleased(int keyCode) {
		keyPressTime = -1;
		lastKey = Integer.MIN_VALUE;
	}
	
	/**
	 * Returns the default title if the screen was loaded
	 * without a container.
	 */
	public abstract String getDefaultTitle();
	
	/**
	 * Returns the tickers, if any.
	 * Default implementation returns none.
	 */
	public Item[] getTickers() {
		return new Item[0];
	}
	
	/**
	 * Holds the actual key processing code for this screen.
	 */
	public boolean processKey(int keyCode, int gameAction) {
		return mainPanel.handleKey(keyCode, gameAction);
	}
	
	// -------- Command management --------
	
	/**
	 * Sets a listener to handle command actions.
	 */
	public void setCommandListener(CommandListener c) {
		commandRelay.delegate = c;
	}
	
	/**
	 * Adds a soft command. Back and cancel commands go to the right
	 * softkey, the others to the command menu.
	 */
	public void addCommand(Command c) {
		if (commandStore == null) {
			// The menu and its store are created together on the first command, so a null
			// commandStore also means no menu exists.
			commandStore = new CommandStore(6, 50);
			commandMenu = new ItemPanel(true, Style.baseContainer);
		}
		
		int type = c.getCommandType();
		
		// Of several back or cancel commands, the one with the lowest priority number keeps the
		// right softkey and the others are moved to the menu.
		if (type == Command.BACK || type == Command.CANCEL) {
			if ((rightCommand == null) || (c.getPriority() < rightCommand.getPriority())) {
				if (rightCommand != null) {
					TextItem ti = new TextItem(null, rightCommand.getLabel(), 1, Style.softkeyStyle);
					commandMenu.add(ti);
					// With exactly one menu entry the left softkey names that command directly;
					// with more it opens the menu.
					if (commandMenu.count() == 1) {
						leftCommand = rightCommand;
					} else {
						leftCommand = null;
					}
					commandStore.add(rightCommand);
				}
				
				rightCommand = c;
				if (isShown()) {
					repaint();
				}
				return;
			}
		}
		
		TextItem ti = new TextItem(null, c.getLabel(), 1, Style.softkeyStyle);
		commandMenu.add(ti);
		if (commandMenu.count() == 1) {
			leftCommand = c;
		} else {
			leftCommand = null;
		}
		commandStore.add(c);
		
		if (isShown()) {
			repaint();
		}
	}
	
	/**
	 * Removes a command from the current screen.
	 *
	 * @param cmd The command to remove.
	 */
	public void removeCommand(Command cmd) {
		if (rightCommand == cmd) {
			rightCommand = null;
			
			// Move the first back or cancel command of the menu to the right softkey
			if (commandStore != null) {
				Command[] cmds = (Command[]) commandStore.toArray(new Command[commandStore.size()]);
				for (int i = 0; i < cmds.length; i++) {
					Command menuCmd = cmds[i];
					int type = menuCmd.getCommandType();
					if (type == Command.BACK || type == Command.CANCEL) {
						// The menu and the store are removed at the same index to keep them
						// parallel.
						commandMenu.remove(i);
						commandStore.remove(i);
						rightCommand = menuCmd;
						if (leftCommand == menuCmd) {
							leftCommand = null;
						}
						break;
					}
				}
			}
		} else if (commandStore != null) {
			int index = commandStore.indexOf(cmd);
			if (index == -1)
				return;
			
			commandStore.remove(index);
			if (leftCommand == cmd) {
				leftCommand = null;
				commandMenu.remove(index);
			} else {
				commandMenu.remove(index);
			}
		} else {
			return;
		}
		if (isShown()) {
			repaint();
		}
	}
	
	// -------- Ticker management --------
	
	/**
	 * Sets the active ticker and adds its commands to this screen.
	 */
	public void setTicker(Item item) {
		activeTicker = item;
		if (item.commands != null) {
			Command[] cmds = (Command[]) item.commands.toArray(new Command[item.commands.size()]);					
			for (int i = 0; i < cmds.length; i++) {
				addCommand(cmds[i]);
			}
		}
	}
	
	public void clearTicker(Item item) {
		if (item.commands != null) {
			Command[] cmds = (Command[]) item.commands.toArray(new Command[item.commands.size()]);
			for (int i = 0; i < cmds.length; i++) {
				removeCommand(cmds[i]);
			}
		}
		activeTicker = null;
	}
	
	// Calls a command with the current screen.
	public void dispatchCommand(Command cmd)
	{
		if (commandRelay != null)
			try {
				commandRelay.commandAction(cmd, this);
			} catch (Exception ex) {
			}
	}
	
	/**
	 * Requests a repaint, unless painting is in progress or the last paint
	 * was less than 100 ms ago; then the repaint is left to the next refresh().
	 */
	public void requestRepaint() {
		// Check if the display is refreshed too often
		if ((painting) || (System.currentTimeMillis() - lastPaintTime < 100)) {
			// If so, just remember this (and run it after painting)
			repaintPending = true;
			return;
		}
		repaint();
	}
	
	/**
	 * @see Canvas#pointerPressed(int,int)
	 */
	public void pointerPressed(int x, int y){
		try {
			// Check if the scroll zone has been tapped.
			if (contentScrollable && x > scrollX && y > scrollY && x < scrollX + scrollSize && y < scrollY + scrollSize) {
				int key;
				if ((canScrollUp && y <= scrollY + scrollSize / 2) || ! canScrollDown) {
					// Navigate up.
					key = Canvas.UP;
				} else {
					// Navigate down.
					key = Canvas.DOWN;
				}
				
				if (menuOpen) {
					commandMenu.handleKey(0, key);	// virtual keycode
				} else {
					processKey(0, key);
				}
				repaint();
				return;
			}
			
			// If the touched point is on soft-key zone.
			if (y > visibleHeight) {
				// Check if we tapped on right command area.
				if (x >= rightSoftkeyX && rightSoftkeyX != 0) {
					if (menuOpen) {
						// If we had opened a menu, just close the menu.
						menuOpen = false;
					} else if (rightCommand != null) {
						dispatchCommand(rightCommand);
					}
					repaint();
					return;
				}
				// Check if we tapped on left command area.
				if (x <= leftSoftkeyX){
					if (leftCommand!=null){
						dispatchCommand(leftCommand);
					} else if (menuOpen){
						// Run the selected menu item and close the menu.
						int index = commandMenu.selectedIndex();
						dispatchCommand((Command) commandStore.get(index));
						menuOpen = false;
					} else {
						menuOpen = true;
					}
					repaint();
					return;
				}
			} else if (menuOpen){
				// A tap outside the soft-keys closes the open menu.
				menuOpen = false;
				if (commandMenu.hitTest(x, y)) {
					int index = commandMenu.selectedIndex();
					dispatchCommand((Command) commandStore.get(index));
				} else {
					// Otherwise get the selected item and check if we've tapped on menu item.
					int index = commandMenu.selectedIndex();
					Item item = commandMenu.getItem(index);
					// The menu closes on any tap outside the soft-keys, but a command runs only if
					// the tap fell on a menu row.
					if (y > item.top && y < item.bottom && x > item.left && x < item.right) {
						dispatchCommand((Command) commandStore.get(index));
					}
				}
				repaint();
				return;
			}
			
			// Otherwise send the coordinates to the content.
			if (hitContent(x, y - (titleHeight + footerHeight + tickerHeight))) {
				repaint();
			}
		} catch (Exception ex) {}
	}
	
	public boolean hitContent(int x, int y) {
		return mainPanel.hitTest(x, y);
	}
	
	/**
	 * @see Canvas#setFullScreenMode(boolean)
	 */
	public void setFullScreenMode(boolean b) {
		if (b) {
			visibleHeight = fullHeight;
		} else {
			visibleHeight = normalVisibleHeight;
		}
		repaint();
	}
	
	/**
	 * @see Canvas#sizeChanged(int,int)
	 */
	public void sizeChanged(int w, int h) {
		// Only the height is taken from the new size; width stays fixed at 240.
		fullHeight = h;
		visibleHeight = h - softkeyBarHeight;
		normalVisibleHeight = visibleHeight;
		scrollY = fullHeight - scrollSize - 1;
		
		if (mainPanel != null) {
			mainPanel.setExtent(0, visibleHeight - (titleHeight + footerHeight + tickerHeight));
		}
	}
	
	public static Item getActiveTicker(Screen s) {
		return s.activeTicker;
	}
	
	/**
	 * Passes commands to the handler of the active ticker if it owns them,
	 * otherwise to the external listener.
	 */
	private class CommandRelay implements CommandListener {
		public CommandListener delegate;
		
		public void commandAction(Command command, Displayable d) {
			// A command owned by the active ticker goes only to that ticker's handler, and the
			// external listener does not see it.
			if ((Screen.getActiveTicker(Screen.this) != null) && (Screen.getActiveTicker(Screen.this).handler != null)) {
				Item item = Screen.getActiveTicker(Screen.this);
				if (item.commands.contains(command)) {
					item.handler.onCommand(command, item);
					return;
				}
			}
			if (delegate != null) {
				delegate.commandAction(command, d);
			}
		}
	}
}
