/**
 * Told when an item's state changed.
 */
public interface ItemListener {

	/**
	 * Receives the item whose state changed.
	 */
	void itemChanged(Item item);
}
