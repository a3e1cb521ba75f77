package elnorel;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// control the playing and loading of media files
final class SoundManager {

    // load sounds
    public static final void loadSounds()
    {
        // Sound i is read from "/i.mid", so index 3 comes from "/3.mid"; one player per index.
        paused  = new boolean[SOUND_COUNT];
        players = new Player[SOUND_COUNT];
        for (int i = 0; i < SOUND_COUNT; i++) {
            GameData.labelBuffer.setLength(0);
            GameData.labelBuffer.append("/").append(i).append(".mid");
            try {
                // The path is absolute, so the class used only locates the jar root.
                stream = Class.forName("java.lang.Thread").getResourceAsStream(GameData.labelBuffer.toString());
            } catch (ClassNotFoundException cnfe) {
            }
            try {
                players[i] = Manager.createPlayer(stream, "audio/midi");
                players[i].realize();
                // Realized and prefetched up front so play can start without a load delay.
                players[i].prefetch();
                stream.close();
            } catch (MediaException me) {
                // a sound that can't be made ready leaves its slot empty, and is never played
                players[i] = null;
            } catch (IOException ioe) {
            }
            paused[i] = false;
        }
        looping = false;
        currentPriority = -1;
    }

    // play a sound
    public static final void play(int index, boolean looping)
    {
        // Does nothing while sound is off or the midlet is quitting.
        if (GameData.soundSetting == 0) return;
        if (ElnorelMidlet.quitting) return;
        if (!looping) {
            // Non-looping requests past the loaded range are ignored; a looping request is ignored
            // while another loop plays.
            if (index >= SOUND_COUNT) return;
        } else {
            if (SoundManager.looping) return;
        }
        // A lower value wins. While sound 5 (priority 3) plays, sound 2 (priority 1) replaces it;
        // while 2 plays, 5 is dropped.
        if ((currentPriority != -1) && (priorities[index] > currentPriority)) return;
        if (players[index] == null) return;
        // The accepted sound stops everything else first, so only one player runs at a time.
        stopAll();
        currentPriority = priorities[index];
        if (players[index].getState() != players[index].STARTED) {
            // A loop count of -1 repeats without end.
            if (looping) players[index].setLoopCount(-1);
            else         players[index].setLoopCount(1);
            try {
                // A negative media time is clamped to zero, so playback restarts from the
                // beginning.
                players[index].setMediaTime(-1);
            } catch (MediaException me) {
            }
            try {
                players[index].start();
                if (looping) SoundManager.looping = true;
            } catch (MediaException me) {
            }
        }
    }

    // stop a media
    public static final void stop(int index, boolean looping)
    {
        if ((players[index] != null) && (players[index].getState() == players[index].STARTED)) {
           try {
                players[index].stop();
            } catch (MediaException me) {
            }
            // The looping flag is cleared only when the caller says this was the loop; stopAll
            // clears it anyway.
            if (looping) SoundManager.looping = false;
        }
    }

    // stop all media
    public static final void stopAll()
    {
        for (int i = 0; i < SOUND_COUNT; i++) stop(i, false);
        // Flags are reset even if some stop calls failed, so the next play is accepted.
        looping = false;
        currentPriority = -1;
    }

    // pause media
    public static final void pause(int index)
    {
        if ((players[index] != null) && (players[index].getState() == players[index].STARTED)) {
            // Only players that were actually started get marked, so resumeAll restarts just
            // those.
            paused[index] = true;
            try {
                players[index].stop();
            } catch (MediaException me) {
            }
        }
    }

    // pause all media
    public static final void pauseAll()
    {
        for (int i = 0; i < SOUND_COUNT; i++) pause(i);
    }

    // resume media
    public static final void resume(int index)
    {
        if (paused[index]) {
            try {
                players[index].start();
            } catch (MediaException me) {
            }
            paused[index] = false;
        }
    }

    // resume all media
    public static final void resumeAll()
    {
        for (int i = 0; i < SOUND_COUNT; i++) resume(i);
    }

    // check if media is playing
    public static final boolean isPlaying(int index)
    {
        if ((players[index] != null) && (players[index].getState() == players[index].STARTED)) return true;
        return false;
    }

    // count of sounds currently playing
    public static final void updatePlayingCount()
    {
        // Called every menu frame; once nothing plays, loop and priority are released so the next
        // play goes through.
        playingCount = 0;
        for (int i = 0; i < SOUND_COUNT; i++)
            if ((players[i] != null) && (players[i].getState() == players[i].STARTED)) playingCount++;
        if (playingCount == 0) {
            looping = false;
            currentPriority = -1;
        }
    }

    private static boolean[] paused;      // paused flag
    public  static Player[]   players = new Player[SoundManager.SOUND_COUNT]; // array of players, empty until loadSounds
    public  static InputStream stream;      // input stream for media
    public  static int        playingCount;     // count of sounds currently playing
    static boolean      looping;     // set to true when a sound is looping, false when not

    public  static final byte SOUND_GO             =  0; // the banner's GO!
    public  static final byte SOUND_HIT            =  1; // the chicken is hit
    public  static final byte SOUND_LEVEL_COMPLETE =  2;
    public  static final byte SOUND_PICKUP         =  3; // seed or a worm eaten
    public  static final byte SOUND_GAME_OVER      =  4;
    public  static final byte SOUND_HOP            =  5; // the chicken moves a cell
    public  static final byte SOUND_HIGH_SCORE     =  6;
    public  static final byte SOUND_UNLOCK         =  7; // a difficulty unlocked
    public  static final byte SOUND_PAGE           =  8; // a page turns, or a name's letter is set
    public  static final byte SOUND_MENU_MUSIC     =  9;
    public  static final byte SOUND_10             = 10;

    public  static final byte SOUND_COUNT = 10; // number of sound files to load

    public static int        currentPriority;

    /**
     * Indexed by sound index; lower values take precedence. The table holds more entries than
     * SOUND_COUNT.
     */
    static final byte priorities[] = {  0, 0, 1, 0, 0,
                                        3, 1, 0, 0, 0,
                                        2, 2
                                     };

}
