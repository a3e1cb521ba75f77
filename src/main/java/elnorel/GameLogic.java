package elnorel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// game logic and the drawing every screen shares
final class GameLogic {

    // set up the text styles and the grid, once before sounds and images load
    public static final void init()
    {
        textStyle   = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        rankStyle   = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        scoreStyle  = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        softKeyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        loadingFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        cellWidth   = 16;
        cellHeight  = 16;
        // the loading screen shows its text while the sounds load
        Assets.buffer = Image.createImage(GameData.screenWidth, GameData.screenHeight);
        drawText(GameData.screenWidth >> 1 << 8, GameData.screenHeight >> 1 << 8, loadingFont, 2, GameData.getMessage(GameData.LOADING_TEXT));
        ElnorelMidlet.loadingScreen.repaint();
    }

    // the off-screen buffer's graphics, made once the buffer exists
    private static final Graphics screen()
    {
        if (bufferImage != Assets.buffer) {
            bufferImage = Assets.buffer;
            bufferGraphics = bufferImage.getGraphics();
        }
        return bufferGraphics;
    }

    // draws part of sourceImage into the buffer; srcW or srcH 0 takes the whole image.
    // mode 0 draws the region once at x, y, mode 1 mirrored, mode 2 tiles it over dstW x dstH
    public static final void drawRegion(int srcX, int srcY, int srcW, int srcH, int dstW, int dstH, int x, int y, byte mode)
    {
        if (sourceImage == null) return;
        Graphics g = screen();
        if (srcW == 0 || srcH == 0) {
            srcW = sourceImage.getWidth() - srcX;
            srcH = sourceImage.getHeight() - srcY;
        }
        if (mode != 2) {
            g.drawRegion(sourceImage, srcX, srcY, srcW, srcH, mode == 1 ? TRANS_MIRROR : 0, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        for (int ty = y; ty < y + dstH; ty += srcH) {
            for (int tx = x; tx < x + dstW; tx += srcW) {
                g.drawRegion(sourceImage, srcX, srcY, GameData.minOf(srcW, x + dstW - tx), GameData.minOf(srcH, y + dstH - ty), 0, tx, ty, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    // draws text centred on y; x and y carry 8 fraction bits. align 0 ends the text at x, 1 starts
    // it at x, 2 centres it on x. Returns the 8.8 x where the text ends
    public static final int drawText(int x, int y, Font style, int align, String text)
    {
        Graphics g = screen();
        int w = style.stringWidth(text) << 8;
        int left = (align == 0) ? x - w : (align == 2) ? x - w / 2 : x;
        g.setFont(style);
        g.setColor(0);
        g.drawString(text, left >> 8, (y >> 8) - style.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        return left + w;
    }

    // copies the buffer to the screen
    public static final void flush(Graphics g)
    {
        if (Assets.buffer != null) g.drawImage(Assets.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // the game's and the loading screen's frame reaches the screen
    public static final void presentFrame(Graphics g)
    {
        flush(g);
    }

    public static final void prepareScreen(boolean newGame, int level)
    {
    }

    public static final void tick()
    {
        GameData.loopState = 1;
    }

    public static final void drawOverlay() { }
    public static final void updateEffect() { }
    public static final void drawAltView() { }
    public static final void drawBackground() { }
    public static final void drawLanes() { }
    public static final void drawMainView() { }
    public static final void drawTraffic() { }
    public static final void drawPickups() { }
    public static final void drawScore() { }
    public static final void drawLives() { }
    public static final void drawBanner() { }
    public static final void drawHud() { }
    public static final void drawPauseMenu() { }

    private static final int  TRANS_MIRROR = 2; // lcdui.game.Sprite.TRANS_MIRROR

    public  static Image      sourceImage;      // the image drawRegion cuts from
    private static Image      bufferImage;      // the buffer bufferGraphics draws into
    private static Graphics   bufferGraphics;
    public  static Font       textStyle, rankStyle, scoreStyle, softKeyFont, loadingFont;
    public  static int        cellWidth, cellHeight;
    public  static boolean    menuMusicPending; // the main menu starts its music
    public  static boolean    inGame;           // false while the menus run
    public  static MainCanvas gameCanvas;       // the game's canvas, set by startGame
    public  static int        gameScreen;       // the level being played
    public  static int        gameState;        // 1 when a level is chosen on the level select
    public  static boolean    gameActive;
    public  static boolean    showLoading;
    public  static int        loadPhase, loadStep, loadPart;
    public  static boolean    overlayOnly, effectActive, altView, bannerVisible;
    public  static int        overlayTimer, bannerPos, bannerTimer;
}
