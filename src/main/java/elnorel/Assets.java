/*
 * Loads every image the game uses into static fields while reporting progress to a loading canvas,
 * then cuts one sheet into sixteen tile strips. init must run first: it stores the canvas that
 * each advance call in loadImages reports to, and sets the step total those calls add up to. An
 * image that throws IOException while loading is skipped and leaves its field unchanged.
 */
package elnorel;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// class for loading the game assets
final class Assets {
    // init the loader state
    public static final void init(LoadingCanvas lc)
    {
        progressTotal = 11;
        progressCount = 0;
        loaded      = false;
        canvas   = lc;
    }

    // loads images
    public static final void loadImages()
    {
        // Sized from GameData's screen dimensions, which must already be set when this runs.
        buffer = Image.createImage(GameData.screenWidth, GameData.screenHeight);
        try {
            imageF1 = Image.createImage("/F1.png");
        } catch(IOException ioe) { }
        // Set right after the first image attempt, so loaded reads true while the remaining images
        // and tiles are still being built.
        loaded = true;
        // Progress steps below add up to 11, the value stored in progressTotal.
        canvas.advance(1);
        try {
            imageWWF = Image.createImage("/WWF.png");
        } catch(IOException ioe) { }
        try {
            imageWD = Image.createImage("/WD.png");
        } catch (IOException ioe) { }
        canvas.advance(2);
        try {
            imageNME = Image.createImage("/NME.png");
        } catch (IOException ioe) { }
        canvas.advance(1);
        try {
            imageOL = Image.createImage("/OL.png");
        } catch (IOException ioe) { }
        canvas.advance(1);
        try {
            imagePG1 = Image.createImage("/PG1.png");
        } catch(IOException ioe) { }
        try {
            imagePG2 = Image.createImage("/PG2.png");
        } catch(IOException ioe) { }
        canvas.advance(2);
        try {
            imageCL = Image.createImage("/CL.png");
        } catch(IOException ioe) { }
        canvas.advance(1);
        try {
            imagePI = Image.createImage("/PI.png");
        } catch (IOException ioe) { }
        canvas.advance(1);
        try {
            imageOB2 = Image.createImage("/OB2.png");
        } catch (IOException ioe) { }
        canvas.advance(1);
        // each strip repeats one 16x16 tile of the source sheet 15 times
        for (int i = 0; i < 16; i++) {
            tileImages[i] = Image.createImage(16 * 15, 16);
            int y = 0;
            int x = 0;
            Graphics g = tileImages[i].getGraphics();
            for (int k = 0; k < 15; k++) {
                int h = imageNME.getHeight();
                // The sheet is read as columns of 16-pixel tiles stacked to its height h: tile i
                // sits in column (i*16)/h at row offset (i*16)%h. With h = 64, tile 5 gives srcX
                // 16 and drawY -16, so sheet pixel (16,16) lands at strip position (x, 0).
                int srcX = ((i * 16) / h) * 16;
                int drawY = y - (i * 16) % h;
                int drawX = x - srcX;

                // The clip limits each draw to one 16x16 cell of the strip.
                g.setClip(x, y, 16, 16);
                g.drawImage(imageNME, drawX, drawY, Graphics.TOP | Graphics.LEFT);

                x += 16;
            }

        }
        canvas.advance(1);
    } // end loadImage

    public  static Image   background;
    public  static Image   imageF1, imagePG1, imagePG2, imageDigits, imageMisc, buffer;
    public  static Image   imageWD, imageWWF, imageNME, imageOL, imageCL, imagePI, imageOB2;
    public  static Image[] digitImages = { null, null, null, null };
    public  static Image[] tileImages = { null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null };
    public  static int[]   spriteWidths  = { 24, 28, 36, 48, 29, 32, 30 };
    public  static int[]   spriteFrames  = { 0, 0, 1, 1, 1, 2, 2 };
    public  static int     progressTotal, progressCount;
    public  static LoadingCanvas canvas;
    public static boolean loaded;
}
