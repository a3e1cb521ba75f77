/*
 * Canvas shown while assets load. It records the screen size once in full-screen mode. Each
 * advance call adds progress ticks and repaints synchronously, drawing a progress bar and then
 * calling GameLogic.presentFrame.
 */
package elnorel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class LoadingCanvas extends Canvas {
    /**
     * Set during paint, so advance skips repaint and serviceRepaints while a paint is running.
     */
    private static boolean painting;
    
    public LoadingCanvas() {
        // full screen before the first size read, which the canvas keeps
        setFullScreenMode(true);
        try {
            initScreenSize();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private final void initScreenSize() throws Exception {
        GameData.screenWidth = getWidth();
        GameData.screenHeight = getHeight();
    }

    /**
     * Ticks accumulate in Assets.progressCount, which sets the bar width in paint.
     */
    public final void advance(int ticks) {
        Assets.progressCount += ticks;
        
        if (Assets.loaded) {
            GameLogic.drawText(GameData.screenWidth >> 1 << 8, GameData.screenHeight >> 1 << 8, GameLogic.loadingFont, 2, GameData.getMessage(GameData.LOADING_TEXT));
        }
        
        if (!painting) {
            repaint();
            serviceRepaints();
        }
    }

    public final void paint(Graphics g) {
        if (!isShown()) {
            return;
        }
        
        painting = true;
        
        g.setClip(0, 0, getWidth(), getHeight());
         
        g.setColor(0xffffff);
        
        // The bar appears only while any of the three load counters is non-zero.
        if (GameLogic.loadPhase != 0 || GameLogic.loadStep != 0 || GameLogic.loadPart != 0) {
            g.fillRect(0, GameData.screenHeight / 2 - 30, GameData.screenWidth, 60);
            
            // progress bar
            g.setColor(0);
            g.drawRect(GameData.screenWidth / 2 - 50 - 1, GameData.screenHeight / 2 + 10, 100 + 1, 10 + 1);
            g.setColor(0xff00);
            // The fill width scales progress to 100 pixels: 30 of 120 ticks gives 25.
            g.fillRect(GameData.screenWidth / 2 - 50, GameData.screenHeight / 2 + 10 + 1, Assets.progressCount * 100 / Assets.progressTotal, 10);
        }
        
        GameLogic.presentFrame(g);
        
        painting = false;
    }
}
