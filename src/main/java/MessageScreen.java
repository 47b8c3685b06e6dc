import javax.microedition.lcdui.Image;

public class MessageScreen extends Screen {
    // Listener that receives the queued items
    public ItemListener listener;

    private CommandStore pending;

    // Set by the Controller for pages of wrapped text
    public boolean wrapText;

    // Creates a screen with the given title
    public MessageScreen(String title) {
        this(title, null, null);
    }

    // Constructs an empty Form with the specified title and styling
    public MessageScreen(String title, Container style) {
        this(title, null, style);
    }

    // Constructs a Form with the specified items, title, and container
    public MessageScreen(String title, Item[] items, Container style) {
        super(title, style, true);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                Item item = items[i];
                mainPanel.add(item);
            }
        }
    }

    // Appends an item to the end of this Form
    public int appendItem(Item item) {
        mainPanel.add(item);
        // The appended item is always last, so its index is size - 1.
        return mainPanel.count() - 1;
    }

    // Convenience method for adding text
    public int appendText(String text, Container style) {
        return this.appendItem(new TextItem(null, text, style));
    }

    // Convenience method for adding text
    public int appendText(String text) {
        return this.appendItem(new TextItem(null, text));
    }

    // Convenience method for adding an image
    public int appendImage(Image image, Container style) {
        return appendItem(new PictureItem(null, image, 0, null, style));
    }

    public String getDefaultTitle() {
        return "form";
    }

    // Queues an item for the listener
    public void queueItem(Item item) {
        // Without a listener the item is dropped, not held for a listener set later.
        if (listener != null) {
            if (pending == null) {
                pending = new CommandStore(4, 4);
            }
            pending.add(item);
        }
    }

    // Passes all queued items to the listener
    public void flushQueue() {
        if (pending != null && listener != null) {
            // Each item is removed before the listener is called, so items the listener queues
            // during itemChanged are picked up by this same loop, in FIFO order.
            while (pending.size() > 0) {
                Item item = (Item) pending.remove(0);
                listener.itemChanged(item);
            }
        }
    }

    // Flushes queued items before the superclass refresh
    public boolean refresh() {
        // Flushing first lets the listener see queued changes before the superclass refreshes.
        if (listener != null && pending != null && pending.size() > 0) {
            flushQueue();
        }
        return super.refresh();
    }
}
