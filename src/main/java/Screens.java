/*
 * Base for game modules: declares hooks for the lifecycle, ticking, painting, input, options and
 * pages, and supplies helpers that load PNG resources, read tables of shorts and draw random
 * bytes.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Screens {

	public static final Random random = new Random();
	public short[] frameData;
	public byte[] code = new byte[4];
	public byte lockState;

	public abstract void init();

	public abstract void setActive(boolean active);

	public abstract void startGame(boolean newGame);

	public abstract void tick();

	public abstract void paint(Graphics graphics);

	public abstract void saveConfig();

	public abstract void handleKey(int keyCode, Canvas canvas, Controller controller);

	public abstract void keyReleased(int keyCode, Canvas canvas);

	public abstract int optionCount();

	public abstract void selectOption(int index, ListScreen list);

	public abstract String getLabel(int index);

	public abstract void fillPageList(ListScreen list);

	public abstract int pageCount();

	public abstract void fillPage(int page, MessageScreen form);

	public abstract void refresh();

	/**
	 * Loads /name.png, and on an IOException prints an error line and returns null.
	 */
	public static final Image loadImage(String name) {
		try {
			return Image.createImage(new StringBuffer().append("/").append(name).append(".png").toString());
		} catch (IOException e) {
			System.out.println(new StringBuffer().append("ERROR ").append(name).append(" ").append(e.toString()).toString());
			return null;
		}
	}

	/**
	 * Returns true on failure, when readShorts gave null, and false once frameData is filled.
	 */
	public boolean loadData(int count) {
		this.frameData = this.readShorts("/vd", count);
		return this.frameData == null;
	}

	/**
	 * Reads count big-endian shorts; any IOException, including the data ending before count
	 * values are read, makes it return null.
	 */
	public short[] readShorts(String path, int count) {
		short[] result = new short[count];
		DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));

		try {
			for(int i = 0; i < count; ++i) {
				result[i] = stream.readShort();
			}

			stream.close();
			return result;
		} catch (IOException e) {
			return null;
		}
	}

	public static final byte randomByte(int bound) {
		// Clearing the sign bit keeps the remainder from 0 to bound-1: bound 6 gives 0 to 5.
		int value = random.nextInt() & Integer.MAX_VALUE;
		return (byte)(value % bound);
	}

	public void fillOptions(ListScreen list) {
		// optionCount() is re-evaluated on each pass.
		for(int i = 0; i < this.optionCount(); ++i) {
			list.appendItem(this.getLabel(i), null);
		}

	}
}
