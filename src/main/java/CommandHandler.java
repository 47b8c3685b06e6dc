import javax.microedition.lcdui.Command;

/**
 * Receives the commands of an item.
 */
public interface CommandHandler {

	/**
	 * Takes the command chosen and the item it belongs to.
	 */
	void onCommand(Command c, Item item);
}
