/*
 * Runs a menu scene whose view slides sideways between three positions and whose cursor moves
 * vertically over one locked position. Key actions set a distance, an origin and a start time.
 * tick turns elapsed wall-clock time into scrollOffset and cursorY through interpolate, and when a
 * vertical leg ends finishMove returns the next one, so one UP or DOWN chains legs separated by
 * setTimer pauses. paint draws from that state, menuState, lockedChoice, selectedItem and
 * frameData layout values, after setActive(true) has loaded the images. chooseItem picks the item
 * shown next, and loadConfig and saveConfig keep packed settings and four code bytes in a record
 * store.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Menu with three items scrolled sideways and a cursor that moves up and down through states 0 to
 * 3. tick() advances both animations against the wall clock.
 */
public class MenuModel extends Screens {
   /**
    * Milliseconds that finishMove waits, when a rise is queued, before the cursor's next cycle
    * over the new position starts.
    */
   private int repeatDelay = 250;
   /**
    * Milliseconds between the end of one vertical leg and the start of the next, applied through
    * setTimer in finishMove.
    */
   private int settleDelay = 150;
   private long sessionTimeout = 3600000L;
   public long moveStartTime;
   public long scrollStartTime;
   public long currentTime;
   public long previousTime;
   /**
    * Horizontal distance of the running slide from moveOrigin; nonzero means tick keeps animating
    * scrollOffset, and tick zeroes it when the slide completes.
    */
   public int pendingMove = 0;
   /**
    * Vertical distance of the current leg from scrollOrigin; when the leg completes, tick replaces
    * it with finishMove's result, so zero means the cursor rests.
    */
   public int pendingScroll = 0;
   public int moveOrigin;
   public int scrollOrigin;
   public int stepDelta;
   private Image topBar;
   private Image itemBase;
   private Image itemShadow;
   private Image cursorFrame;
   private Image[] selectorImages;
   private Image background;
   private Image selectorHighlight;
   private Image selectorHighlightAlt;
   private Image scrollBar;
   private Font menuFont;
   /**
    * While true, chooseItem may return the player's position instead of a random item, and
    * handleKey matches keys against cheatCode.
    */
   public boolean introActive = true;
   public boolean actionLocked = false;
   /**
    * Intro picks left before introActive clears; -1 makes the count unlimited.
    */
   public byte introRemaining;
   private int topBarY;
   private int scrollOffset;
   private int cursorY;
   /**
    * Scroll offsets for positions 0, 1 and 2, indexed by currentChoice.
    */
   private int[] itemSpacing;
   private int itemWidth;
   private int cursorHeight;
   /**
    * 0: heading to or resting at cursorY -1; 1: heading to frameData[5]; 2: heading to or resting
    * at frameData[4]; 3: heading back to frameData[5].
    */
   private byte menuState = 0;
   /**
    * Item whose picture paint cuts out of background: 0..2, or 0..5 when sixItems is 1.
    */
   private byte selectedItem;
   /**
    * Chosen on DOWN and copied into selectedItem when the state 3 leg ends.
    */
   private byte pendingItem;
   private byte currentChoice = 1;
   /**
    * Position the vertical cycle belongs to, and the one paint lifts and highlights; -1 when no
    * cycle is running.
    */
   private byte lockedChoice = -1;
   /**
    * 1 when finishMove must start a new cycle over currentChoice once the cursor has returned to
    * -1.
    */
   private byte pendingRise = 0;
   public byte sixItems;
   public byte introLength;
   /**
    * Times in milliseconds at which the slide reaches each of 13 equal fractions of its distance;
    * the gaps shrink from 50 to 10 and widen back to 50, so the slide speeds up, then slows,
    * ending at 410 ms.
    */
   public static final short[] moveCurve = new short[]{0, 50, 95, 135, 165, 185, 200, 210, 225, 245, 275, 315, 360, 410};
   /**
    * A leg reaches one third of its distance at 80 ms, two thirds at 150 ms and the end at 260 ms.
    */
   public static final short[] scrollCurve = new short[]{0, 80, 150, 260};
   private final byte keyCount;
   public byte[] cheatCode;
   public byte cheatIndex;

   public MenuModel() {
      this.keyCount = 5;
      this.cheatCode = new byte[]{Canvas.KEY_STAR, Canvas.KEY_POUND, Canvas.KEY_STAR};
   }

