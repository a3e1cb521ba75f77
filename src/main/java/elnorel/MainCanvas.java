/*
 * Game screen canvas. startGame prepares the level and runs a blocking loop that advances
 * GameLogic once per change of the frame counter and repaints, while key events are routed into
 * the action slots of GameData. paint composes each frame into the Assets buffer (a loading bar,
 * the pause menu, or the full game scene in layered order) and hands the screen Graphics to
 * GameLogic.presentFrame. The painting flag stops advance and the loop from requesting a repaint
 * while one is in progress.
 */
package elnorel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class MainCanvas extends Canvas {
    public static boolean painting;
    public static boolean active;
    /**
     * Frame counter value at the last tick, so each change of the counter triggers one tick.
     */
    private static int lastCounter;
    
    public MainCanvas() {
    }

    /**
     * Blocks until runLoop ends. MenuScreen.running is false only for the duration of the game,
     * and gameActive is cleared afterwards, which makes paint draw nothing.
     */
    public final void startGame() {
        GameLogic.gameCanvas = this;
        GameLogic.prepareScreen(true, GameLogic.currentLevel);
        GameLogic.gameActive = true;
        GameData.quitRequested = false;
        // Must be reset to 0 before the loop, which runs only while loopState is below 1.
        GameData.loopState = 0;
        lastCounter = ElnorelMidlet.frameCount;
        
        MenuScreen.running = false;
        
        runLoop();
        
        MenuScreen.running = true;
        
        GameLogic.gameActive = false;

    }

    public final void runLoop() {
        // Sleeps 10 ms between polls and ticks only when the frame counter has moved, so game
        // speed follows the counter rather than this loop; a counter that advances twice between
        // polls still yields one tick.
        while (GameData.loopState < 1) {
            try {
                Thread.sleep(10);
            }
            catch (InterruptedException ex) {
            }
            
            if (lastCounter != ElnorelMidlet.frameCount) {
                lastCounter = ElnorelMidlet.frameCount;
                
                GameLogic.tick();
                
                // No repaint once the tick has set loopState to 1, because the loop is about to
                // end.
                if (GameData.loopState != 1 && !painting) {
                    repaint();
                    serviceRepaints();
                }
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // -6 and -7 are the soft keys
        if (keyCode != -6 && keyCode != -7) {
            // Soft keys get -1 as their game action, which no slot matches, so they are mapped by
            // key code alone.
            GameData.pressKey(keyCode, getGameAction(keyCode));
        }
        else {
            GameData.pressKey(keyCode, -1);
        }
        
    }

    public final void keyReleased(int keyCode) {
        if (keyCode != -6 && keyCode != -7) {
            GameData.releaseKey(keyCode, getGameAction(keyCode));
        }
        else {
            GameData.releaseKey(keyCode, -1);
        }
    }

    /**
     * Returns early unless the canvas is shown and a game is running. Drawing goes into the Assets
     * buffer, while GameLogic.presentFrame receives the screen Graphics.
     */
    public final void paint(Graphics g) {
        if (!isShown() || !GameLogic.gameActive) {
            return;
        }
        
        painting = true;
        
        if (Assets.buffer == null) {
            return;
        }
        
        Graphics sg = Assets.buffer.getGraphics();
        
        sg.setClip(0, 0, getWidth(), getHeight());
        
        if (GameLogic.showLoading) {
            sg.setClip(0, 0, getWidth(), getHeight());
            sg.setColor(0xffffff);
            
            // Bar fill is progressCount*100/progressTotal pixels, e.g. 45 of 90 gives 50.
            if (GameLogic.loadPhase != 0 || GameLogic.loadStep != 0 || GameLogic.loadPart != 0) {
                sg.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                
                sg.setColor(0);
                sg.drawRect(GameData.screenWidth / 2 - 50 - 1, GameData.screenHeight / 2 + 10, 100 + 1, 10 + 1);
                sg.setColor(0xff00);
                sg.fillRect(GameData.screenWidth / 2 - 50, GameData.screenHeight / 2 + 10 + 1, Assets.progressCount * 100 / Assets.progressTotal, 10);
            }
            
            GameLogic.presentFrame(g);
            
            painting = false;
            
            return;
        }
        
        // Later calls draw over earlier ones, so background and lanes come first and the HUD comes
        // last.
        if (!GameData.paused) {
            // overlayOnly replaces the whole scene with the overlay and also hides the soft key
            // label below.
            if (GameLogic.overlayOnly) {
                GameLogic.drawOverlay();
            }
            else {
                if (GameLogic.effectActive) {
                    GameLogic.updateEffect();
                }
                
                if (GameLogic.overlayTimer != 0) {
                    GameLogic.drawOverlay();
                }
                
                if (GameLogic.altView) {
                    GameLogic.drawAltView();
                }
                
                GameLogic.drawBackground();
                GameLogic.drawLanes();
                
                if (!GameLogic.altView) {
                    GameLogic.drawMainView();
                }
                
                GameLogic.drawTraffic();
                GameLogic.drawPickups();
                GameLogic.drawScore();
                GameLogic.drawLives();
                
                // Drawn when any of the four conditions holds, so clearing bannerVisible alone
                // does not hide the banner while bannerPos is under 160 or bannerTimer is
                // non-zero.
                if (GameLogic.effectActive || GameLogic.bannerVisible || GameLogic.bannerPos < 160 || GameLogic.bannerTimer != 0) {
                    GameLogic.drawBanner();
                }
                
                GameLogic.drawHud();
            }
        }
        else {
            GameLogic.drawPauseMenu();
        }

        // soft key label in the bottom right corner
        if (!GameLogic.overlayOnly) {
            if (GameData.paused) {
                // Coordinates are shifted left by 8, like every drawText call here: one pixel from
                // the right edge and nine from the bottom.
                GameLogic.drawText((GameData.screenWidth - 1) << 8, (GameData.screenHeight - 9) << 8, GameLogic.softKeyFont, 0, GameData.getMessage(GameData.UNPAUSE_TEXT));
            }
            else {
                GameLogic.drawText((GameData.screenWidth - 1) << 8, (GameData.screenHeight - 9) << 8, GameLogic.softKeyFont, 0, GameData.getMessage(GameData.PAUSE_TEXT));
            }
        }
        
        GameLogic.presentFrame(g);
        
        painting = false;
    }

    /**
     * Same as LoadingCanvas.advance, except that the loading text is drawn only while showLoading
     * is set.
     */
    public final void advance(int ticks) {
        Assets.progressCount += ticks;
        
        if (Assets.loaded && GameLogic.showLoading) {
            GameLogic.drawText(GameData.screenWidth >> 1 << 8, GameData.screenHeight >> 1 << 8, GameLogic.loadingFont, 2, GameData.getMessage(GameData.LOADING_TEXT));
        }
        
        if (!painting) {
            repaint();
            serviceRepaints();
        }
    }
}
