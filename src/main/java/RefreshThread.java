/**
 * Polls Style.current forever, calling refresh every 100 ms while it returns true. After more than
 * ten false results in a row, or with no current screen, it waits 500 ms until a refresh returns
 * true. Exceptions are swallowed and polling continues.
 */
public class RefreshThread extends Thread {
   public void run() {
      long delay = 100L;
      int idleCount = 0;

      while(true) {
         try {
            while(true) {
               Thread.sleep(delay);
               Screen screen = Style.current;
               if(screen == null) {
                  delay = 500L;
               } else if(screen.refresh()) {
                  delay = 100L;
                  idleCount = 0;
               } else {
                  // slow down polling after repeated idle refreshes
                  ++idleCount;
                  if(idleCount > 10) {
                     delay = 500L;
                     idleCount = 0;
                  }
               }
            }
         } catch (InterruptedException e) {
            ;
         } catch (Exception e) {
            ;
         }
      }
   }
}
