/*
 * Shows a block of text. layout wraps the text into lines, with a separate width for the first
 * line, and measures the block. paint draws those lines left, centered or right aligned in the
 * styled font and colour.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends Item {

	public String text;

	public Font font;
	public int color;
	public String[] lines;

	public TextItem(String label, String text) {
		this(label, text, 0);
	}

	public TextItem(String label, String text, Container style) {
		this(label, text, 0, style);
	}

	public TextItem(String label, String text, int appearanceMode) {
		this(label, text, appearanceMode, null);
	}

	public TextItem(String label, String text, int appearanceMode,
			Container style) {
		super(label, 0, appearanceMode, style);

		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	/**
	 * Lines are rebuilt only by layout, so for new non-null text paint keeps showing the old lines
	 * until layout runs again.
	 */
	public void setText(String text) {
		this.text = text;
		if (text == null) {
			this.lines = null;
		}

		this.invalidate();
	}

	/**
	 * For non-null text, layout must already have run, because this reads lines and font.
	 */
	public void paint(int x, int y, int left, int right, Graphics graphics) {
		if (this.text != null) {
			graphics.setFont(this.font);
			graphics.setColor(this.color);

			int lineHeight = this.font.getHeight() + this.verticalSpacing;
			int centerX = 0;
			if (this.centered) {
				centerX = left + (right - left) / 2;
			}

			for (int i = 0; i < this.lines.length; ++i) {
				String line = this.lines[i];
				if (this.rightAligned) {
					graphics.drawString(TextUtil.prepare(line), right, y, Graphics.TOP | Graphics.RIGHT);
				} else if (this.centered) {
					graphics.drawString(TextUtil.prepare(line), centerX, y, Graphics.TOP | Graphics.HCENTER);
				} else {
					graphics.drawString(TextUtil.prepare(line), x, y, Graphics.TOP | Graphics.LEFT);
				}

				// Lines after the first start at the left edge
				x = left;
				y += lineHeight;
			}
		}

	}

	public void layout(int firstLineWidth, int otherLinesWidth) {
		if (this.text != null && this.font == null) {
			this.font = Font.getDefaultFont();
		}

		if (this.text == null) {
			this.height = this.width = 0;
		} else {
			String[] wrapped = TextUtil.wrap(this.text, this.font,
					firstLineWidth, otherLinesWidth);
			int fontHeight = this.font.getHeight();
			// Spacing falls only between lines: 3 lines with font height 12 and spacing 2 give 3 ×
			// 14 − 2 = 40.
			this.height = wrapped.length * (fontHeight + this.verticalSpacing) - this.verticalSpacing;
			int widest = 0;

			for (int i = 0; i < wrapped.length; ++i) {
				String line = wrapped[i];
				int lineWidth = this.font.stringWidth(line);
				if (lineWidth > widest) {
					widest = lineWidth;
				}
			}

			// The width is that of the widest wrapped line, not the width layout was given.
			this.width = widest;
			this.lines = wrapped;
		}

	}

	/**
	 * A null style font stays null until layout substitutes the default font.
	 */
	public void applyStyle(Container style) {
		super.applyStyle(style);
		this.color = style.color;
		this.font = style.font;
	}

	public String getKind() {
		return this.appearanceMode == 2 ? "button" : (this.appearanceMode == 1 ? "a"
				: "p");
	}
}
