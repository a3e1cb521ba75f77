package elnorel;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// the midlet!
public final class ElnorelMidlet extends MIDlet {

    /**
     * Schedules the 50 ms frame tick, then runs runGame 250 ms later on the delay timer's thread,
     * so the game loop runs outside the lifecycle callbacks.
     */
    public ElnorelMidlet()
    {
        instance       = this;
        ElnorelMidlet.frameCount = 0;
        frameTimer = new Timer();
        frameTask  = new FrameTask();
        // One tick every 50 ms, so frameCount advances about 20 times a second; every frame-based
        // duration counts these ticks.
        frameTimer.schedule(frameTask, 0, 50);
        delayTimer = new Timer();
        delayTask  = new TimerTask() {
            public void run() { midlet.runGame(); }
            // Initialised when the task is built, after instance has been set above.
            private final ElnorelMidlet midlet = instance;
        };
        // runGame waits for loadingScreen, so it is fine if this fires before startApp has created
        // it.
        delayTimer.schedule(delayTask, 250);
    }

    // the midlet is starting
    public final void startApp()
    {
        // A zero screen size marks the first start; later calls come back from pause and re-show
        // the screen recorded in screenState.
        if ((GameData.screenWidth == 0) || (GameData.screenHeight == 0)) {
            // get the screen width and height
            loadingScreen = new LoadingCanvas();
            loadingScreen.setFullScreenMode(true);
            Display.getDisplay(this).setCurrent(loadingScreen);
            // Read after full-screen mode is set, so the size covers the whole display.
            GameData.screenWidth  = loadingScreen.getWidth();
            GameData.screenHeight = loadingScreen.getHeight();
            GameData.resetKeys();
        } else {
            // start the app from pause; the screen shows after this returns, so it is not waited for
            switch (screenState) {
                case SCREEN_MENU:
                    Display.getDisplay(this).setCurrent(menuScreen);
                    break;
                case SCREEN_INTRO:
                    Display.getDisplay(this).setCurrent(introScreen);
                    break;
                case SCREEN_GAME:
                    // Resuming into the game always lands paused, with no pending command.
                    GameData.paused = true;
                    GameData.pendingCommand = 0;
                    GameData.pauseCursor[0] = 0;
                    Display.getDisplay(this).setCurrent(mainScreen);
                    break;
            }
        }
    }

    // the midlet is entering pause
    public final void pauseApp()
    {
        SoundManager.stopAll(); 
    }

    // the midlet is quitting
    public final void destroyApp(boolean unconditional)
    {
        frameTimer.cancel();
        delayTimer.cancel();
    }

    // quit the midlet
    public static final void quit()
    {
        // Set first so that SoundManager.play refuses new sounds during shutdown.
        ElnorelMidlet.quitting = true;
        SoundManager.stopAll();
        ElnorelMidlet.instance.destroyApp(true);
        ElnorelMidlet.instance.notifyDestroyed();
        instance = null;
    }

    // starts the demo
    public final void runGame()
    {
        while (loadingScreen == null);
        Assets.init(loadingScreen);
        GameData.init();
        GameData.loadRecords();
        GameLogic.init();
        SoundManager.loadSounds();
        Assets.loadImages();
        showIntro();
        // alternate between the menu and the game forever
        while (true) {
            try {
                Assets.background = Image.createImage("/BKG.png");
            } catch (IOException ioe) { }
            menuScreen = new MenuScreen();
            menuScreen.setFullScreenMode(true);
            // Recorded before showing, so a pause and resume brings this screen back.
            screenState = SCREEN_MENU;
            Display.getDisplay(this).setCurrent(menuScreen);
            GameData.resetKeys();
            menuScreen.screenType = MenuScreen.SCREEN_MAIN;
            menuScreen.running = true;
            GameLogic.menuMusicPending = true;
            GameLogic.inGame = false;
            while (menuScreen.running) menuScreen.runScreen();
            SoundManager.stopAll();
            mainScreen = new MainCanvas();
            mainScreen.setFullScreenMode(true);
            // From here a resume re-shows the game canvas in the paused state.
            screenState = SCREEN_GAME;
            Display.getDisplay(this).setCurrent(mainScreen);
            // wait for callback from the phone; the call keeps the JIT from reading isShown only once
            while (!mainScreen.isShown()) Thread.yield();
            GameData.resetKeys();
            mainScreen.startGame();
        }
    }

    // show the intro screens
    public final void showIntro()
    {
        try {
            Assets.background = Image.createImage("/L1.png");
        } catch (IOException ioe) { }
        // 60 frames at 50 ms is about 3 seconds per intro image unless a key skips it.
        introScreen = new IntroScreen(60, IntroScreen.MODE_0);
        introScreen.setFullScreenMode(true);
        screenState = SCREEN_INTRO;
        Display.getDisplay(this).setCurrent(introScreen);
        GameData.resetKeys();
        introScreen.runUntilDone();
        try {
            Assets.background = Image.createImage("/L2.png");
        } catch (IOException ioe) { }
        introScreen = new IntroScreen(60, IntroScreen.MODE_2);
        introScreen.setFullScreenMode(true);
        screenState = SCREEN_INTRO;
        Display.getDisplay(this).setCurrent(introScreen);
        GameData.resetKeys();
        introScreen.runUntilDone();
    }

    private static IntroScreen   introScreen;              // the intro screen
    private static Timer         frameTimer;        // the timer object for Timer task
    private static Timer         delayTimer;        // the timer object for delaying game start
    private static TimerTask     frameTask;         // the timer task object
    private static TimerTask     delayTask;         // the timer task object
    public  static volatile LoadingCanvas loadingScreen; // the loading screen canvas, waited for by runGame
    public  static MainCanvas    mainScreen;        // main game screen
    private static MenuScreen    menuScreen;        // menu screen
    public  static volatile int  frameCount;        // the game frame count, written by the frame timer
    public  static ElnorelMidlet   instance;          // the midlet instance
    public  static int           screenState = -1;  // the screen state - what screen is displayed, -1 while loading
    public  static boolean       quitting;          // quitting value

    /**
     * Values held in screenState; startApp switches on them when resuming.
     */
    public  static final byte SCREEN_MENU  = 0; // menu
    public  static final byte SCREEN_INTRO = 1; // intro screens
    public  static final byte SCREEN_GAME  = 2; // in game

}
