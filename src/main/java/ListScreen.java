import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class ListScreen extends Screen {
	/**
	 * Command added to lists of type 3 when their first item is appended.
	 */
	public static Command selectCommand = new Command(
	Localizer.get(101), Command.ITEM, 10);
	

	/** The command added on the first append for lists of type 3. */
	private Command extraCommand = selectCommand;
	
	/** List type selection */
	private int listType;
	
	/** Internal component */
	private ItemList list;
	
	/**
	 * Create a new list screen with the given title and type,
	 * no items and no container.
	 */
	public ListScreen(String title, int type) {
		// No icon array or container is passed for this form.
		this(title, type, new String[0], null, null);
	}
	
	public ListScreen(String title, int type, Container style) {
		this(title, type, new String[0], new Image[0], style);
	}
	
	public ListScreen(String title, int type,
					   String[] items, Image[] icons, Container style)
	{
		super(title, style, false);
		// Only the list types 1, 2 and 3 are supported.
		if (type != 1
			&& type != 2
			&& type != 3)
		{
			throw new IllegalArgumentException();
		}
		
		this.listType = type;
		list = new ItemList(null, listType, items, icons, style, true);
		list.selectable = true;
		list.screen = this;
		// The list replaces the main panel, so all drawing, measuring and key handling go to it.
		mainPanel = list;
		// Initial items count as appended, so the first of them acts as the first append below.
		if (list.count() > 0) {
			if ((listType == 3) && (extraCommand != null)) {
				addCommand(extraCommand);
			} else {
				setTicker(list);
			}
		}
	}
	
	/**
	 * Appends an item without a container.
	 */
	public int appendItem(String text, Image icon) {
		return appendItem(text, icon, null);
	}
	
	public int appendItem(String text, Image icon, Container parent) {
		int result = list.appendItem(text, icon, parent);
		
		// The first time an item is added, we either add the select command
		// or set the list as ticker -- because now we have a selection to handle.
		if (result == 0) {
			if ((listType == 3) && (extraCommand != null)) {
				addCommand(extraCommand);
			} else {
				setTicker(list);
			}
		}
		
		return result;
	}
	
	public void setItem(int index, String text, Image icon) {
		list.setItem(index, text, icon, null);
	}
	
	/**<p>Returns the index of the selected element in this <tt>ListScreen</tt> object.</p>
	 *
	 * @return	The index of the selected element, or -1 when none is selected.
	 */
	public int getSelectedIndex() {
		return list.selectedIndex();
	}
	
	/**
	 * Sets the selection state of the element at the specified index.
	 *
	 * @param elementNum the index of the element
	 * @param selected	true if the element is to be selected, false otherwise
	 */
	public void setItemSelected(int elementNum, boolean selected) {
		list.setItemSelected(elementNum, selected);
	}
	
	public void removeCommand(Command c) {
		// Once removed, the extra command is forgotten, so a later first append sets the list as
		// ticker instead of adding it again.
		if (c == extraCommand) {
			extraCommand = null;
		}
		super.removeCommand(c);
	}
	
	public String getDefaultTitle() {
		return "list";
	}
}
