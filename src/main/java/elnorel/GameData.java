/*
 * Shared static state and helpers for the whole game: key input, a pseudo-random generator, frame
 * timing, the text table, persisted settings and high scores, and cached binary resources.
 * Canvases feed raw key events in through pressKey and releaseKey. updateKeys, run once per
 * update, turns those events into held, edge and auto-repeat flags. Settings and the five
 * high-score entries are packed into one 45-byte record buffer by the set/get helpers, and
 * loadRecords and saveRecords move that buffer to and from a record store. init must run before
 * loadRecords or saveRecords, because it allocates the record buffer and the high-score arrays
 * they use.
 */
package elnorel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

abstract class GameData {
    /**
     * Generator state, kept non-negative by masking to 31 bits after every change; a zero seed is
     * replaced by a fixed start value on first use.
     */
    private static int randomSeed;
    /**
     * Resource bytes by name, filled by loadResource so each name is read from the JAR at most
     * once.
     */
    public static Hashtable resourceCache = new Hashtable();
    public static byte[] cachedData;
    public static int loadedCount;
    /**
     * Number of updateKeys calls a held action waits before it fires again.
     */
    static final byte REPEAT_DELAY = 20;
    static final byte ACTION_UP = 0;
    static final byte ACTION_DOWN = 1;
    static final byte ACTION_LEFT = 2;
    static final byte ACTION_RIGHT = 3;
    static final byte ACTION_FIRE = 4;
    static final byte ACTION_SOFT_LEFT = 5;
    static final byte ACTION_SOFT_RIGHT = 6;
    static final byte ACTION_ZERO = 7;
    static final byte ACTION_STAR = 8;
    static final byte ACTION_COUNT = 9;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * keyDown is written by key events; the other arrays are derived from it in updateKeys, and
     * all of them are indexed by the ACTION_ constants.
     */
    public static boolean[] keyDown = new boolean[ACTION_COUNT];
    public static boolean[] keyHeld = new boolean[ACTION_COUNT];
    public static boolean[] keyPrev = new boolean[ACTION_COUNT];
    public static boolean[] keyJustPressed = new boolean[ACTION_COUNT];
    /**
     * Bit i is set while action i is held, e.g. LEFT and FIRE together give (1<<2)|(1<<4) = 20.
     */
    public static int keyMask;
    public static byte[] repeatTimers = new byte[ACTION_COUNT];
    // pairs of key code and game action per action slot, -1 = unused
    private static byte[] keyMap = {
        '2', Canvas.UP, '8', Canvas.DOWN, '4', Canvas.LEFT, '6', Canvas.RIGHT, '5', Canvas.FIRE, -6, -1, -7, -1, '0', -1, '*', Canvas.GAME_A
    };
    /**
     * Frames since the previous updateFrameDelta call, clamped to 1..4.
     */
    public static int frameDelta;
    public static int lastFrameTick;
    public static byte difficulty;
    public static byte soundSetting;
    public static byte animSetting;
    public static byte maxLevel;
    public static byte lives;
    public static boolean cheatEnabled;
    public static StringBuffer[] highScoreNames;
    public static int[] highScores;
    public static byte loopState;
    static boolean quitRequested;
    public static boolean paused;
    public static byte pendingCommand;
    public static byte[] pauseCursor;
    public static final byte MODE_MENU = 0;
    public static final byte MODE_GAME = 1;
    /**
     * Cheat sequence of eight left/right actions, ending in -1.
     */
    static final int[] CHEAT_KEYS = {
        ACTION_LEFT, ACTION_LEFT, ACTION_RIGHT, ACTION_RIGHT,
        ACTION_LEFT, ACTION_RIGHT, ACTION_LEFT, ACTION_RIGHT,
        -1
    };
    public static int cheatStep;
    public static String[] defaultHighScoreNames = {"AAA", "BBB", "CCC", "DDD", "EEE"};
    /**
     * Indices into messages; several names share an index, e.g. PAUSED_TEXT and PAUSED_LABEL are
     * both 63, and HELP_TEXT..HELP_END bound the help lines.
     */
    static final int LOADING_TEXT = 0;
    static final int PAUSE_TEXT = 1;
    static final int UNPAUSE_TEXT = 2;
    static final int PLAY_TEXT = 3;
    static final int TOP5_TEXT = 9;
    static final int A_CHICKENS_TEXT = 10;
    static final int SOUND_LABEL = 12;
    static final int ON_TEXT = 15;
    static final int EASY_TEXT = 17;
    static final int MEDIUM_TEXT = 18;
    static final int HARD_TEXT = 19;
    static final int BACK_TEXT = 20;
    static final int LEVEL_LABEL = 21;
    static final int READY_TEXT = 22;
    static final int GO_TEXT = 23;
    static final int TITLE_TEXT = 24;
    static final int CROSS_ROAD_TEXT = 25;
    static final int LEVEL_COMPLETE_TEXT = 26;
    static final int WELL_DONE_TEXT = 27;
    static final int HOW_TO_TEXT = 28;
    static final int GAME_OVER_TEXT = 48;
    static final int SCORING_TEXT = 49;
    static final int LEVEL_SCORE_TEXT = 50;
    static final int TOTAL_SCORE_TEXT = 51;
    static final int MOVES_TEXT = 52;
    static final int MISSES_TEXT = 53;
    static final int BONUSES_TEXT = 54;
    static final int HIGH_SCORE_TEXT = 55;
    static final int POSITION_TEXT = 56;
    static final int SCORE_TEXT = 57;
    static final int FIRST_PLACE_TEXT = 58;
    static final int PAUSED_TEXT = 63;
    static final int CONTINUE_TEXT = 64;
    static final int END_GAME_TEXT = 65;
    static final int EXIT_ELNOREL_TEXT = 66;
    static final int YES_TEXT = 67;
    static final int NO_TEXT = 68;
    static final int PAUSED_LABEL = 63;
    static final int END_GAME_QUESTION = 69;
    static final int EXIT_ELNOREL_QUESTION = 70;
    static final int WELL_DONE_SHORT_TEXT = 71;
    static final int MEDIUM_UNLOCKED_TEXT = 72;
    static final int CHEAT_ACTIVE_TEXT = 75;
    static final int A_CHICKENS_CREDIT = 76;
    static final int CREDITS_END = 96;
    static final int READY_TEXT_ALT = 22;
    static final int HELP_TEXT = 97;
    static final int HELP_END = 130;
    static final int LAYING_BRICKS_TEXT = 35;
    static final int BLANK_TEXT = 131;
    static final int EMPTY_TEXT = 132;
    /**
     * Record store handle, reopened by each load and save.
     */
    private static RecordStore activeStore;
    /**
     * Byte 0 is a header set to 0 on save; the offsets passed to the set/get helpers are shifted
     * by one, so offset 0 lives in byte 1.
     */
    private static byte[] recordBuffer;
    static final int RECORD_SIZE = 45;
    static final StringBuffer textBuffer = new StringBuffer(32);
    static final StringBuffer labelBuffer = new StringBuffer(32);
    static final SpriteState primarySpriteTable;
    static final SpriteState secondarySpriteTable;
    static final Position primaryEntityList;
    static final Position secondaryEntityList;
    /**
     * Text table read through getMessage with the index constants above; the last entry is empty.
     */
    public static final String[] messages = {
        "LOADING...", "PAUSE", "UNPAUSE", "PLAY", "HELP", "CREDITS", "OPTIONS", "HIGH SCORES", "EXIT", "TOP 5",
        "A CHICKENS", "TALE", "SOUND: ", "ANIMS: ", "BACK", "ON", "OFF", "EASY", "MEDIUM", "HARD",
        "BACK", "LEVEL ", "READY!", "GO!", "ELNOREL THE CHICKEN", "CROSS THE ROAD...?", "LEVEL COMPLETE", "WELL DONE!", "TO GET TO THE", "OTHER SIDE.",
        "TO GET AWAY FROM", "THE COLONEL.", "TO GET TO THE", "HOT CHICK.", "TO SEE THE MAN", "LAYING BRICKS.", "HE DID IT FOR", "CHICKEN FEED.",
        "TO AVOID HIS", "HEN-PECKING WIFE", "TO DO THE", "FUNKY CHICKEN", "HE WAS PLAYING", "CHICKEN", "TO GIVE A", "DUCK A BILL",
        "TO BOLDLY GO WHERE NO", "CHICKEN HAS GONE BEFORE.", "GAME OVER", "SCORING", "LEVEL SCORE", "TOTAL SCORE", "MOVES ", "MISSES ",
        "BONUSES ", "HIGH SCORE", "POSITION", "SCORE", "1ST", "2ND", "3RD", "4TH", "5TH", "PAUSED",
        "CONTINUE", "END GAME", "EXIT ELNOREL", "YES", "NO", "END GAME?", "EXIT ELNOREL?", "WELL DONE!", "MEDIUM UNLOCKED", "HARD UNLOCKED",
        "THANKS FOR PLAYING", "CHEAT ACTIVE!", "1A CHICKENS", "1TALE", "0(C) EXAMPLE", "0STUDIO", "02004", "4 ", "2CONCEPT", "2AND",
        "2DESIGN", "0 ", "0(C) EXAMPLE", "0STUDIO", "02004", "4 ", "2MOBILE", "2VERSION", "0 ", "0SAMPLE",
        "0SOFTWARE", "0COMPANY", "5 ", "HELP ELNOREL", "THE CHICKEN", "TO CROSS", "THE ROAD", " ", " ", " ", "LEFT/RIGHT",
        "OR 4/6 MOVES", "LEFT & RIGHT", "UP/DOWN OR ", "2/8 MOVES", "UP & DOWN", " ", "AVOID THE", "CARS, FOXES", "AND RATS", "TO GET TO",
        "THE OTHER", "SIDE", " ", "EAT THE SEED", "AND WORMS", "FOR BONUS", "POINTS", " ", " ", " ",
        "THE GAME IS", "OVER WHEN", "ALL 3 LIVES", "HAVE BEEN", "LOST", " ", " ", ""
    };
    /**
     * Resets the flags, allocates the record buffer and pause cursor, and fills the table with
     * defaults: names AAA..EEE with scores 5000, 4500, 4000, 3500 and 3000.
     */
    public static final void init() {
        recordBuffer = new byte[RECORD_SIZE];
        pauseCursor = new byte[3];
        quitRequested = false;
        cheatEnabled = false;
        highScoreNames = new StringBuffer[5];
        highScores = new int[5];
        for (int i = 0; i < 5; i++) {
            highScoreNames[i] = new StringBuffer(4);
            highScoreNames[i].append(defaultHighScoreNames[i]);
            highScores[i] = 5000 - i * 500;
        }
        soundSetting = 1;
        animSetting = 1;
    }
    /**
     * Marks every action slot whose key code or game action matches. A slot column holding -1 is
     * skipped, so passing -1 as gameAction matches by key code alone. Pressing '2' on a keypad
     * that also reports Canvas.UP for it sets slot 0 through both checks.
     */
    public static final void pressKey(int keyCode, int gameAction) {
        for (int k = 0; k < ACTION_COUNT; k++) {
            if (keyMap[k * 2 + 0] != -1 && keyCode == keyMap[k * 2 + 0]) {
                keyDown[k] = true;
            }
            if (keyMap[k * 2 + 1] != -1 && gameAction == keyMap[k * 2 + 1]) {
                keyDown[k] = true;
            }
        }
    }
    /**
     * Mirror of pressKey: it clears the same slots, so releasing any one matching key clears the
     * action even if another mapped key is still down.
     */
    public static final void releaseKey(int keyCode, int gameAction) {
        for (int k = 0; k < ACTION_COUNT; k++) {
            if (keyMap[k * 2 + 0] != -1 && keyCode == keyMap[k * 2 + 0]) {
                keyDown[k] = false;
            }
            if (keyMap[k * 2 + 1] != -1 && gameAction == keyMap[k * 2 + 1]) {
                keyDown[k] = false;
            }
        }
    }
    /**
     * Clears every input array and timer; after this, a key that is still physically down
     * registers only on its next press event.
     */
    public static final void resetKeys() {
        for (int i = 0; i < ACTION_COUNT; i++) {
            keyDown[i] = false;
            keyHeld[i] = false;
            keyPrev[i] = false;
            keyJustPressed[i] = false;
            repeatTimers[i] = 0;
        }
    }
    /**
     * Runs once per update. It copies keyDown into keyHeld, builds keyMask, and computes
     * keyJustPressed from the previous and current held state. A new press fires at once and loads
     * the timer with 20. While the key is held, the timer counts down and, on reaching 0, fires
     * once more and reloads, so a key held through 41 updates fires on the 1st, 21st and 41st.
     */
    public static final void updateKeys() {
        keyMask = 0;
        for (int i = 0; i < ACTION_COUNT; i++) {
            keyHeld[i] = keyDown[i];
            if (keyDown[i]) {
                keyMask |= 1 << i;
            }
            if (!keyPrev[i] && keyHeld[i]) {
                repeatTimers[i] = REPEAT_DELAY;
                keyJustPressed[i] = true;
            } else if (keyPrev[i] && !keyHeld[i]) {
                repeatTimers[i] = 0;
                keyJustPressed[i] = false;
            } else if (keyPrev[i] && keyHeld[i]) {
                repeatTimers[i]--;
                if (repeatTimers[i] <= 0) {
                    keyJustPressed[i] = true;
                    if (MenuScreen.running) {
                        repeatTimers[i] = REPEAT_DELAY;
                    } else {
                        repeatTimers[i] = REPEAT_DELAY;
                    }
                } else {
                    keyJustPressed[i] = false;
                }
            } else {
                keyJustPressed[i] = false;
            }
            // Saved last so the next call can tell press, hold and release apart.
            keyPrev[i] = keyHeld[i];
        }
    }
    /**
     * Folds the low byte of the frame counter into the top byte of the seed, then restores a
     * non-negative 31-bit value.
     */
    public static final void mixRandomSeed() {
        randomSeed ^= ElnorelMidlet.frameCount << 24;
        if (randomSeed < 0) {
            randomSeed ^= 0x1d872b41;
        }
        randomSeed &= 0x7fffffff;
    }
    /**
     * Advances the seed by doubling it, folding in the constant when the top bit is set, masking
     * to 31 bits and mixing in the frame counter. The non-negative seed modulo the range size then
     * gives a value from min to max inclusive. For randomRange(1, 6), k is 6, and a seed of 20
     * gives 1 + 20 % 6 = 3.
     */
    public static final int randomRange(int min, int max) {
        if (randomSeed == 0) {
            randomSeed = 1179795790;
        }
        int k = (max - min) + 1;
        randomSeed += randomSeed;
        if (randomSeed < 0) {
            randomSeed ^= 0x1d872b41;
        }
        randomSeed &= 0x7fffffff;
        mixRandomSeed();
        return (min + (randomSeed % k));
    }
    /**
     * Measures the frames elapsed since the last call and clamps the result to 1..4. A jump from
     * 100 to 107 gives 4 and no change gives 1, so movement scaled by it never stalls or leaps.
     */
    public static final void updateFrameDelta() {
        frameDelta = ElnorelMidlet.frameCount - lastFrameTick;
        lastFrameTick = ElnorelMidlet.frameCount;
        if (frameDelta > 4) {
            frameDelta = 4;
        }
        if (frameDelta <= 0) {
            frameDelta = 1;
        }
    }
    public static final int maxOf(int i, int j) {
        return (i > j ? i : j);
    }
    public static final int minOf(int i, int j) {
        return (i < j ? i : j);
    }
    public static final String getMessage(int i) {
        return messages[i];
    }
    /**
     * Writes j big-endian into four bytes at offset i (buffer bytes i+1..i+4), so 5000 is stored
     * as 0, 0, 0x13, 0x88; offsets outside 0..41 are ignored.
     */
    public static final void setIntAt(int i, int j) {
        if (i >= 0 && i <= 41) {
            recordBuffer[i + 1] = (byte) ((j >> 24) & 0xff);
            recordBuffer[i + 2] = (byte) ((j >> 16) & 0xff);
            recordBuffer[i + 3] = (byte) ((j >> 8) & 0xff);
            recordBuffer[i + 4] = (byte) ((j >> 0) & 0xff);
        }
    }
    /**
     * Reverse of setIntAt. Each byte is masked with 0xff before shifting, so the sign extension of
     * a negative byte cannot spill into higher bits; out-of-range offsets read as 0.
     */
    public static final int getIntAt(int i) {
        if (i >= 0 && i <= 41) {
            return (
            (recordBuffer[i + 1] & 0xff) << 24) | ((recordBuffer[i + 2] & 0xff) << 16) | ((recordBuffer[i + 3] & 0xff) << 8) | (recordBuffer[i + 4] & 0xff);
        } else {
            return 0;
        }
    }
    /**
     * Single-byte counterpart of setIntAt; offsets outside the checked range are ignored on write
     * and read as 0.
     */
    public static final void setByteAt(int i, byte value) {
        if (i >= 0 && i <= 44) {
            recordBuffer[i + 1] = value;
        }
    }
    public static final byte getByteAt(int i) {
        if (i >= 0 && i <= 44) {
            return recordBuffer[i + 1];
        } else {
            return 0;
        }
    }
    /**
     * Reads record 1 into the buffer and unpacks it only if exactly 45 bytes came back; any other
     * length, including 0 when the read failed, leaves the defaults. Layout by offset: 0 sound, 1
     * anims, 2 difficulty, 3 max level, then five 8-byte entries at 4 + j*8, each holding four
     * name bytes and a big-endian score, so entry 4 spans offsets 36..43.
     */
    public static final void loadRecords() {
        char name[] = new char[4];
        try {
            activeStore = RecordStore.openRecordStore("Elnorel", true);
        } catch (RecordStoreException rse) {
        }
        int length = 0;
        try {
            length = activeStore.getRecord(1, recordBuffer, 0);
        } catch (RecordStoreException rse) {
        }
        if (length == recordBuffer.length) {
            soundSetting = getByteAt(0);
            animSetting = getByteAt(1);
            difficulty = getByteAt(2);
            maxLevel = getByteAt(3);
            for (int j = 0; j < 5; j++) {
                name[0] = (char) getByteAt(4 + j * 8 + 0);
                name[1] = (char) getByteAt(4 + j * 8 + 1);
                name[2] = (char) getByteAt(4 + j * 8 + 2);
                name[3] = (char) getByteAt(4 + j * 8 + 3);
                int k;
                // Name length is the count of bytes before the first zero; saveRecords pads names
                // shorter than four characters with zeros.
                for (k = 0; name[k] != 0; k++) {
                    ;
                }
                highScoreNames[j] = new StringBuffer(4);
                highScoreNames[j].append(name, 0, k);
                highScores[j] = getIntAt(4 + j * 8 + 4);
            }
        } else {
            // Same sound, anim and score defaults as init.
            soundSetting = 1;
            animSetting = 1;
            for (int l = 0; l < 5; l++) {
                highScoreNames[l] = new StringBuffer(4);
                highScoreNames[l].append(defaultHighScoreNames[l]);
                highScores[l] = 5000 - l * 500;
            }
        }
    }
    /**
     * Packs the settings and scores into the buffer with the layout loadRecords reads, then
     * replaces the contents of the store with it.
     */
    public static final void saveRecords() {
        try {
            activeStore = RecordStore.openRecordStore("Elnorel", true);
        } catch (RecordStoreException rse) {
        }
        setByteAt(0, soundSetting);
        setByteAt(1, animSetting);
        setByteAt(2, difficulty);
        setByteAt(3, maxLevel);
        for (int i = 0; i < 5; i++) {
            String name = highScoreNames[i].toString();
            // Names are cut to four bytes; missing characters become zero.
            for (int j = 0; j < 4; j++) {
                if (j < name.length()) {
                    setByteAt(4 + i * 8 + j, (byte) name.charAt(j));
                } else {
                    setByteAt(4 + i * 8 + j, (byte) 0);
                }
            }
            setIntAt(4 + i * 8 + 4, highScores[i]);
        }
        recordBuffer[0] = 0;
        // close every open handle until the store reports it is closed
        boolean closed;
        for (closed = false; !closed;) {
            try {
                activeStore.closeRecordStore();
            } catch (RecordStoreException rse) {
                closed = true;
            }
        }
        // deleteRecordStore throws while the store is still open, which is why every handle is
        // closed first.
        boolean deleted = false;
        try {
            RecordStore.deleteRecordStore("Elnorel");
            deleted = true;
        } catch (RecordStoreException rse) {
            deleted = false;
        }
        try {
            activeStore = RecordStore.openRecordStore("Elnorel", true);
        } catch (RecordStoreException rse) {
        }
        // After a successful delete, the reopened store is new and empty, so addRecord creates
        // record 1 again; otherwise record 1 is overwritten in place.
        if (deleted) {
            try {
                activeStore.addRecord(recordBuffer, 0, recordBuffer.length);
            } catch (RecordStoreException rse) {
            }
        } else {
            try {
                activeStore.setRecord(1, recordBuffer, 0, recordBuffer.length);
            } catch (RecordStoreException rse) {
            }
        }
    }
    /**
     * Returns the cached array for name, or reads exactly length bytes from the JAR resource
     * through the Thread class and caches them. The array is cached even when opening or reading
     * threw, so its unread bytes stay zero and later calls don't retry. Callers share the returned
     * array, so any change to it is seen by every later caller.
     */
    public static final byte[] loadResource(String name, int length) {
        cachedData = (byte[]) resourceCache.get(name);
        if (cachedData == null) {
            cachedData = new byte[length];
            try {
                InputStream stream = Class.forName("java.lang.Thread").getResourceAsStream(name);
                DataInputStream data = new DataInputStream(stream);
                for (int k = 0; k < cachedData.length; k++) {
                    int b = -1;
                    while (b == -1) {
                        b = data.read();
                    }
                    cachedData[k] = (byte) b;
                }
                data.close();
            } catch (ClassNotFoundException cnfe) {
            } catch (IOException ioe) {
            }
            resourceCache.put(name, cachedData);
        }
        return (byte[]) resourceCache.get(name);
    }
    static {
        // Shared tables, created once when the class loads.
        primarySpriteTable = new SpriteState();
        secondarySpriteTable = new SpriteState();
        primaryEntityList = new Position();
        secondaryEntityList = new Position();
    }
}