   /**
    * When loadData(26) returns true, nothing is set up and notifyDestroyed is called on
    * Main.instance.
    */
   public void init() {
      if(!this.loadData(26)) {
         this.pendingMove = 0;
         this.pendingScroll = 0;
         this.menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
         this.loadConfig();
         this.itemSpacing = new int[3];
         this.itemSpacing[0] = 0;
         // The subtraction binds before the shift: frameData[2] 300 on a 176-wide screen gives
         // offsets 0, 62 and 124.
         this.itemSpacing[1] = this.frameData[2] - Main.screenWidth >> 1;
         this.itemSpacing[2] = this.frameData[2] - Main.screenWidth;
         this.scrollOffset = this.itemSpacing[1];
         this.cursorY = -1;
         // exclude -1 forces chooseItem's random branch, so the first item is random even during
         // the intro.
         this.selectedItem = this.chooseItem((byte)-1);
         this.introRemaining = this.introLength;
         // With introLength 0, introRemaining never counts down, so only the key sequence ends the
         // intro.
         if(this.introLength == 0) {
            this.introRemaining = -1;
         }

      } else {
         Main.instance.notifyDestroyed();
      }
   }

   public void setActive(boolean active) {
      if(active) {
         // background serves as the loaded flag, so repeated setActive(true) calls load nothing
         // more.
         if(this.background == null) {
            this.background = this.loadImage("b");
            this.topBar = this.loadImage("t");
            this.itemBase = this.loadImage("c");
            this.itemShadow = this.loadImage("cr");
            this.selectorHighlight = this.loadImage("h");
            this.selectorHighlightAlt = this.loadImage("hl");
            this.selectorImages = new Image[]{this.loadImage("s1"), this.loadImage("s2"), this.loadImage("s3")};
            this.scrollBar = this.loadImage("hr");
            this.cursorFrame = this.loadImage("crf");
            // background holds six equal columns, one per item; a 240-wide image gives itemWidth
            // 40.
            this.itemWidth = this.background.getWidth() / 6;
            this.cursorHeight = this.cursorFrame.getHeight();
            this.topBarY = Main.screenHeight - this.topBar.getHeight();
         }
      } else {
         // paint draws topBar and selectorImages without null checks, so setActive(true) must run
         // again before the next paint.
         this.background = null;
         this.topBar = null;
         this.itemBase = null;
         this.itemShadow = null;
         this.selectorHighlight = null;
         this.selectorHighlightAlt = null;
         this.selectorImages = null;
         this.scrollBar = null;
         this.cursorFrame = null;
      }

   }

   /**
    * Opens store cfg without creating it. When that or getRecord throws, the method returns true
    * and data is still the single zero byte, so lockState, sixItems and introLength all become 0.
    */
   public boolean loadConfig() {
      boolean failed = false;
      byte[] data;
      byte[] defaults = data = new byte[]{0};
      // Cleared first so that a missing record leaves code[0] at 0; code[1..3] keep their
      // earlier values.
      this.code[0] = 0;

      try {
         RecordStore store = RecordStore.openRecordStore("cfg", false);
         data = store.getRecord(1);
         if(data.length == 5) {
            this.code[0] = data[1];
            this.code[1] = data[2];
            this.code[2] = data[3];
            this.code[3] = data[4];
         } else {
            data = defaults;
         }

         store.closeRecordStore();
      } catch (Exception e) {
         failed = true;
      }

      // first byte packs lockState (bit 0), sixItems (bit 1) and introLength (bits 2-4)
      this.lockState = (byte)(data[0] & 1);
      this.sixItems = (byte)(data[0] >> 1 & 1);
      // Example: a first byte of 0x0B gives lockState 1, sixItems 1 and introLength 2.
      this.introLength = (byte)(data[0] >> 2 & 7);
      return failed;
   }

