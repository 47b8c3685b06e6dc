/*
 * Draws a gauge as a prebuilt bar image, sized in layout and rebuilt by setValue once the item is
 * laid out. Definite gauges clamp their value and draw a bar whose length is in proportion to it,
 * with an optional value label. Indefinite gauges accept only the four Gauge animation constants.
 * While CONTINUOUS_RUNNING, the gauge registers itself as the screen's secondaryTicker, so
 * advanceAnimation can shift its stripes. Interactive gauges step with the left and right keys or
 * cycle on taps, and notify listeners; styles set the fill colour, the fill style and the label.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GaugeItem extends Item {
    /**
     * For indefinite gauges this holds one of the Gauge animation constants rather than an amount.
     */
    private int value;
    private String valueText;
    private int maxValue;
    private Gauge gauge;
    private boolean interactive;
    private boolean indefinite;

    private boolean showLabel = true;
    private boolean labelBeforeBar = true;
    private Font labelFont;
    private int labelColor;
    /**
     * Column reserved for the value label: the width of maxValue's digits plus horizontalSpacing,
     * or 0 when no label is shown.
     */
    private int labelWidth;

    private int fillColor = 0xff; // blue
    private int fillStyle = 1;
    private Image fillImage;
    /**
     * Stripe geometry: with the defaults 6 and 3, the pattern repeats every 9 pixels.
     */
    private int barPadding = 6;
    private int segmentWidth = 3;
    private int segmentColor = 0xffffff; // white

    private Image barImage;
    /**
     * Pixel shift for CONTINUOUS_RUNNING, and step count for INCREMENTAL_UPDATING.
     */
    private int animOffset;

    public GaugeItem(String label, boolean interactive, int maxValue, int initialValue) {
        this(label, interactive, maxValue, initialValue, null);
    }

    public GaugeItem(String label, boolean interactive, int maxValue, int initialValue, Container style) {
        super(label, 0, 0, style);
        // Gauge.INDEFINITE is negative, so interactive gauges must be definite; definite gauges
        // also need an initial value from 0 to maxValue.
        if (interactive) {
            if (maxValue < 0) {
                throw new IllegalArgumentException();
            } else if (initialValue < 0 || initialValue > maxValue) {
                throw new IllegalArgumentException();
            }
        } else {
            if (maxValue == Gauge.INDEFINITE) {
                indefinite = true;
                this.maxValue = 20;
                if (initialValue != Gauge.CONTINUOUS_RUNNING
                        && initialValue != Gauge.INCREMENTAL_IDLE
                        && initialValue != Gauge.CONTINUOUS_IDLE
                        && initialValue != Gauge.INCREMENTAL_UPDATING) {
                    throw new IllegalArgumentException();
                }
            } else if (maxValue < 0) {
                throw new IllegalArgumentException();
            } else if (initialValue < 0 || initialValue > maxValue) {
                throw new IllegalArgumentException();
            }
        }
        this.interactive = interactive;
        if (interactive) {
            this.appearanceMode = 3;
        }
        // For an indefinite gauge this leaves Gauge.INDEFINITE in maxValue; layout later replaces
        // it with the width, a step count or 20.
        this.maxValue = maxValue;
        indefinite = maxValue == Gauge.INDEFINITE;

        setValue(initialValue);
    }

    // Sets the current value of this Gauge
    public void setValue(int value) {
        // Leaving CONTINUOUS_RUNNING removes the gauge as the screen's secondaryTicker and
        // entering it adds it back, so the registration follows the running state; each
        // INCREMENTAL_UPDATING call moves one step and wraps to 0 after maxValue.
        if (indefinite) {
            if (this.value == Gauge.CONTINUOUS_RUNNING) {
                Screen screen = getScreen();
                if (screen != null) {
                    screen.secondaryTicker = null;
                }
            }
            if (value == Gauge.CONTINUOUS_IDLE) {
                animOffset = 0;
            } else if (value == Gauge.CONTINUOUS_RUNNING) {
                Screen screen = getScreen();
                if (screen != null) {
                    screen.secondaryTicker = this;
                }
            } else if (value == Gauge.INCREMENTAL_IDLE) {
                animOffset = 0;
            } else if (value == Gauge.INCREMENTAL_UPDATING) {
                animOffset++;
                if (animOffset > maxValue) {
                    animOffset = 0;
                }
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            // Definite values are clamped, not rejected: with maxValue 10, 15 becomes 10 and -3
            // becomes 0.
            if (value < 0) {
                value = 0;
            } else if (value > maxValue) {
                value = maxValue;
            }
        }

        this.value = value;
        valueText = "" + value;
        // Before layout there is no bar image to redraw, so only the value and its text change.
        if (laidOut) {
            if (indefinite) {
                buildIndefiniteBar();
            } else {
                buildBar();
            }
        }
        if (gauge != null) {
            gauge.setValue(value);
        }
        if (laidOut) {
            repaint();
        }
    }

    private void buildBar() {
        // Percent is truncated first: value 3, max 10, width 120, label 20 gives 30% of 100 = 30.
        // A maximum of 0 gives an empty bar.
        int barWidth = maxValue == 0 ? 0 : (value * 100 / maxValue) * (width - labelWidth) / 100;
        // Image.createImage needs a positive width, so an empty bar is made one pixel wide.
        if (barWidth == 0) {
            barWidth = 1;
        }
        barImage = Image.createImage(barWidth, height);
        Graphics gre = barImage.getGraphics();
        if (fillImage != null) {
            int imageWidth = fillImage.getWidth();
            for (int i = 0; i < barWidth; i += imageWidth) {
                gre.drawImage(fillImage, i, 0, Graphics.TOP | Graphics.LEFT);
            }
        } else if (fillStyle == 1) {
            gre.setColor(fillColor);
            gre.fillRect(0, 0, barWidth, height);
            gre.setColor(segmentColor);
            // White stripes start at barPadding and repeat every barPadding + segmentWidth: at 6,
            // 15 and 24 with the defaults.
            for (int i = barPadding; i < barWidth; i += barPadding + segmentWidth) {
                gre.fillRect(i, 0, segmentWidth, height);
            }
        } else {
            gre.setColor(fillColor);
            gre.fillRect(0, 0, barWidth, height);
        }
    }

    /**
     * Draws into the barImage that layout creates, so it must not run before layout; the idle
     * states show a solid segmentColor bar.
     */
    private void buildIndefiniteBar() {
        Graphics gre = barImage.getGraphics();
        if (value == Gauge.CONTINUOUS_IDLE
                || value == Gauge.INCREMENTAL_IDLE) {
            gre.setColor(segmentColor);
            gre.fillRect(0, 0, width, height);
        } else if (value == Gauge.CONTINUOUS_RUNNING) {
            if (fillImage != null) {
                gre.setColor(fillColor);
                gre.fillRect(0, 0, width, height);
                gre.drawImage(fillImage, animOffset, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                gre.setColor(fillColor);
                gre.fillRect(0, 0, width, height);
                gre.setColor(segmentColor);
                int seg = barPadding + segmentWidth;
                // Starting one period left of animOffset keeps a stripe sliding in at the left
                // edge; as advanceAnimation raises animOffset from 0 to 9 and wraps, the stripes
                // appear to move right.
                for (int i = animOffset - seg; i < width; i += seg) {
                    gre.fillRect(i, 0, segmentWidth, height);
                }
            }
        } else {
            // Fills a share of the width: step 5 of 20 on a 100-pixel bar gives 25% of 100, so 25
            // pixels.
            int barWidth = animOffset * 100 / maxValue * width / 100;
            if (fillImage != null) {
                gre.setColor(fillColor);
                gre.fillRect(0, 0, width, height);
                int imageWidth = fillImage.getWidth();
                for (int i = 0; i < barWidth; i += imageWidth) {
                    gre.drawImage(fillImage, i, 0, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                gre.setColor(segmentColor);
                gre.fillRect(0, 0, width, height);
                gre.setColor(fillColor);
                int seg = barPadding + segmentWidth;
                // Blocks of fillColor, barPadding wide, start every seg pixels on the segmentColor
                // background, so 25 pixels give blocks at 0, 9 and 18.
                for (int i = 0; i < barWidth; i += seg) {
                    gre.fillRect(i, 0, barPadding, height);
                }
            }
        }
    }

    public void paint(int x, int y, int left, int right, Graphics gre) {
        // A leading label shifts the bar right by labelWidth; a trailing label is drawn
        // right-aligned at right instead.
        if (showLabel && labelBeforeBar) {
            gre.setFont(labelFont);
            gre.setColor(labelColor);
            gre.drawString(TextUtil.prepare(valueText), x, y, Graphics.TOP | Graphics.LEFT);
            x += labelWidth;
        }
        gre.drawImage(barImage, x, y, Graphics.TOP | Graphics.LEFT);
        if (showLabel && !labelBeforeBar) {
            gre.setFont(labelFont);
            gre.setColor(labelColor);
            gre.drawString(TextUtil.prepare(valueText), right,
                    y, Graphics.TOP | Graphics.RIGHT);
        }
    }

    // Computes the item size and builds the bar image
    public void layout(int maxWidth, int maxHeight) {
        labelWidth = 0;
        int labelHeight = 0;
        // Indefinite gauges never show a label, so their labelWidth stays 0 and the bar spans the
        // full width.
        if (indefinite) {
            showLabel = false;
        }
        if (showLabel) {
            if (labelFont == null) {
                labelFont = Font.getDefaultFont();
            }
            labelHeight = labelFont.getHeight();
            labelWidth = labelFont.stringWidth("" + maxValue) + horizontalSpacing;
        }
        if (fillImage != null) {
            height = fillImage.getHeight();
        } else if (preferredHeight > 0) {
            height = preferredHeight;
        } else {
            height = 10;
        }
        if (height < labelHeight) {
            height = labelHeight;
        }
        // A definite gauge with a fill image and no preferred width is one image wide plus the
        // label; otherwise it is preferredWidth plus the label, or all of maxWidth.
        if (fillImage != null && !indefinite && preferredWidth == 0) {
            width = fillImage.getWidth() + labelWidth;
        } else if (preferredWidth > 0) {
            width = preferredWidth + labelWidth;
        } else {
            width = maxWidth;
        }
        if (indefinite) {
            if (value == Gauge.CONTINUOUS_RUNNING) {
                Screen screen = getScreen();
                if (screen != null) {
                    screen.secondaryTicker = this;
                } else {
                    System.out.println("unable to register gauge");
                }
            }
            // maxValue becomes the animation range. For continuous states with an image it is the
            // whole width. For incremental states with an image it is the number of whole images
            // that fit (width 100 and image width 10 give 10 steps). Without an image it is 20.
            if (fillImage != null) {
                if (value == Gauge.CONTINUOUS_IDLE
                        || value == Gauge.CONTINUOUS_RUNNING) {
                    maxValue = width;
                } else {
                    maxValue = width / fillImage.getWidth();
                }
            } else {
                maxValue = 20;
            }
            barImage = Image.createImage(width - labelWidth, height);
            buildIndefiniteBar();
        } else {
            buildBar();
        }
    }

    public String getKind() {
        return "gauge";
    }

    // Applies a block of styles to the widget
    public void applyStyle(Container style) {
        super.applyStyle(style);
        // Style key 18 sets the fill colour and key 21 the fill style: 0 selects the striped fill,
        // any other value a plain fill.
        Integer integer = style.getInteger(18);
        if (integer != null) {
            fillColor = integer;
        }
        integer = style.getInteger(21);
        if (integer != null) {
            if (integer.intValue() == 0) {
                fillStyle = 1;
            } else {
                fillStyle = 0;
            }
        }
        // Label settings (key 25 for visibility, the font and the colour) are skipped while
        // maxValue is still Gauge.INDEFINITE.
        if (maxValue != Gauge.INDEFINITE) {
            Boolean bool = style.getBoolean(25);
            if (bool != null) {
                showLabel = bool;
            }
            if (style.font != null) {
                labelFont = style.font;
            }
            labelColor = style.color;
        }
    }

    // Processes key event (left and right arrows only)
    public boolean handleKeyEvent(int action, int keyCode) {
        if (!interactive) {
            return false;
        }
        // keyCode is compared with the Canvas game action constants; at either end of the range
        // the key is not consumed and false is returned, as for any other key.
        if (keyCode == Canvas.RIGHT) {
            if (value < maxValue) {
                // The pre-increment changes the field before setValue, which then clamps the value
                // and rebuilds the bar.
                setValue(++value);
                notifyStateChanged();
                return true;
            }
        } else if (keyCode == Canvas.LEFT) {
            if (value > 0) {
                setValue(--value);
                notifyStateChanged();
                return true;
            }
        }
        return false;
    }

    // Processes pointer event
    public boolean handlePointer(int x, int y) {
        // Each tap on an interactive definite gauge steps the value by one and wraps from maxValue
        // to 0: with maxValue 3, taps go 2, 3, 0.
        if (!indefinite && interactive) {
            int newValue = value;
            if (newValue < maxValue) {
                newValue++;
                setValue(newValue);
            } else {
                setValue(0);
            }
            notifyStateChanged();
            return true;
        }
        return false;
    }

    // Advances the animation frame
    public boolean advanceAnimation() {
        // Works only for a laid-out gauge in CONTINUOUS_RUNNING. The offset wraps after one stripe
        // period without an image, or after maxValue (the width) with one. A result of true means
        // the bar image was redrawn.
        if (indefinite && value == Gauge.CONTINUOUS_RUNNING && laidOut) {
            animOffset++;
            if (fillImage == null) {
                if (animOffset > barPadding + segmentWidth) {
                    animOffset = 0;
                }
            } else if (animOffset > maxValue) {
                animOffset = 0;
            }
            buildIndefiniteBar();
            return true;
        }
        return false;
    }
}
