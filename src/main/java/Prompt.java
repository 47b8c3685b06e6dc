import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Prompt {

	public String title;
	public char[] digits = new char[4];
	private String leftLabel;
	private String rightLabel;
	public int length;
	public byte[] storedPin;
	public short mode;
	public int screenWidth;
	public int screenHeight;
	public Font font;
	public int fontHeight;
	public int boxWidth;

	public Prompt(short mode, byte[] storedPin, String title, String leftLabel, String rightLabel) {
		this.mode = mode;
		this.storedPin = storedPin;
		this.title = title;
		if (mode == 0) {
			// Mode 0 preloads the stored digits, stopping at the first zero byte or after four.
			for (this.length = 0; this.length < 4 && storedPin[this.length] != 0; ++this.length) {
				this.digits[this.length] = (char) storedPin[this.length];
			}
		}

		this.screenWidth = Main.screenWidth;
		this.screenHeight = Main.screenHeight;
		this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		this.fontHeight = this.font.getHeight();
		// Room for four digits, measured with the '8' glyph.
		this.boxWidth = this.font.charWidth('8') << 2;
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
	}

	public void paint(Graphics graphics) {
		Surface.paintBorder(0, 0, Main.screenWidth, Main.screenHeight, graphics, true, (byte) 0, false, false);
		graphics.setFont(this.font);
		graphics.setColor(16777215);
		int y = Surface.borderImages[6].getHeight() + 5 + this.font.getHeight();
		graphics.drawString(this.title, this.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(0);
		y += 3 + graphics.getFont().getHeight();
		// Shift applies to the difference, centring the box: (screenWidth - boxWidth) / 2.
		int boxX = this.screenWidth - this.boxWidth >> 1;
		graphics.fillRect(boxX - 3, y - 3, this.boxWidth + 6, this.fontHeight + 6);
		graphics.setColor(16776960);
		if (this.length > 0) {
			graphics.drawChars(this.digits, 0, this.length, boxX, y, Graphics.TOP | Graphics.LEFT);
		}

		Main.paintSoftKeys(graphics, this.leftLabel, this.rightLabel, Style.softkeyStyle);
	}

	public void handleKey(int keyCode) {
		if (keyCode == Main.rightSoftKey) {
			if (this.length > 0) {
				// A zero replaces the removed digit, matching the end mark of a stored short PIN.
				this.digits[--this.length] = 0;
			}

		} else {
			if (keyCode == Main.leftSoftKey) {
				// The result is Command.OK (accepted) or Command.CANCEL (rejected). The
				// mode travels as the command priority.
				byte result = Command.OK;
				int i;
				if (this.mode != 0) {
					// The typed digits and the slot after them are compared, so a short entry matches
					// only a stored PIN that ends there with a zero; bytes past that zero are ignored.
					for (i = Math.min(this.length, 3); i >= 0; --i) {
						if (this.digits[i] != this.storedPin[i]) {
							result = Command.CANCEL;
							break;
						}
					}
				} else {
					for (i = 0; i < this.length; ++i) {
						this.storedPin[i] = (byte) this.digits[i];
					}

					// A zero byte ends a PIN shorter than four digits, which the constructor's
					// preload loop relies on.
					if (this.length < 4) {
						this.storedPin[this.length] = 0;
					}
				}

                Main.instance.controller.handleCommand(new Command("", result, this.mode));
				return;
			}

			// With '#' the master code is compared against all four chars, and a match skips
			// the stored-PIN check, which compares as OK does.
			if (keyCode == Canvas.KEY_POUND) {
				byte result = Command.OK;
				if (!Main.masterCode.equals(String.valueOf(this.digits))) {
					for (int i = Math.min(this.length, 3); i >= 0; --i) {
						if (this.digits[i] != this.storedPin[i]) {
							result = Command.CANCEL;
							break;
						}
					}
				}

                Main.instance.controller.handleCommand(new Command("", result, this.mode));
				return;
			}

			switch (keyCode) {
			// The number keys' codes equal '0'-'9', so the cast stores the digit
			// character.
			case Canvas.KEY_NUM0:
			case Canvas.KEY_NUM1:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM6:
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM8:
			case Canvas.KEY_NUM9:
				if (this.length < 4) {
					this.digits[this.length++] = (char) keyCode;
				}
			}

		}
	}
}
