/*
 * Shows the current background image full-screen until a set number of frames passes or the player
 * skips with a key. runUntilDone polls the shared frame counter, updating keys and repainting
 * synchronously once per tick, while the key callbacks feed GameData.
 */
package elnorel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// intro screen class
final class IntroScreen extends Canvas {
    // constructor
    // takes a duration in frames until cancellation
    IntroScreen(int duration, byte mode)
    {
        lastFrame = ElnorelMidlet.frameCount;
        // The screen times out when the frame counter reaches this value; one created at frame 100
        // with duration 60 ends at frame 160.
        endFrame = lastFrame + duration;
        lastRepaintFrame = lastFrame;
        skipMode = mode;
        finished = false;
    }

    // update the screen until finished or time runs out
    public final void runUntilDone()
    {
        while (ElnorelMidlet.frameCount < endFrame) {
            // check for completion
            if (finished) break;
            // refresh only once per frame
            if (ElnorelMidlet.frameCount != lastRepaintFrame) {
                GameData.updateKeys();
                lastRepaintFrame = ElnorelMidlet.frameCount;
                // painting stays set for the length of paint, so no new repaint is queued while
                // one is still drawing.
                if (!painting) {
                    this.repaint();
                    this.serviceRepaints();
                }
            }
            // check for user input
            if (GameData.keyHeld[GameData.ACTION_FIRE] || GameData.keyJustPressed[GameData.ACTION_SOFT_LEFT]) {
                finished = true;
            }
        }
    }

    // paint the screen
    public final void paint(Graphics g)
    {
        if (!this.isShown()) return;
        painting = true;
        g.setClip(0, 0, this.getWidth(), this.getHeight());

        GameLogic.sourceImage = Assets.background;
        GameLogic.drawRegion(0, 0, 0, 0, GameData.screenWidth, GameData.screenHeight, 0, 0, (byte)2);

        GameLogic.flush(g);
        painting = false;
    }

    // process key press
    public final void keyPressed(int keyCode)
    {
        // These two codes reach GameData with action -1 instead of going through getGameAction.
        if ((keyCode == -6) || (keyCode == -7)) GameData.pressKey(keyCode, -1);
        else GameData.pressKey(keyCode, getGameAction(keyCode));
    }

    // process key release
    public final void keyReleased(int keyCode)
    {
        if ((keyCode == -6) || (keyCode == -7)) GameData.releaseKey(keyCode, -1);
        else GameData.releaseKey(keyCode, getGameAction(keyCode));
    }

    int startFrame, frameCount, elapsed;
    int currentFrame, lastFrame, endFrame, lastRepaintFrame;
    int unused;
    byte skipMode;
    boolean finished;
    int stage;

    static final byte MODE_0 = 0;
    static final byte MODE_1 = 1;
    static final byte MODE_2 = 2;

    private static boolean painting;
}
