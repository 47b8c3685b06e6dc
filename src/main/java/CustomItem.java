/*
 * Adapts a self-drawn item to the Item calls for layout, painting, traversal and pointer hits.
 * Subclasses supply the size measures and paintContent(), and the other hooks do nothing by
 * default. paint() records the clip size, and the traversal calls pass it to traverse() as the
 * viewport, with the bounds array as a rectangle the item can rewrite.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class CustomItem extends Item
{
	private static final Font defaultFont;
	private int[] bounds;

	static
	{
		defaultFont = Font.getDefaultFont();
	}
	
	public abstract int measureWidth(int suggestedWidth);

	public abstract int measureHeight(int suggestedWidth);

	public void onResize(int width, int height)
	{
	}
	
	public abstract void paintContent(Graphics g, int width, int height);

	public boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect)
	{
		return false;
	}

	public void onEntered()
	{
	}

	public void onKey(int keyCode)
	{
	}

	public void onPointer(int x, int y)
	{
	}

	public String getTypeName()
	{
		return "customitem";
	}

	public void layout(int firstLineWidth, int lineWidth)
	{
		// The width argument caps the width here. When the cap applies, onResize tells the item
		// its final size.
		int itemWidth = measureWidth(-1);
		preferredWidth = itemWidth;
		boolean limitWidth = false;
		if (itemWidth > firstLineWidth)
		{
			itemWidth = firstLineWidth;
			limitWidth = true;
		}

		// Example: a preferred width of 200 on a 176-pixel line gives width 176, a height measured
		// for 176, and onResize(176, height).
		int itemHeight = measureHeight(itemWidth);
		preferredHeight = itemHeight;

		if (limitWidth)
			onResize(itemWidth, itemHeight);

		width = itemWidth;
		height = itemHeight;
	}
	
	public CustomItem(String label, Container container)
	{
		super(label, 0, 3, container);
		bounds = new int[4];
	}
	
	private int clipWidth;
	private int clipHeight;
	
	/**
	 * Clips and translates so that paintContent() draws from 0,0 within the item, with black
	 * colour, solid stroke and the default font. The caller's clip is restored afterwards.
	 */
	public void paint(int x, int y, int left, int right, Graphics g)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();

		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();

		g.clipRect(x, y, width, height);
		g.translate(x, y);

		g.setColor(0);
		g.setStrokeStyle(0);
		g.setFont(defaultFont);

		paintContent(g, width, height);
		g.translate(-x, -y);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void showOn(Container container)
	{
		super.showOn(container);
		onEntered();
	}

	public Container hideFrom(Container container)
	{
		// Direction 0 is passed when the item is hidden.
		traverse(0, clipWidth, clipHeight, bounds);
		return super.hideFrom(container);
	}

	/**
	 * Arrow actions first go to traverse() with the whole item as the rectangle. If it returns
	 * true, the rectangle it wrote becomes the focus area and the key is consumed. A
	 * non-traversable item consumes every key.
	 */
	public boolean handleTraverse(int keyCode, int gameAction)
	{
		onKey(keyCode);
		if (gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT || gameAction == Canvas.LEFT)
		{
			bounds[0] = 0;
			bounds[1] = 0;
			bounds[2] = width;
			bounds[3] = height;
			if (traverse(gameAction, clipWidth, clipHeight, bounds))
			{
				focusX = bounds[0];
				focusY = bounds[1];
				focusWidth = bounds[2];
				focusHeight = bounds[3];
				return true;
			}
		}
		if (!traversable)
			return true;
		else
			return super.handleTraverse(keyCode, gameAction);
	}
	
	public boolean containsPoint(int x, int y)
	{
		x -= left;
		y -= top;
		// The pixel just past each edge is outside the item.
		if (x < 0 || y < 0 || x >= width || y >= height)
			return false;
		// Returns true only for a non-traversable item, after onPointer() has received the local
		// point.
		onPointer(x, y);
		return !traversable;
	}
}
