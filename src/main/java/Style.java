import javax.microedition.lcdui.Font;

/**
 * The styles of the screens and items, built once. The screens have a black background, so
 * all text colours are light.
 */
public class Style {

	// Flag of Container: content centred vertically
	private static final int MIDDLE = 0x30;

	private static final int WHITE = 0xffffff;
	private static final int YELLOW = 0xffff00;

	/** How-to pages. */
	public static Container page;
	/** The About screen. */
	public static Container about;
	/** The Options and How-to lists. */
	public static Container list;
	/** How-to page lines. */
	public static Container plain;
	/** How-to page headings. */
	public static Container header;
	/** The About roll item. */
	public static Container itemStyle;
	/** Screen title bars. */
	public static Container titleStyle;
	/** Command-menu rows and the PIN prompt's soft-key labels. */
	public static Container softkeyStyle;
	/** The soft-key bar: attribute 16 = bar colour, color and font = its labels. */
	public static Container baseContainer;

	/** Refreshes the current screen; made by the first screen shown. */
	public static RefreshThread animator;
	/** The screen shown now, or null. */
	public static Screen current;

	static {
		Font pagePlain = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font pageBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font listFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font keyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

		page = screenStyle(pagePlain, 0);
		about = screenStyle(listFont, 0);
		list = screenStyle(listFont, Container.CENTER);

		plain = textStyle(pagePlain, WHITE, 0);
		header = textStyle(pageBold, YELLOW, 0);
		itemStyle = textStyle(listFont, WHITE, Container.CENTER);
		titleStyle = textStyle(keyFont, WHITE, Container.CENTER);
		softkeyStyle = textStyle(keyFont, WHITE, 0);

		// Same font as softkeyStyle; Main sizes the soft-key bar from this font.
		baseContainer = textStyle(keyFont, WHITE, 0);
		// -1 leaves the bar unfilled, so the border drawn by Surface shows behind the labels
		baseContainer.put(16, new Integer(-1));
	}

	/**
	 * Returns the style of a screen made without one (the main menu): centred both ways.
	 */
	public static Container defaultContainer(Screen s) {
		// Each call makes a new container, so no two screens share it.
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		return screenStyle(font, Container.CENTER | MIDDLE);
	}

	// A screen style: black background with borders, white text, yellow scroll arrows
	private static Container screenStyle(Font font, int flags) {
		Container c = new Container();
		c.layer = new Surface(true, false);
		c.font = font;
		c.color = WHITE;
		c.flags = flags;
		c.put(36, new Integer(YELLOW));
		return c;
	}

	/**
	 * Text styles have no layer, so nothing is drawn behind the item.
	 */
	private static Container textStyle(Font font, int color, int flags) {
		Container c = new Container();
		c.font = font;
		c.color = color;
		c.flags = flags;
		return c;
	}
}
