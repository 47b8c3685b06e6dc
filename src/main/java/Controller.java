/*
 * Runs the start-up splash sequence and then the menu screens of the MIDlet. advance() steps
 * through timed splash stages that tick() drives through animate(), and the last stage loads
 * settings and localized strings and then opens the main menu or screen 23. After that, menu
 * commands arrive in commandAction() and handleCommand(). These keep a small stack of shown
 * screens in screenStack, screenTypes and stackTop through pushScreen() and popScreens(). A single
 * timer slot, where 3600000 means idle, schedules each tick, which runs the splash animation or
 * the menu updates according to phase.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Controller implements CommandListener
{
	/**
	 * One countdown per slot in milliseconds, with 3600000 marking a slot as idle. It starts at 0,
	 * so the first tick finds it due at once.
	 */
	private long[] timers;

	public boolean active;
	public long startTime;
	/**
	 * stage is the splash step, 1 to 7, or -1 once finished. animMode picks what animate()
	 * changes: 0 fades bgColor, 2 moves x, and 1 holds still and lets a key skip the step.
	 */
	public byte stage, endPhase, animMode;
	/**
	 * startX and endX hold either a start x and an x distance, or a start and end colour for a
	 * fade, depending on animMode.
	 */
	public int elapsed, phaseLength, startX, endX;
	public Image logo;
	public int x, y, bgColor;
	public long now, delta;
	public boolean needsReset, toggled, paused;
	/**
	 * 0 while the splash runs. It is set from endPhase, which becomes 1 at the last stage; after
	 * that, paint, keys and ticks go to the menu.
	 */
	public byte phase;
	private Font font;
	public short[] phaseDurations;
	public Prompt dialog;
	public Screens menu;
	public byte lastIndex;

	public Controller(MIDlet midlet)
	{
		timers = new long[1];
		toggled = false;

		active = false;

		startTime = 0;
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

		paused = false;
		// Milliseconds for splash stages 1 to 7, indexed by stage - 1. The entry for stage 4 is
		// never read because advance() skips that stage.
		phaseDurations = new short[]{ 200, 6000, 200, 500, 300, 6000, 300 };
		
		menu = new MenuModel();
		menu.init();
		
		// stage starts at 0, so this first call enters stage 1, where the logo slides in.
		advance();
		primeTimers();
	}

	public void handleKey(int key, Canvas canvas)
	{
		// While the splash sequence runs, a key press skips to the next stage
		if (phase == 0)
		{
			// Only the still stages (animMode 1) can be skipped; slides and fades run to their
			// end.
			if (animMode == 1)
				advance();
			return;
		}

		boolean doBackAction = false;
		// Either back key pops one screen instead of reaching the menu model.
		if (key == Main.backKey)
			doBackAction = true;
		
		if (key == Main.altBackKey)
			doBackAction = true;

		if (doBackAction)
			popScreens(1);
		else
			menu.handleKey(key, canvas, this);
	}

	public void paint(Graphics g)
	{
		Style.current = null;
		if (paused)
			return;
		g.setFont(font);

		if (phase > 0)
		{
			menu.setActive(true);
			menu.paint(g);
		} 
		else
			paintSplash(g);
	}

	public void paintSplash(Graphics g)
	{
		g.setColor(bgColor);
		g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
		if (logo != null)
			g.drawImage(logo, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void advance()
	{
		// Stages run out at 7. Only the call made while stage is exactly 7 finishes the sequence,
		// and it sets stage to -1, so later calls take the else branch again.
		if (stage >= 7)
		{
			phase = endPhase;
			if (stage == 7)
			{
				if (needsReset)
					resetTimer(0);

				stage = -1;

				// The result picks the next screen: stored settings open the main menu, otherwise
				// screen 23 is shown.
				boolean settingsStored = Main.syncSettings(false);

				// Load the localized strings
				try
				{
					// The strings file is chosen by the current language code, as "/" + code +
					// ".loc". A failure is only printed, and the screens are still reloaded.
					Localizer.load(new DataInputStream(getClass().getResourceAsStream((new StringBuffer()).append("/").append(LocaleNames.codes[Main.instance.languageIndex]).append(".loc").toString())));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				Main.instance.screenManager.reload();
				if (settingsStored)
				{
					showMenu(0);
				} 
				else
				{
					Main.instance.screenManager.showScreen((byte)23);
				}
			}
			return;
		} 
		else
		{
			stage++;
			// Stage 4 is never entered; the counter jumps from 3 to 5.
			if (stage == 4)
				stage++;

			// Each stage holds still unless its case sets another mode.
			animMode = 1;
			switch (stage)
			{
				default:
					break;

				case 0:
					phase = endPhase;
					break;

				case 1:
					if (logo == null)
						logo = Screens.loadImage("logo");

					startX = Main.screenWidth;
					// Subtraction binds tighter than the shift, so this is the centred x, and endX
					// then becomes the distance to travel. Example: a screen 240 wide and a logo
					// 100 wide give startX 240 and endX 70 - 240 = -170.
					endX = Main.screenWidth - logo.getWidth() >> 1;
					endX -= startX;

					y = (Main.screenHeight - logo.getHeight()) >> 1;
					x = startX;
					bgColor = 0xffffff;
					animMode = 2;
					break;

				case 2:
					x = Main.screenWidth - logo.getWidth() >> 1;
					y = (Main.screenHeight - logo.getHeight()) >> 1;
					break;

				case 3:
					startX = x;
					// This is the distance from the current x to just past the left edge, so the
					// logo slides fully off screen.
					endX = -logo.getWidth() - startX;
					animMode = 2;
					break;

				case 4:
					logo = null;
					break;

				case 5:
					// For fades, startX and endX are colours: here white fades to black over the
					// stage's 300 ms.
					startX = 0xffffff;
					endX = 0;
					animMode = 0;
					break;

				case 6:
					try
					{
						logo = Screens.loadImage("title");
						x = Main.screenWidth - logo.getWidth() >> 1;
						y = Main.screenHeight - logo.getHeight() >> 1;
						bgColor = 0;
					} 
					catch (Exception ex)
					{
						// Without a title image the stage is skipped by moving straight on.
						advance();
					}
					break;

				case 7:
					logo = null;
					startX = 0xffffff;
					endX = 0;
					endPhase = 1;
					animMode = 0;
					// This inner call sees stage 7 and finishes the sequence, leaving stage at -1,
					// so the code below sets no phaseLength.
					advance();
					break;
			}
		}
		// Zero makes the next animate() call restart the stage clock from its own time.
		startTime = 0;
		if (stage >= 1)
			phaseLength = phaseDurations[stage - 1];
	}

	public int blendChannel(int from, int to, int weight, int shift)
	{
		int fromChannel = (from >> shift) & 0xff;
		int toChannel = (to >> shift) & 0xff;
		// This is a linear blend of one 8-bit channel with weight out of 256. For channels 0 and
		// 255 with weight = 128 it gives 127.
		return fromChannel + ((toChannel - fromChannel) * weight >> 8) << shift;
	}

	public int blendColors(int from, int to, int weight)
	{
		// Each of the three 8-bit channels is blended on its own, and the top byte stays 0.
		return blendChannel(from, to, weight, 0) | blendChannel(from, to, weight, 8) | blendChannel(from, to, weight, 16);
	}

	public void animate(long time)
	{
		// Starting 20 ms in means the first frame already shows progress.
		if (startTime == 0)
			startTime = time - 20;
		elapsed = (int)(time - startTime);
		// The clamp makes the last frame land exactly on the end value and triggers advance()
		// below.
		if (elapsed > phaseLength)
			elapsed = phaseLength;

		if (animMode == 0)
			bgColor = blendColors(startX, endX, 256 * elapsed / phaseLength);
		else if (animMode == 2)
			x = startX + endX * elapsed / phaseLength;

		if (elapsed == phaseLength)
			advance();
	}

	public void commandAction(Command command, Displayable displayable)
	{
		((Screen)displayable).keyPressTime = -1;
		((Screen)displayable).lastKey = Integer.MIN_VALUE;
		int selected = -1;
		// The command belongs to the top screen, whose type code decides the handling: 0 to 2 are
		// list menus, -3 a help page, -4 the about screen and -99 the code prompt.
		short screenType = screenTypes[stackTop];
		int commandType = command.getCommandType();
		if (command == ListScreen.selectCommand)
			selected = ((ListScreen)displayable).getSelectedIndex();

		if (commandType == Command.BACK)
		{
			int highlightItem = -1;
			if (screenType == MAGIC_MENU)
			{
				try
				{
					// Leaving the options screen stores the settings and reloads the strings,
					// since the language may have changed there.
					Main.syncSettings(true);
					Localizer.load(new DataInputStream(getClass().getResourceAsStream((new StringBuffer()).append("/").append(LocaleNames.codes[Main.instance.languageIndex]).append(".loc").toString())));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				Main.instance.screenManager.reload();
				// With the stack emptied, popScreens() builds a fresh main menu, and item 2, the
				// options entry, is highlighted.
				stackTop = -1;
				highlightItem = 2;
			}
			if (screenType == -4)
			{
				stackTop = -1;
				// Example: with all three optional entries present, this ends at 6, the position
				// of the about entry.
				highlightItem = 3;
				// skip past the optional entries that are present in the main menu
				if (Main.instance.getAppProperty("txl-video-url") != null)
					highlightItem++;
				if (Main.instance.getAppProperty("txl-magics-url") != null)
					highlightItem++;
				if (Main.instance.getAppProperty("txl-invite-url") != null)
					highlightItem++;
			}
			popScreens(1);
			if (highlightItem != -1)
				((ListScreen)screenStack[0]).setItemSelected(highlightItem, true);
			// Going back from a help page to a stack with one screen re-arms the timer.
			if (screenType == -3 && stackTop == 0)
			{
				primeTimers();
				return;
			}
			return;
		}

		switch (screenType)
		{
			case -3:
				// The next command replaces the current page with the following one.
				showPagePicker(-1);
				return;

			case HOWTO_MENU:
				showPagePicker(selected);
				return;

			default:
				if (selected == -1)
					return;
				switch (screenType)
				{
					case MAIN_MENU:
						// map the position to a fixed item number, counting the optional entries that are absent
						if (selected >= 3 && Main.instance.getAppProperty("txl-video-url") == null)
							selected++;
						if (selected >= 4 && Main.instance.getAppProperty("txl-magics-url") == null)
							selected++;
						if (selected >= 5 && Main.instance.getAppProperty("txl-invite-url") == null)
							selected++;
						// Example: with no video entry and the magics and invite entries present,
						// position 3 becomes 4 and position 4 becomes 5.
						switch (selected)
						{
							case 0:
								// The first start passes true. Afterwards toggled makes the main
								// menu label item 0 with string 122.
								menu.startGame(!toggled);
								toggled = true;
								// The slot is counted without storing a screen, so a later pop of
								// one entry lands back on the main menu.
								stackTop++;
								Main.instance.gameCanvas.setState((byte)4);
								Main.instance.screenManager.show(Main.instance.gameCanvas);
								break;

							case 1:
								// Item 1 opens the help list (menu 2) and item 2 the options list
								// (menu 1).
								openPage(2);
								break;

							case 2:
								openPage(1);
								break;

							case 3:
								stackTop++;
								Main.instance.screenManager.showScreen((byte)25);
								break;

							case 4:
								stackTop++;
								Main.instance.screenManager.showScreen((byte)26);
								break;

							case 5:
								stackTop++;
								Main.instance.screenManager.showScreen((byte)24);
								break;

							case 6:
								showAbout();
								break;

							case 7:
								Main.instance.cleanup();
								Main.instance.notifyDestroyed();
								break;

							default:
								break;
						}
						break;

					case MAGIC_MENU:
					{
						// The options list ends with the lock item and then the language item.
						int itemCount = menu.optionCount() + 2;
						if (selected == itemCount - 1)
						{
							Main.instance.languageIndex++;
							if (Main.instance.languageIndex >= LocaleNames.names.length)
								Main.instance.languageIndex = 0;
							ListScreen listscreen = (ListScreen)displayable;
							char sep = ' ';
							// Narrow screens put the language name on its own line.
							if (Main.screenWidth <= 128)
								sep = '\n';
							listscreen.setItem(listscreen.getSelectedIndex(), (new StringBuffer()).append(Localizer
									.get(79)).append(sep).append(LocaleNames.names[Main.instance.languageIndex])
									.toString(), null);
							break;
						}
						if (selected == itemCount - 2)
						{
							// The lock item either removes a set lock or, through goBack(), asks
							// for a new code.
							goBack();
							break;
						}
						menu.selectOption(selected, (ListScreen)displayable);
						break;
					}

					default:
						break;
				}
				return;
		}
	}

	/**
	 * Stack of shown screens, at most six deep. Each entry's type code is in screenTypes, and
	 * stackTop indexes the top, or is -1 when empty.
	 */
	public Displayable[] screenStack = new Displayable[6];
	public short[] screenTypes = new short[6];
	public byte[] screenFlags = new byte[6];
	public byte stackTop = -1;

	private static final byte MAIN_MENU = 0;
	private static final byte MAGIC_MENU = 1;
	private static final byte HOWTO_MENU = 2;
	
	private static final int LABEL_REMOVE_LOCK = 114;
	private static final int LABEL_SET_LOCK = 58;
	/**
	 * Item number of the lock entry, as passed to labelFor().
	 */
	private static final int LOCK_ITEM = 6;
	
	/**
	 * Handles the result of the code prompt. An OK command carries the selection in its priority;
	 * any other command type shows a warning alert and drops the prompt from the stack.
	 */
	public void handleCommand(Command c)
	{
		if (c.getCommandType() == Command.OK)			
		{
			// 0 sets the lock state from whether the first code entry is non-zero; any other value
			// pops the prompt and opens that menu number.
			int selection = c.getPriority();
			if (selection == 0)
			{
				// toggle
				menu.lockState = 0;
				if (menu.code[0] != 0)
					menu.lockState = 1;
				// A discard of 1 removes the prompt entry, so the alert appears over the options
				// list, and updateLabel() then relabels that list's selected item.
				showAlert(menu.lockState == 0 ? Localizer.get(98) : Localizer.get(7), null, 1);
				updateLabel(LOCK_ITEM);
			}
			else
			{
				// pop off alert
				screenStack[stackTop--] = null;
				showMenu(selection);
			}
		}
		else
		{
			showAlert(Localizer.get(113), AlertType.WARNING, 1);
		}
	}
	
	public void goBack() {
		// Removing a lock needs no code; setting one goes through the prompt opened for page 0.
		if (menu.lockState != 0) {
			menu.lockState = 0;
			showAlert(Localizer.get(98), null, 0);
			updateLabel(LOCK_ITEM);
		}
		else {
			openPage(MAIN_MENU);
		}
	}

	public void showAlert(String text, AlertType type, int discard)
	{
		// discard counts the stack entries dropped before the alert is shown over the new top screen.
		while (discard-- > 0)
			screenStack[stackTop--] = null;
		Main.instance.screenManager.showAlert(null, text, (byte)-1, screenStack[stackTop], new Command(Localizer.get(129), Command.BACK, 1));
	}

	
	/**
	 * Moves the selection of the top list to requiredItemCount by sending one pound-key press with
	 * UP or DOWN per step. For example, a selection at 1 and a target of 3 send two DOWN presses.
	 * Any exception is ignored.
	 */
	public void padItems(int requiredItemCount)
	{
		try
		{
			ListScreen menuScreen = (ListScreen)screenStack[stackTop];
			int itemCount = menuScreen.getSelectedIndex();
			if (requiredItemCount < itemCount)
				for (int i = requiredItemCount; i < itemCount; i++)
					menuScreen.processKey(Canvas.KEY_POUND, Canvas.UP);

			if (itemCount < requiredItemCount)
				for (int i = itemCount; i < requiredItemCount; i++)
					menuScreen.processKey(Canvas.KEY_POUND, Canvas.DOWN);

		}
		catch (Exception ex) { }
	}

	/**
	 * A page of -1 means the page after lastIndex, and the current page is dropped from the stack
	 * first, so paging forward never deepens the stack.
	 */
	public void showPagePicker(int page)
	{
		Command nextCommand = new Command(Localizer.get(13), Command.SCREEN, 0);
		
		if (page == -1)
		{
			page = ++lastIndex;
			screenStack[stackTop--] = null;
		}

		lastIndex = (byte)page;

		MessageScreen messagescreen = new MessageScreen(null, Style.page);
		messagescreen.wrapText = true;
		messagescreen.addCommand(new Command(Localizer.get(49), Command.BACK, 0));
		// The last page gets no next command.
		if (page < menu.pageCount() - 1)
			messagescreen.addCommand(nextCommand);
		messagescreen.setCommandListener(this);
		// The title counts from 1, so page 0 of 5 reads "1/5" after the label.
		messagescreen.setTitle((new StringBuffer()).append(Localizer.get(95)).append(" ").append(page + 1).append("/").append(menu.pageCount()).toString());	
		menu.fillPage(page, messagescreen);

		pushScreen(messagescreen, -3);
	}
	
	/**
	 * Builds the about text as one scrolling item: the icon, then the name and version from the
	 * application properties, then localized lines with empty entries between groups. It is pushed
	 * as type -4, so going back highlights the about entry of the main menu.
	 */
	public void showAbout() {
		MessageScreen messagescreen = new MessageScreen(Localizer.get(39), Style.about);
		Vector ai = new Vector();

		ai.addElement(Screens.loadImage("icon"));
		ai.addElement((new StringBuffer()).append(Main.instance.getAppProperty("MIDlet-Name")).append(" V. ").append(Main.instance.getAppProperty("MIDlet-Version")).toString());
		ai.addElement(Localizer.get(116).replace('$', '\251'));
		ai.addElement(Localizer.get(15));
		ai.addElement("");
		String midletname = Main.instance.getAppProperty("MIDlet-Name");
		ai.addElement(LocaleNames.replace(Localizer.get(130), '$', midletname));
		ai.addElement(Localizer.get(11));
		ai.addElement("");
		ai.addElement(Localizer.get(51));
		ai.addElement("");
		ai.addElement(Localizer.get(43));
		ai.addElement(Localizer.get(34));
		ai.addElement("");
		ai.addElement("");
		ai.addElement("");
		ai.addElement(Localizer.get(9));
		ai.addElement(Localizer.get(90));
		ai.addElement("");
		ai.addElement(Localizer.get(131));
		ai.addElement(Localizer.get(121));
		ai.addElement("");
		ai.addElement(Localizer.get(55));
		ai.addElement(Localizer.get(99));
		ai.addElement("");
		ai.addElement(Localizer.get(30));
		ai.addElement(Localizer.get(23));
		ai.addElement(Localizer.get(8));
		ai.addElement("");
		ai.addElement("");
		ai.addElement("");
		ai.addElement("");
		ai.addElement("");
		ai.addElement("");
		ai.addElement(Localizer.get(4));

		Object[] ai1 = new Object[ai.size()];
		ai.copyInto(ai1);

		ScrollingItemScreen scrollingitemscreen = new ScrollingItemScreen("", ai1);
		messagescreen.appendItem(scrollingitemscreen);
		messagescreen.addCommand(new Command(Localizer.get(49), Command.BACK, 0));
		messagescreen.setCommandListener(this);
		pushScreen(messagescreen, -4);
	}

	public void openPage(int page) {
		// Page 0 (setting a lock), and any page while a lock is set, go through the code prompt on
		// the game canvas, pushed as type -99; handleCommand() receives its result.
		if (page == 0 || menu.lockState != 0) {
			dialog = new Prompt((short)page, menu.code, Localizer.get(137), Localizer.get(129), Localizer.get(61));
			Main.instance.gameCanvas.setState((byte)5);		
			pushScreen(Main.instance.gameCanvas, -99);
		}
		else {
			showMenu(page);
		}
	}

	public String labelFor(int index)
	{
		switch (index)
		{
			case LOCK_ITEM:
				return menu.lockState != 0 ? Localizer.get(LABEL_REMOVE_LOCK) : Localizer.get(LABEL_SET_LOCK);
				
			default:
				return null;
		}
	}
	
	/**
	 * Relabels the selected item of the top list, which must be a ListScreen.
	 */
	public void updateLabel(int itemNumber) {
		ListScreen menuScreen = (ListScreen)screenStack[stackTop];
		menuScreen.setItem(menuScreen.getSelectedIndex(), labelFor(itemNumber), null);
	}

	public void showMenu(int menuNumber)
	{
		ListScreen listscreen1 = null;
		switch (menuNumber)
		{
			case MAIN_MENU:
				listscreen1 = new ListScreen("", 3);
				if (!toggled)
					listscreen1.appendItem(Localizer.get(92), null);
				else
					listscreen1.appendItem(Localizer.get(122), null);
				listscreen1.appendItem(Localizer.get(95), null);
				
				listscreen1.appendItem(Localizer.get(27), null);
				
				// The optional entries appear only when their application property is set, which
				// is why commandAction() shifts positions.
				if ((Main.instance.getAppProperty("txl-video-url") != null))
					listscreen1.appendItem(Localizer.get(119), null);
				if ((Main.instance.getAppProperty("txl-magics-url") != null)) {
					listscreen1.appendItem(Localizer.get(80), null);
				}
				if ((Main.instance.getAppProperty("txl-invite-url") != null))
				{
					listscreen1.appendItem(Localizer.get(136), null);
				}

				listscreen1.appendItem(Localizer.get(39), null);
				listscreen1.appendItem(Localizer.get(84), null);
				break;

			case MAGIC_MENU:
				listscreen1 = new ListScreen(Localizer.get(27),
						3, Style.list);

				menu.fillOptions(listscreen1);
				listscreen1.appendItem(labelFor(LOCK_ITEM), null);
				char sep = ' ';
				if (Main.screenWidth <= 128)
					sep = '\n';	
				listscreen1.appendItem((new StringBuffer()).append(Localizer
						.get(79)).append(sep).append(LocaleNames.names[Main.instance.languageIndex])
						.toString(), null);
				break;

			case HOWTO_MENU:
				listscreen1 = new ListScreen(Localizer.get(95),
						3, Style.list);
				menu.fillPageList(listscreen1);
				break;
		}
		// Only the main menu gets no back command.
		if (menuNumber != 0)
			listscreen1.addCommand(new Command(Localizer.get(49), Command.BACK, 0));
		
		listscreen1.setCommandListener(this);
		
		pushScreen(listscreen1, menuNumber);
	}

	/**
	 * The screen is shown before it is recorded, and the stack holds six entries.
	 */
	public void pushScreen(Displayable displayable, int mode)
	{
		Main.instance.screenManager.show(displayable);
		screenStack[++stackTop] = displayable;
		screenTypes[stackTop] = (short)mode;
	}
	
	/**
	 * Drops depth entries and shows the new top. A help list gets its selection restored to the
	 * last page read, and the main menu relabels its first item once a game has started. With an
	 * empty stack it builds a new main menu instead.
	 */
	public void popScreens(int depth)
	{
		if (stackTop >= 0) {
			while (depth-- > 0)
				screenStack[stackTop--] = null;
			if (screenTypes[stackTop] == HOWTO_MENU)
				padItems(lastIndex);
			if (screenTypes[stackTop] == MAIN_MENU && toggled)
				((ListScreen)screenStack[stackTop]).setItem(0, Localizer.get(122), null);
			Main.instance.screenManager.show(screenStack[stackTop]);
		}
		else {
			showMenu(0);
		}
	}
	
	private static final int SCAN_RATE = 20;

	/**
	 * Advances the timers by the time since the last call (0 when resetTimers is set) and runs the
	 * due work. It returns the milliseconds until the next due slot, or 0 when all slots are idle.
	 */
	public long tick(boolean resetTimers)
	{
		delta = now;
		now = System.currentTimeMillis();
		delta = resetTimers ? 0 : now - delta;
		for (int i = 0; i < timers.length; i++)
		{
			long timeLeft = timers[i];
			// Idle slots stay at 3600000, while larger values are brought down by 3600000 per
			// call.
			if (timeLeft < 3600000)
				timers[i] -= delta;
			else if (timeLeft > 3600000)
				timers[i] -= 3600000;
		}

		if (timers[0] <= 0)
		{
			if (phase > 0)
				menu.tick();
			else
				animate(now);

			// The work may have made the slot idle; if not, the overshoot carries into the next
			// period. A slot at -7 becomes 13, and the wait never drops below 5 ms.
			if (timers[0] != 3600000)
			{
				long next = timers[0] + SCAN_RATE;
				if (next < 5)
					next = 5;
				timers[0] = next;
			}
		}
		long timeToWait = 3600000;
		for (int i = 0; i < timers.length; i++)
			if (timers[i] <= 0)
				resetTimer(i);
			else if (timers[i] < timeToWait)
				timeToWait = timers[i];

		if (timeToWait == 3600000)
			timeToWait = 0;
		return timeToWait;
	}

	public void tickNow()
	{
		tick(false);
	}

	private void resetTimer(int id)
	{
		timers[id] = 3600000;
	}

	private void setTimer(int id, int time)
	{
		timers[id] = time;
	}

	/**
	 * Arms the timer only when it is idle, so a running schedule is not restarted; startTime 0
	 * restarts any stage clock.
	 */
	public void primeTimers()
	{
		if (timers[0] == 3600000)
		{
			setTimer(0, SCAN_RATE);
			startTime = 0;
		}
	}

	public void handleKeyRelease(int key, Canvas canvas)
	{
		menu.keyReleased(key, canvas);
	}
}
