package elnorel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

// test helper: runs the real MIDlet in MicroEmulator's headless phone and reaches its classes,
// which live in the emulator's class loader
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static MIDlet midlet;

    // starts the MIDlet with a fresh record store and waits for the main menu, skipping the intros
    static void start() throws Exception
    {
        launch();
        toMenu();
    }

    // starts the MIDlet and waits for its loading screen
    static void launch() throws Exception
    {
        Headless.main(new String[] {"elnorel.ElnorelMidlet"});
        long end = System.currentTimeMillis() + 20000;
        while ((midlet = MIDletBridge.getCurrentMIDlet()) == null || !"ElnorelMidlet".equals(midlet.getClass().getSimpleName()) || get("ElnorelMidlet", "loadingScreen") == null) {
            if (System.currentTimeMillis() > end) fail("the MIDlet did not start");
            Thread.sleep(10);
        }
    }

    static void toMenu() throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (!"MenuScreen".equals(screen())) {
            if (System.currentTimeMillis() > end) fail("no main menu, the screen is " + screen());
            if ("IntroScreen".equals(screen())) press(FIRE);
            Thread.sleep(50);
        }
        Thread.sleep(200);
    }

    static Class type(String name) throws Exception
    {
        return Class.forName("elnorel." + name, true, midlet.getClass().getClassLoader());
    }

    static Object get(String className, String field) throws Exception
    {
        Field f = type(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    static int getInt(String className, String field) throws Exception
    {
        return ((Number) get(className, field)).intValue();
    }

    static void set(String className, String field, Object value) throws Exception
    {
        Field f = type(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object call(String className, String method) throws Exception
    {
        Method m = type(className).getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(null);
    }

    // a static method taking one int
    static Object call(String className, String method, int argument) throws Exception
    {
        Method m = type(className).getDeclaredMethod(method, new Class[] {int.class});
        m.setAccessible(true);
        return m.invoke(null, new Object[] {Integer.valueOf(argument)});
    }

    // a field of one of the game's objects
    static Object field(Object o, String name) throws Exception
    {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void setField(Object o, String name, Object value) throws Exception
    {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    static Displayable current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    // the simple class name of the screen shown
    static String screen()
    {
        Displayable d = current();
        return d == null ? "" : d.getClass().getSimpleName();
    }

    // holds a key down past a 50 ms frame, then lets it go
    static void press(int keyCode) throws Exception
    {
        Displayable d = current();
        key(d, "keyPressed", keyCode);
        Thread.sleep(120);
        key(d, "keyReleased", keyCode);
        Thread.sleep(120);
    }

    private static void key(Displayable d, String name, int keyCode) throws Exception
    {
        Method m = d.getClass().getMethod(name, new Class[] {int.class});
        m.setAccessible(true);
        m.invoke(d, new Object[] {Integer.valueOf(keyCode)});
    }

    // from the main menu, PLAY and the level select's item choice (0 EASY): waits for the level's start
    static void play(int choice) throws Exception
    {
        waitScreen("MenuScreen", 5000);
        waitInt("MenuScreen", "screenType", 0, 3000);
        press(FIRE);
        waitInt("MenuScreen", "screenType", 5, 3000);
        for (int i = 0; i < choice; i++) press(DOWN);
        press(FIRE);
        waitScreen("MainCanvas", 3000);
        waitInt("GameLogic", "gameState", 2, 3000);
    }

    // EASY with the banner cut short: the chicken can move
    static void playing() throws Exception
    {
        play(0);
        set("GameLogic", "bannerTimer", Integer.valueOf(1));
        waitInt("GameLogic", "gameState", 3, 2000);
    }

    // stops the first car on the chicken's cell
    static void runOver() throws Exception
    {
        Object car = ((Object[]) get("GameLogic", "traffic"))[0];
        setField(car, "speed", Integer.valueOf(0));
        setField(car, "row", Integer.valueOf(getInt("GameLogic", "chickenRow")));
        setField(car, "pixelX", Integer.valueOf(getInt("GameLogic", "chickenColumn") * 16 << 8));
    }

    // after a choice that quits: the MIDlet has ended, and the record store holds maxLevel
    static void assertQuitAndSaved(int maxLevel) throws Exception
    {
        Thread.sleep(300);
        assertNull(get("ElnorelMidlet", "instance"));
        set("GameData", "maxLevel", Byte.valueOf((byte) 0));
        call("GameData", "loadRecords");
        assertEquals(maxLevel, getInt("GameData", "maxLevel"));
    }

    // leaves the game for the menus, as the game does when it ends
    static void backToMenu() throws Exception
    {
        // startGame clears loopState once the level is built, so set it until the menus are back
        long end = System.currentTimeMillis() + 3000;
        while (!"MenuScreen".equals(screen())) {
            if (System.currentTimeMillis() > end) fail("the menus did not come back");
            set("GameData", "loopState", Byte.valueOf((byte) 1));
            Thread.sleep(100);
        }
    }

    // waits up to millis for a static int field to hold the value
    static void waitInt(String className, String field, int value, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (getInt(className, field) != value) {
            if (System.currentTimeMillis() > end) fail(className + "." + field + " is " + getInt(className, field) + ", not " + value);
            Thread.sleep(20);
        }
    }

    // waits up to millis for the named screen
    static void waitScreen(String name, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!name.equals(screen())) {
            if (System.currentTimeMillis() > end) fail("the screen is " + screen() + ", not " + name);
            Thread.sleep(20);
        }
    }
}
