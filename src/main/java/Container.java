import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * A style: the look of a screen or an item, with optional int-keyed attributes.
 */
public class Container {

	/** Flag: items centred horizontally. */
	public static final int CENTER = 0x01;

	/** Flag: items right-aligned. */
	public static final int RIGHT = 0x02;

	public String title;
	public Layer layer;
	public Overlay overlay;
	// 0x30 = content centred vertically; see CENTER and RIGHT
	public int flags;
	public Font font;
	public int color;

	// Attributes by Integer key, created on the first put
	private Hashtable attributes;

	/**
	 * Sets an attribute; a null value removes it.
	 */
	public void put(int key, Object value) {
		// The table is made on the first put, so styles without attributes hold none.
		if (attributes == null) {
			attributes = new Hashtable();
		}
		if (value == null) {
			// Keys are boxed to Integer, so remove and get find entries put with the same int.
			attributes.remove(new Integer(key));
		} else {
			attributes.put(new Integer(key), value);
		}
	}

	/**
	 * Returns an attribute, or null when unset.
	 */
	public Object getObject(int key) {
		if (attributes == null) {
			return null;
		}
		return attributes.get(new Integer(key));
	}

	/**
	 * Returns an Integer attribute, or null when unset or of another type.
	 */
	public Integer getInteger(int key) {
		Object o = getObject(key);
		// A value of another type reads as unset rather than failing a cast.
		if (o instanceof Integer) {
			return (Integer) o;
		}
		return null;
	}

	/**
	 * Returns a Boolean attribute, or null when unset or of another type.
	 */
	public Boolean getBoolean(int key) {
		Object o = getObject(key);
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		return null;
	}
}
