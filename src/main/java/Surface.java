/*
 * Paints a screen border from seven images loaded once into a static array shared by all
 * instances. paint covers the whole screen but clips drawing to the softkey bar at the bottom,
 * while paintAt clips to the full screen and uses the given rectangle. Each paint first calls
 * setActive(false) on the controller's menu, releasing that menu's images. Styles 0 and 1 fill the
 * screen black and draw a tiled bottom strip, left and right side pieces and an optional title
 * piece; style 3 draws one centered image; other styles draw nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Surface extends Layer {
   public static Image[] borderImages = null;
   private static byte borderStyle = -1;
   private boolean leftEdge;
   private boolean rightEdge;
   private byte borderType = 0;

   public Surface(boolean leftEdge, boolean rightEdge) {
      this.leftEdge = leftEdge;
      this.rightEdge = rightEdge;
   }

   public Surface(byte borderType, boolean rightEdge) {
      this.borderType = borderType;
      this.rightEdge = rightEdge;
   }

   public boolean isDismissed() {
      return false;
   }

   public void paintAt(int left, int top, int width, int height, Graphics g) {
      // leftEdge is passed as showTitle, so it decides whether styles 0 and 1 draw the title
      // piece.
      paintBorder(left, top, width, height, g, this.leftEdge, this.borderType, this.rightEdge, false);
   }

   public void paint(Graphics g) {
      paintBorder(0, 0, Main.screenWidth, Main.screenHeight, g, this.leftEdge, this.borderType, this.rightEdge, true);
   }

   /**
    * Static and synchronized, so calls from different threads run one at a time.
    */
   public static synchronized void paintBorder(int left, int top, int width, int height, Graphics g, boolean showTitle, byte style, boolean rightEdge, boolean softkeyOnly) {
      if(Main.instance != null && Main.instance.controller != null && Main.instance.controller.menu != null) {
         Main.instance.controller.menu.setActive(false);
      }

      int translateX = g.getTranslateX();
      int translateY = g.getTranslateY();
      if(!softkeyOnly) {
         g.setClip(0, 0, Main.screenWidth, Main.screenHeight);
      } else {
         // draw only into the softkey area at the bottom of the screen
         g.translate(-translateX, -translateY);
         // translate(-translateX, -translateY) brings the translation to zero, so the clip top is
         // screenHeight minus softKeyBarHeight; the caller's translation is restored afterwards.
         g.setClip(0, Main.screenHeight - Main.softKeyBarHeight - g.getTranslateY(), Main.screenWidth, Main.softKeyBarHeight);
      }

      drawBorderImages(left, top, width, height, g, showTitle, style, rightEdge);
      if(softkeyOnly) {
         g.translate(translateX, translateY);
      }

   }

   public static void drawBorderImages(int left, int top, int width, int height, Graphics g, boolean showTitle, byte style, boolean rightEdge) {
      try {
         if(borderImages == null) {
            borderImages = new Image[7];
            borderImages[0] = Image.createImage("/mb.png");
            borderImages[1] = Image.createImage("/ml0.png");
            borderImages[2] = Image.createImage("/ml1.png");
            borderImages[3] = Image.createImage("/mr0.png");
            borderImages[4] = Image.createImage("/mr1.png");
            borderImages[5] = Image.createImage("/mtb.png");
            borderImages[6] = Image.createImage("/mtl.png");
            borderStyle = style;
         }

         switch(style) {
         case 0:
         case 1:
            g.setColor(0);
            g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);

            for(int x = 0; x < Main.screenWidth; x += borderImages[0].getWidth()) {
               // The strip ends at y = height.
               g.drawImage(borderImages[0], x, height, Graphics.BOTTOM | Graphics.LEFT);
            }

            int startX = 0;
            int leftImage = 2;
            int rightImage = 4;
            if(style == 1) {
               leftImage = 1;
               rightImage = 3;
            }

            g.drawImage(borderImages[leftImage], left, 0, Graphics.TOP | Graphics.LEFT);
            // The right piece ends at x = width.
            g.drawImage(borderImages[rightImage], width, 0, Graphics.TOP | Graphics.RIGHT);
            if(showTitle) {
               g.drawImage(borderImages[6], Main.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
            }
         // Styles 0 and 1 fall through to this break.
         case 2:
         default:
            break;
         case 3:
            // Centered horizontally on the screen and vertically within top and height.
            g.drawImage(borderImages[5], Main.screenWidth / 2, top + height / 2, Graphics.VCENTER | Graphics.HCENTER);
         }
      } catch (Exception e) {
         System.out.println("ex no msb");
      }

   }
}
