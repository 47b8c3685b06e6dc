/*
 * Runs the game's frame loop on a full-screen canvas. The input callbacks put the latest key
 * press, key release and pointer tap into single slots. Each frame the loop thread drains those
 * slots and routes the input by screenState to the splash, the controller, its dialog or
 * currentScreen. It then paints that same state into the off-screen buffer and flushes it. The
 * slot exchanges and the frame wait share this object's monitor, and the loop keeps running only
 * while gameThread still names its own thread.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Main game thread -- renders the current screen and processes input
public class GameView extends GameCanvas implements Runnable {

    /**
     * Set to false when run starts and to true once its loop has exited, so code that replaced
     * gameThread can poll it to learn that the loop is done.
     */
    public volatile boolean finished;
    /**
     * Identity token for the loop: run stores its own thread here and loops only while the field
     * still holds it, so assigning any other value ends the loop after the current step.
     */
    public volatile Thread gameThread = null;
    /**
     * Holds -1 from just before the loop's own paint call until paint finishes, and 1 otherwise;
     * the loop idles in 5 ms steps while it is -1.
     */
    private volatile byte repaintFlag = 1;

    public Image splashImage = null;
    /**
     * Holds -1 until setState is first called; cases 1 and 2 are splash and frame, 4 is the
     * controller, 5 its dialog and 7 currentScreen, and any other value draws and routes nothing.
     */
    private int screenState = -1;
    /**
     * Stamped by setState for modes up to 2; a key press in state 1 or 2 moves it 5000 ms into the
     * past.
     */
    private long stateStartTime = -1L;

    public Screen currentScreen;

    // Input handed from the event callbacks to the game thread
    private volatile Integer pendingKey = null;
    private volatile Integer pendingKeyRelease = null;
    private volatile PointerEvent pendingPointer = null;

    public GameView() {
        super(false);
        setFullScreenMode(true);
    }

    /**
     * Runs once per frame on the game thread and drains at most one press, one release and one
     * tap, in that order, so a press and release queued in the same frame arrive in sequence
     * before the state's per-frame update.
     */
    private void processPending() {
        try {
            Integer key = swapPendingKey(null);
            if (key != null) {
                dispatchKeyPress(key.intValue());
            }
            Integer release = swapPendingKeyRelease(null);
            if (release != null) {
                dispatchKeyRelease(release.intValue());
            }
            // The pointer step has its own catch, so a failing tap handler still lets the state
            // update below run.
            try {
                PointerEvent pe = swapPendingPointer(null);
                if (pe != null) {
                    handlePointer(pe.x, pe.y);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (screenState) {
                case 4:
                    // Let the controller update
                    if (Main.instance.controller != null) {
                        Main.instance.controller.tickNow();
                    }
                    break;
                case 7:
                    // Fire key repeat if held for over 1 second
                    if (currentScreen != null) {
                        if (currentScreen.keyPressTime != -1L &&
                                currentScreen.keyPressTime + 1000L < System.currentTimeMillis()) {
                            // keyPressTime is not reset here, so once a hold passes one second the
                            // last key is re-sent every frame, about every 60 ms, for as long as
                            // keyPressTime keeps that value.
                            currentScreen.keyPressed(currentScreen.lastKey);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics gre) {
        // The same Graphics is reused every frame, so the clip is reset to the whole screen in
        // case a delegate narrowed it last time.
        gre.setClip(0, 0, Main.screenWidth, Main.screenHeight);
        try {
            switch (screenState) {
                case 1:
                    // Draw the splash image centered
                    gre.drawImage(splashImage, Main.screenWidth / 2, Main.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    break;
                case 2:
                    // Draw border frame only
                    Surface.paintBorder(0, 0, Main.screenWidth, Main.screenHeight, gre, true, (byte) 0, false, false);
                    break;
                case 4:
                    // Controller paints itself
                    try {
                        if (Main.instance.controller != null) {
                            Main.instance.controller.paint(gre);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    // Paint the controller's dialog
                    if (Main.instance.controller != null) {
                        Main.instance.controller.dialog.paint(gre);
                    }
                    break;
                case 7:
                    // Delegate painting to current active screen
                    if (currentScreen != null) {
                        currentScreen.paint(gre);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even after a failed draw, because every exception above is caught, so the loop's
        // wait on repaintFlag ends after its own paint call.
        repaintFlag = 1;
    }

    /**
     * A failed image load leaves splashImage null; state 1 then draws nothing and paint only
     * prints the exception.
     */
    public void setState(byte mode) {
        splashImage = null;
        if (mode <= 2) {
            try {
                if (mode < 2) {
                    // Modes 0 and 1 show a splash image from the JAR resources
                    splashImage = Image.createImage("/s" + mode + ".png");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stateStartTime = System.currentTimeMillis();
        }
        screenState = mode;
    }

    // Game loop: runs about every 60 ms, processing pending input and repainting
    public void run() {
        Thread me = Thread.currentThread();
        gameThread = me;
        finished = false;
        // One off-screen Graphics serves every paint and flushGraphics of the loop.
        Graphics gre = getGraphics();
        while (me == gameThread) {
            try {
                long startTime = System.currentTimeMillis();
                turnOnLights();
                // While the canvas is hidden, no input is drained and nothing is painted;
                // repaintFlag stays 1, so the idle loop below is skipped.
                if (isShown()) {
                    processPending();
                    repaintFlag = -1;
                    // Rechecked before each step, so a loop told to stop in mid-frame neither
                    // draws nor flushes again.
                    if (me == gameThread) {
                        paint(gre);
                    }
                    if (me == gameThread) {
                        flushGraphics();
                    }
                } else {
                    repaintFlag = 1;
                }
                long elapsed = System.currentTimeMillis() - startTime;
                if (me == gameThread) {
                    // Fixed 60 ms period: 20 ms of work waits 40, with the monitor free for the
                    // key and pointer callbacks. An overrun frame still yields and sleeps 5 ms.
                    if (elapsed < 60L) {
                        synchronized (this) {
                            wait(60L - elapsed);
                        }
                    } else {
                        Thread.yield();
                        Thread.sleep(5L);
                    }
                }
                while (repaintFlag == -1 && me == gameThread) {
                    Thread.yield();
                    Thread.sleep(5L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finished = true;
    }

    public void keyPressed(int keyCode) {
        swapPendingKey(new Integer(keyCode));
    }

    /**
     * Single-slot handoff between callback and game thread: a non-null argument overwrites the
     * slot and returns null, so a second press before the next frame replaces the first; null
     * takes the value and clears the slot.
     */
    private synchronized Integer swapPendingKey(Integer newKey) {
        Integer result = null;
        if (newKey == null) {
            result = pendingKey;
            pendingKey = null;
        } else {
            pendingKey = newKey;
        }
        return result;
    }

    public void keyReleased(int keyCode) {
        swapPendingKeyRelease(new Integer(keyCode));
    }

    private synchronized Integer swapPendingKeyRelease(Integer newRelease) {
        Integer result = null;
        if (newRelease == null) {
            result = pendingKeyRelease;
            pendingKeyRelease = null;
        } else {
            pendingKeyRelease = newRelease;
        }
        return result;
    }

    // Routes key press to the appropriate screen handler
    public void dispatchKeyPress(int key) {
        switch (screenState) {
            case 1:
            case 2:
                // Move the splash start time back by five seconds
                stateStartTime -= 5000L;
                break;
            case 4:
                // Forward to the controller
                if (Main.instance.controller != null) {
                    Main.instance.controller.handleKey(key, this);
                }
                break;
            case 5:
                if (Main.instance.controller != null) {
                    Main.instance.controller.dialog.handleKey(key);
                }
                break;
            case 7:
                if (currentScreen != null) {
                    currentScreen.keyPressed(key);
                }
                break;
            default:
                break;
        }
    }

    // Routes key release to the appropriate screen handler
    public void dispatchKeyRelease(int key) {
        switch (screenState) {
            case 4:
                // Forward to the controller
                if (Main.instance.controller != null) {
                    Main.instance.controller.handleKeyRelease(key, this);
                }
                break;
            case 7:
                // Delegate to active screen's keyReleased handler
                if (currentScreen != null) {
                    currentScreen.keyReleased(key);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same exchange for taps; only the latest tap of a frame survives.
     */
    private synchronized PointerEvent swapPendingPointer(PointerEvent newPe) {
        PointerEvent result = null;
        if (newPe == null) {
            result = pendingPointer;
            pendingPointer = null;
        } else {
            pendingPointer = newPe;
        }
        return result;
    }

    // Queues a pointer tap for the game thread
    public void pointerPressed(int x, int y) {
        swapPendingPointer(new PointerEvent(x, y));
    }

    public void handlePointer(int x, int y) {
        // Only taps below the top edge of the soft key bar count. With a width of 240, x 119 maps
        // to the left soft key and x 120 to the right.
        if (y > Main.screenHeight - Main.softKeyBarHeight) {
            int screenHalf = Main.screenWidth / 2;
            // Taps on the soft key bar act as the soft keys
            int key = Main.rightSoftKey;
            if (x < screenHalf) {
                key = Main.leftSoftKey;
            }
            dispatchKeyPress(key);
        }
    }

    // Keeps the display backlight on
    public static void turnOnLights() {
        // Sets light 0 to level 100; run calls this on every pass, so it is reapplied for as long
        // as the loop runs.
        DeviceControl.setLights(0, 100);
    }

    /**
     * Called by the platform when the canvas becomes visible; only the controller state reacts, by
     * refreshing its menu.
     */
    public void showNotify() {
        switch (screenState) {
            case 4:
                if (Main.instance.controller != null) {
                    Main.instance.controller.menu.refresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Carries one tap's coordinates from pointerPressed to the game thread.
     */
    private final class PointerEvent {
        public int x;
        public int y;

        PointerEvent(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