   /**
    * Writes the record that loadConfig reads: the packed flags, then code[0..3]. Any failure is
    * ignored and the settings stay unsaved.
    */
   public void saveConfig() {
      byte[] data = new byte[5];

      try {
         RecordStore store = RecordStore.openRecordStore("cfg", true);
         int modeBit = 0;
         if(this.lockState != 0) {
            modeBit = 1;
         }

         // & binds tighter than |, so only the introLength term is masked. introLength from
         // loadConfig is at most 7, so it fits.
         data[0] = (byte)(modeBit | this.sixItems << 1 | this.introLength << 2 & 255);
         data[1] = this.code[0];
         data[2] = this.code[1];
         data[3] = this.code[2];
         data[4] = this.code[3];

         try {
            store.setRecord(1, data, 0, 5);
         } catch (Exception e) {
            // setRecord throws when record 1 is absent; addRecord then writes it, and in a fresh
            // store the first record added gets ID 1, the one loadConfig reads.
            store.addRecord(data, 0, 5);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Copies the width by height region at (srcX, srcY) of image to (x, y) by clipping to the
    * destination and offsetting the image; the clip is then reset to the whole screen, dropping
    * any earlier clip.
    */
   public void drawClipped(Graphics g, Image image, int srcX, int srcY, int x, int y, int width, int height) {
      g.setClip(x, y, width, height);
      g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, Main.screenWidth, Main.screenHeight);
   }

   /**
    * Redraws the whole screen on each call: black fill, two top bar copies, then for each position
    * the shadow, selector, optional lifted picture and cursor frame, the item base and, for the
    * locked position, the highlight and bar.
    */
   public void paint(Graphics g) {
      g.setFont(this.menuFont);
      g.setColor(0);
      g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
      g.drawImage(this.topBar, 0, this.topBarY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(this.topBar, Main.screenWidth >> 1, this.topBarY, Graphics.TOP | Graphics.LEFT);

      for(int index = 0; index < 3; ++index) {
         // Item positions come from frameData[8..10] in scene coordinates, shifted left by
         // scrollOffset.
         int itemX = this.frameData[8 + index] - this.scrollOffset;
         int itemY = this.frameData[11];
         short frame = 0;
         int lift = 0;
         // Lift applies only in states 2 and 3 while cursorY is less than frameData[5]. Example
         // with frameData[5] 40 and frameData[18] 10: cursorY 35 gives lift 6 and frame 1; cursorY
         // 20 gives lift 21 and frame 2.
         if(index == this.lockedChoice && this.menuState >= 2 && this.cursorY < this.frameData[5]) {
            frame = 2;
            lift = this.frameData[5] - this.cursorY + 1;
            itemY -= lift;
            if(this.cursorY >= this.frameData[5] - this.frameData[18]) {
               --frame;
            }
         }

         int shadowX = itemX + this.frameData[21];
         int shadowY = lift + this.frameData[22];
         if(this.itemShadow != null) {
            g.drawImage(this.itemShadow, shadowX, shadowY, Graphics.TOP | Graphics.LEFT);
         }

         g.drawImage(this.selectorImages[frame], itemX + this.frameData[12 + frame], this.frameData[15 + frame], Graphics.TOP | Graphics.LEFT);
         if(frame > 0) {
            // Column selectedItem of background is drawn: with itemWidth 40, selectedItem 4 starts
            // at x 160.
            this.drawClipped(g, this.background, this.selectedItem * this.itemWidth, 0, itemX + this.frameData[19], this.frameData[20], this.itemWidth, 255);
            shadowX += this.frameData[19];
            shadowY += this.frameData[23];
            g.drawImage(this.cursorFrame, shadowX, shadowY, Graphics.TOP | Graphics.LEFT);
            // The source offsets match the destination shift from the first shadow draw, so this
            // repaints the shadow's own pixels starting cursorHeight below the cursor frame's top.
            this.drawClipped(g, this.itemShadow, this.frameData[19], this.frameData[23] + this.cursorHeight, shadowX, shadowY + this.cursorHeight, this.itemWidth, 255);
         }

         g.drawImage(this.itemBase, itemX, itemY, Graphics.TOP | Graphics.LEFT);
         if(index == this.lockedChoice) {
            // The highlight's bottom edge follows cursorY.
            if(this.menuState < 2 && this.cursorY >= this.frameData[7]) {
               g.drawImage(this.selectorHighlightAlt, itemX + this.frameData[6], this.cursorY, Graphics.BOTTOM | Graphics.LEFT);
            } else {
               g.drawImage(this.selectorHighlight, itemX + this.frameData[3], this.cursorY, Graphics.BOTTOM | Graphics.LEFT);
            }

            if(this.scrollBar != null) {
               // The bar's y offset from frameData[25] equals lift whenever the item is lifted.
               g.drawImage(this.scrollBar, itemX + this.frameData[24], this.frameData[25] + this.frameData[5] - this.cursorY + 1, Graphics.TOP | Graphics.LEFT);
            }
         }
      }

   }

   /**
    * Only the UP, LEFT, RIGHT and DOWN game actions are handled. Each of them wakes
    * one thread waiting on this object.
    */
   public void handleKey(int keyCode, Canvas canvas, Controller controller) {
      int action = canvas.getGameAction(keyCode);
      // entering the key sequence in cheatCode ends the intro and triggers an action
      if(this.introActive && keyCode == this.cheatCode[this.cheatIndex]) {
         ++this.cheatIndex;
         if(this.cheatIndex == 3) {
            this.introActive = false;
            action = Canvas.UP;
            // In state 2 the completed sequence sends DOWN, which starts state 3, instead of UP,
            // which state 2 ignores.
            if(this.menuState == 2) {
               action = Canvas.DOWN;
            }
         }
      } else {
         // Any other key, including cheatCode[0] itself, restarts the match at 0 without counting
         // that key. Once introActive is false every key lands here, so cheatCode is never read
         // past index 2.
         this.cheatIndex = 0;
      }

      switch(action) {
         case Canvas.UP:
         case Canvas.LEFT:
         case Canvas.RIGHT:
         case Canvas.DOWN:
            this.handleAction(action);
            synchronized(this) {
               this.notify();
               return;
            }
         default:
      }
   }

   /**
    * Returns 1 when the action was passed on or started a slide; LEFT at position 0 and RIGHT at
    * position 2 return 0. UP and DOWN return 1 even when applyAction ignores them.
    */
   public byte handleAction(int action) {
      switch(action) {
         case Canvas.UP:
         case Canvas.DOWN:
            this.applyAction(action);
            return 1;
         case Canvas.LEFT:
            if(this.currentChoice > 0) {
               --this.currentChoice;
               this.beginMove();
               return 1;
            }
            break;
         case Canvas.RIGHT:
            if(this.currentChoice < 2) {
               ++this.currentChoice;
               this.beginMove();
               return 1;
            }
      }

      return 0;
   }

   /**
    * Picks the next item, 0..2, or 0..5 when sixItems is 1, avoiding exclude where it can.
    */
   public byte chooseItem(byte exclude) {
      byte choice;
      // The intro branch needs a real pick (exclude not -1), no queued rise, and no earlier pick
      // since the last slide, because it sets actionLocked and only beginMove clears it.
      if(this.introActive && this.pendingRise == 0 && !this.actionLocked && exclude != -1) {
         if(this.sixItems == 0) {
            choice = this.currentChoice;
         } else {
            // With six items the pick comes from the other half: selectedItem 4 and currentChoice
            // 2 give (1 - 1) * 3 + 2 = 2; selectedItem 1 and currentChoice 0 give 3.
            choice = (byte)((1 - this.selectedItem / 3) * 3 + this.currentChoice);
         }

         this.actionLocked = true;
         // Counts down only from a positive value, so -1 never ends the intro here.
         if(this.introRemaining > 0 && --this.introRemaining == 0) {
            this.introActive = false;
         }

         return choice;
      } else {
         byte range = this.sixItems == 0?(byte)3:(byte)6;
         byte skip = 0;
         if(exclude >= 0) {
            // With exclude -1, skip stays 0 and the pick uses the full range; otherwise a
            // randomByte(3) result of 0 also allows repeating exclude.
            skip = this.randomByte(3);
         }

         if(skip == 0) {
            choice = this.randomByte(range);
            return choice;
         } else {
            // pick among the remaining items, stepping over the excluded one
            byte picked = this.randomByte(range - 1);
            // Example with range 3 and exclude 1: picked 0 stays 0 and picked 1 becomes 2.
            if(picked >= exclude) {
               ++picked;
            }

            return picked;
         }
      }
   }

   public void applyAction(int action) {
      if(action == Canvas.UP) {
         // While the cycle belongs to another position, UP only queues a rise that finishMove
         // starts once the cursor is back at -1.
         if(this.lockedChoice != -1 && this.lockedChoice != this.currentChoice) {
            this.pendingRise = 1;
            return;
         }

         switch(this.menuState) {
            case 0:
               this.menuState = 1;
               this.lockedChoice = this.currentChoice;
               // The first leg goes to frameData[5]; if the cursor is already there, state 1 is
               // skipped and the leg goes to frameData[4].
               this.pendingScroll = this.frameData[5] - this.cursorY;
               if(this.pendingScroll == 0) {
                  this.menuState = 2;
                  this.pendingScroll = this.frameData[4] - this.cursorY;
               }
               break;
            // From state 3, UP turns the cursor back toward frameData[4]; UP in states 1 and 2
            // changes nothing.
            case 3:
               this.menuState = 2;
               this.pendingScroll = this.frameData[4] - this.cursorY;
               break;
            default:
               return;
         }
      } else if(action == Canvas.DOWN) {
         // pendingItem is picked before the state check, so a DOWN that changes nothing in states
         // 0 and 3 still replaces it and may use an intro pick.
         this.pendingItem = this.chooseItem(this.selectedItem);
         switch(this.menuState) {
            // State 1 skips the frameData[5] leg and goes straight back to -1, leaving
            // selectedItem unchanged.
            case 1:
               break;
            case 2:
               this.menuState = 3;
               this.pendingScroll = this.frameData[5] - this.cursorY;
               if(this.pendingScroll != 0) {
                  this.scrollStartTime = System.currentTimeMillis();
                  this.scrollOrigin = this.cursorY;
                  return;
               }
               break;
            default:
               return;
         }

         this.menuState = 0;
         // When the cursor is already at -1 the cycle ends at once, clearing the lock and any
         // queued rise.
         this.pendingScroll = -1 - this.cursorY;
         if(this.pendingScroll == 0) {
            this.pendingRise = 0;
            this.lockedChoice = -1;
         }
      }

      // Each accepted action restarts the vertical clock from the current cursorY with no pause.
      this.scrollStartTime = System.currentTimeMillis();
      this.scrollOrigin = this.cursorY;
   }

   /**
    * Start time in the future: interpolate gets negative elapsed time and returns 0, so the cursor
    * holds at scrollOrigin for delay milliseconds.
    */
   public void setTimer(int delay) {
      this.scrollStartTime = System.currentTimeMillis() + (long)delay;
   }

   /**
    * Called by tick at the end of a leg; returns the next leg's distance, or 0 to stop. State 2
    * has no case, so the cursor rests at frameData[4] until DOWN.
    */
   public int finishMove() {
      int scroll = 0;
      switch(this.menuState) {
         case 0:
            if(this.pendingRise != 0) {
               // The lock must move before applyAction(UP) runs. Otherwise applyAction sees a
               // different locked choice and only queues it again.
               this.lockedChoice = this.currentChoice;
               this.applyAction(Canvas.UP);
               // Runs after applyAction(UP) so that it overrides that call's start time with a
               // pause.
               this.setTimer(this.repeatDelay);
               this.pendingRise = 0;
               return this.pendingScroll;
            } else {
               // No rise is queued, so the cycle is over and no position stays locked.
               this.lockedChoice = -1;
            }
            break;
         case 1:
            scroll = this.frameData[4] - this.cursorY;
            ++this.menuState;
            break;
         case 3:
            // End of the state 3 leg: the cursor heads back to -1 and the item picked at DOWN
            // becomes the one paint shows.
            scroll = -1 - this.cursorY;
            this.menuState = 0;
            this.selectedItem = this.pendingItem;
      }

      this.scrollOrigin = this.cursorY;
      this.setTimer(this.settleDelay);
      return scroll;
   }

   /**
    * Clearing actionLocked allows one more intro pick. pendingMove is measured from the current
    * scrollOffset, so a slide interrupted midway continues toward the new target from where it
    * stopped.
    */
   public void beginMove() {
      this.actionLocked = false;
      this.moveStartTime = System.currentTimeMillis();
      this.pendingMove = this.itemSpacing[this.currentChoice] - this.scrollOffset;
      this.moveOrigin = this.scrollOffset;
      // If a cycle is under way in state 1 or 2, the cursor is sent back and a rise over the new
      // position is queued.
      if(this.menuState == 1 || this.menuState == 2) {
         this.pendingRise = 1;
         this.applyAction(Canvas.DOWN);
      }

   }

   // Maps elapsed time onto a piecewise-linear curve whose points are equally spaced fractions of total.
   public int interpolate(int total, int elapsed, short[] curve) {
      if(elapsed <= 0) {
         return 0;
      } else {
         int count = curve.length;
         int segment = 0;

         // curve[0] is 0 and elapsed is positive here, so the loop runs at least once and segment
         // is at least 0 after the decrement.
         while(elapsed >= curve[segment]) {
            ++segment;
            if(segment == count) {
               // At or past the last point the exact total is returned, which is how tick detects
               // the end.
               return total;
            }
         }

         --segment;
         int span = curve[segment + 1] - curve[segment];
         // Each segment is worth an equal 256-unit share. Example: total 130 and elapsed 100 on
         // moveCurve give segment 2 (95 to 135) and span 40, then 512 + 256 * 5 / 40 = 544, and
         // 130 * 544 / 3328 = 21.
         return total * ((segment << 8) + 256 * (elapsed - curve[segment]) / span) / ((count - 1 << 8));
      }
   }

   public void tick() {
      this.previousTime = this.currentTime;
      this.currentTime = System.currentTimeMillis();
      if(this.pendingMove != 0) {
         this.stepDelta = this.interpolate(this.pendingMove, (int)(this.currentTime - this.moveStartTime), moveCurve);
         this.scrollOffset = this.moveOrigin + this.stepDelta;
         if(this.stepDelta == this.pendingMove) {
            this.pendingMove = 0;
         }
      }

      if(this.pendingScroll != 0) {
         this.stepDelta = this.interpolate(this.pendingScroll, (int)(this.currentTime - this.scrollStartTime), scrollCurve);
         this.cursorY = this.scrollOrigin + this.stepDelta;
         if(this.stepDelta == this.pendingScroll) {
            // finishMove may start the next leg after a pause, so the new pendingScroll begins
            // moving only on a later tick.
            this.pendingScroll = this.finishMove();
         }
      }

   }

   /**
    * Eight titles, one per fillPage case 0 to 7, matching pageCount.
    */
   public void fillPageList(ListScreen list) {
      list.appendItem(Localizer.get(64), null);
      list.appendItem(Localizer.get(48), null);
      list.appendItem(Localizer.get(53), null);
      list.appendItem(Localizer.get(16), null);
      list.appendItem(Localizer.get(5), null);
      list.appendItem(Localizer.get(35), null);
      list.appendItem(Localizer.get(33), null);
      list.appendItem(Localizer.get(93), null);
   }

   /**
    * page values outside 0 to 7 append nothing.
    */
   public void fillPage(int page, MessageScreen screen) {
      switch(page) {
         case 0:
            screen.appendText(Localizer.get(81), Style.plain);
            screen.appendText(Localizer.get(127), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(110), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(6), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(12), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(45), Style.plain);
            break;
         case 1:
            screen.appendText(Localizer.get(17), Style.header);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(63), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(24), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(56), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(2), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(57), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(46), Style.plain);
            break;
         case 2:
            screen.appendText(Localizer.get(128), Style.header);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(74), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(44), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(25), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(112), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(41), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(111), Style.plain);
            break;
         case 3:
            screen.appendText(Localizer.get(103), Style.header);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(94), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(115), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendImage(Screens.loadImage("h_b1"), Style.plain);
            screen.appendText(Localizer.get(117), Style.plain);
            screen.appendText(Localizer.get(124), Style.plain);
            screen.appendText(Localizer.get(107), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(42), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(83), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(29), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(97), Style.plain);
            break;
         case 4:
            screen.appendText(Localizer.get(88), Style.header);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(105), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(28), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(138), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(3), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendImage(Screens.loadImage("h_b2"), Style.plain);
            screen.appendText(Localizer.get(123), Style.plain);
            screen.appendText(Localizer.get(109), Style.plain);
            screen.appendText(Localizer.get(37), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(14), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(104), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(19), Style.plain);
            break;
         case 5:
            screen.appendText(Localizer.get(72), Style.header);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(38), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(47), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(71), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(86), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(68), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(54), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(60), Style.header);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(18), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(108), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(102), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(22), Style.plain);
            break;
         case 6:
            screen.appendText(Localizer.get(0), Style.header);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(118), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(36), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(32), Style.header);
            break;
         case 7:
            screen.appendText(Localizer.get(100), Style.header);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(87), Style.header);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(66), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(75), Style.header);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(59), Style.plain);
            screen.appendText("", Style.plain);
            screen.appendText(Localizer.get(82), Style.plain);
      }

   }

   public int pageCount() {
      return 8;
   }

   public void refresh() {
   }

   public void startGame(boolean newGame) {
   }

   public void keyReleased(int keyCode, Canvas canvas) {
   }

   public int optionCount() {
      return 1;
   }

   public String getLabel(int item) {
      StringBuffer label = new StringBuffer();
      if(item == 0) {
         // narrow screens put the value on its own line
         char separator = Main.screenWidth <= 128?'\n':' ';
         label.append(Localizer.get(73)).append(separator);
         // 3 + 3 * sixItems shows 3 or 6; items other than 0 give an empty label.
         label.append(3 + 3 * this.sixItems);
      }

      return label.toString();
   }

   public void selectOption(int item, ListScreen list) {
      switch(item) {
         case 0:
            // Toggles between 0 and 1 and rewrites the selected row; saveConfig is not called
            // here.
            this.sixItems = (byte)(1 - this.sixItems);
            list.setItem(list.getSelectedIndex(), this.getLabel(item), null);
         default:
      }
   }
}
