/*
 * Runs the game's menus on one canvas: main menu, help pages, timed credits, options, high scores
 * and level select. The midlet calls runScreen repeatedly while running is true. Each call sets up
 * the screen named by screenType and polls keys once per frame tick until quitRequested is set. It
 * then chooses the next screenType, or clears running to start a game. paint draws from the same
 * static state, and countStepsToBreak sizes each credits page; since all of it is static, every
 * MenuScreen instance shares it.
 */
package elnorel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// the menu canvas
final class MenuScreen extends Canvas {
    // runs the current menu screen until an item is chosen
    public final void runScreen()
    {
        // Runs one menu screen until quitRequested is set, then chooses the next screenType.
        // Starting lastFrame at the current frame makes the loop wait for the next tick.
        lastFrame = ElnorelMidlet.frameCount;
        // Cleared so a choice made on the previous screen does not end this one at once.
        GameData.quitRequested = false;
        selectedIndex = 0;
        boolean isKeyDown = false;
        cheatMessageTimer = 0;
        if (screenType == SCREEN_MAIN) {
            itemCount      = 6;
            // cheatStep tracks progress through the CHEAT_KEYS key sequence on the main menu.
            GameData.cheatStep = 0;
        } else if (screenType == SCREEN_OPTIONS) {
            itemCount      = 3;
        } else if (screenType == SCREEN_LEVEL_SELECT) {
            // The last item is always Back, so maxLevel 15 gives three items: two levels and Back.
            if (GameData.maxLevel < 10)         itemCount      = 2;
            else if (GameData.maxLevel < 20)    itemCount      = 3;
            else                                itemCount      = 4;
        } else       itemCount      = 0;
        if (screenType == SCREEN_CREDITS) {
            scrollPos         = GameData.A_CHICKENS_CREDIT;
            subCount       = countStepsToBreak();
        } else if (screenType == SCREEN_HELP) {
            scrollPos         = GameData.HELP_TEXT;
            subCount       = 7;
        }
        // Countdown before the credits turn a page; only the credits screen reads it, and it is
        // reset to 100 after each page.
        timer          = 40;
        // The music starts only on the main menu, and only on the first call after
        // menuMusicPending was set.
        if (GameLogic.menuMusicPending && (screenType == SCREEN_MAIN)) SoundManager.play(SoundManager.SOUND_MENU_MUSIC, true);
        GameLogic.menuMusicPending = false;
        do {
            // In a do-while, continue jumps to the quitRequested test, so the loop spins without
            // doing work until the frame counter moves.
            if (ElnorelMidlet.frameCount == lastFrame) continue; // skip refreshing the keys on the same frame;

            // Counts down by GameData.frameDelta each tick from the 20 set when the cheat sequence
            // completes.
            cheatMessageTimer -= GameData.frameDelta; // count the cheat message down
            if (cheatMessageTimer <= 0) cheatMessageTimer = 0; // clamp at zero
            // Restarts the menu music whenever it is not playing; play itself returns at once
            // while soundSetting is 0.
            if (!SoundManager.isPlaying(SoundManager.SOUND_MENU_MUSIC)) SoundManager.play(SoundManager.SOUND_MENU_MUSIC, true);

            GameData.updateKeys(); // update key press arrays
            GameData.updateFrameDelta(); // update the frame delta
            lastFrame = ElnorelMidlet.frameCount; // store last refresh time
            if (!GameData.quitRequested) {
                // The cursor stops at both ends, and up wins when both are pressed.
                if (GameData.keyJustPressed[GameData.ACTION_UP] && (selectedIndex != 0))
                --selectedIndex;
                else if (GameData.keyJustPressed[GameData.ACTION_DOWN] && (selectedIndex < (itemCount - 1)))
                ++selectedIndex;
                if (screenType == SCREEN_MAIN) {
                    if (!GameData.cheatEnabled) {
                        // A step counts only when keyMask holds exactly the one bit for the
                        // expected key. Releasing every key then advances cheatStep, while any
                        // other press made with no key down restarts the sequence from zero.
                        if (!isKeyDown && (GameData.keyMask != 0) && (GameData.keyMask == (1 << GameData.CHEAT_KEYS[GameData.cheatStep]))) isKeyDown = true;
                        else if (isKeyDown && (GameData.keyMask == 0)) {
                            isKeyDown = false;
                            GameData.cheatStep++;
                            // A -1 entry marks the end of CHEAT_KEYS, so reaching it enables the
                            // cheat and shows its message.
                            if (GameData.CHEAT_KEYS[GameData.cheatStep] == -1) {
                                GameData.cheatEnabled = true;
                                cheatMessageTimer = 20;
                            }
                        } else if (!isKeyDown && (GameData.keyMask != 0)) GameData.cheatStep = 0; 
                    }
                    // check for user selection
                    if (GameData.keyJustPressed[GameData.ACTION_FIRE] || GameData.keyJustPressed[GameData.ACTION_SOFT_LEFT]) {
                        // Ends the loop; selectedIndex then picks the next screen below.
                        GameData.quitRequested = true;
                    }
                } else if ((screenType == SCREEN_CREDITS) || (screenType == SCREEN_HIGH_SCORES) || (screenType == SCREEN_HELP)) {
                    if (GameData.keyJustPressed[GameData.ACTION_FIRE] || GameData.keyJustPressed[GameData.ACTION_SOFT_LEFT]) {
                        if (screenType == SCREEN_HELP) {
                            limit         = GameData.HELP_END;
                        	// Each fire press moves on one page of 7 lines, and the screen ends
                        	// once the start reaches HELP_END.
                        	scrollPos   += subCount;
                            if (scrollPos >= limit) GameData.quitRequested = true;
                            else subCount       = 7;
                        } else GameData.quitRequested = true;
                    }
                    if (screenType == SCREEN_CREDITS) {
                        limit         = GameData.CREDITS_END;
                    	// The credits turn a page by themselves when the timer runs out, while
                    	// fire still leaves at once.
                    	timer       -= GameData.frameDelta;
                    	if (timer <= 0) {
                    		timer  = 100; 
                    		// The extra 1 steps over the break line that ended the page, so the
                    		// next page starts just after it.
                    		scrollPos += (subCount + 1);
                    		if (scrollPos >= limit) GameData.quitRequested = true;
                    		else {
                                if (screenType == SCREEN_CREDITS) subCount = countStepsToBreak();
                                else subCount = 7;
                            }
                         }
                    }
                } else if (screenType == SCREEN_OPTIONS) {
                    if (GameData.keyJustPressed[GameData.ACTION_FIRE] || GameData.keyJustPressed[GameData.ACTION_SOFT_LEFT]) {
                        if (selectedIndex == 0) {
                            // ++ then & 1 flips between 0 and 1: 1 becomes 2, masked to 0.
                            GameData.soundSetting++;
                            GameData.soundSetting &= 1;
                            // Turning sound off stops every player, and turning it on restarts the
                            // menu music.
                            if (GameData.soundSetting == 0) SoundManager.stopAll();
                            else SoundManager.play(SoundManager.SOUND_MENU_MUSIC, true);
                        } else if (selectedIndex == 1) {
                            GameData.animSetting++;
                            GameData.animSetting &= 1;
                        } else if (selectedIndex == 2) GameData.quitRequested = true;
                    }
                } else if (screenType == SCREEN_LEVEL_SELECT) {
                    if (GameData.keyJustPressed[GameData.ACTION_FIRE] || GameData.keyJustPressed[GameData.ACTION_SOFT_LEFT]) {
                        GameData.quitRequested = true;
                    }
                }
            }

            if (!painting) {
                this.repaint();
                this.serviceRepaints();
            }
            // When no player is running, this clears SoundManager's looping flag and priority,
            // which would otherwise make the looping play call above return early.
            SoundManager.updatePlayingCount();
        } while (!GameData.quitRequested);
        if (screenType == SCREEN_MAIN) {
            // Main menu items map in order to level select, help, credits, options and high
            // scores; the sixth saves records and quits the midlet.
            if (selectedIndex == 0)        screenType = SCREEN_LEVEL_SELECT;
            else if (selectedIndex == 1) screenType = SCREEN_HELP;
            else if (selectedIndex == 2) screenType = SCREEN_CREDITS;
            else if (selectedIndex == 3) screenType = SCREEN_OPTIONS;
            else if (selectedIndex == 4) screenType = SCREEN_HIGH_SCORES;
            else {
                GameData.saveRecords();
                ElnorelMidlet.quit();
            }
        } else if (screenType == SCREEN_LEVEL_SELECT) {
            // The last item is Back: with three items, index 2 returns to the main menu while 0 or
            // 1 starts a game.
            if (selectedIndex == (itemCount - 1)) screenType = SCREEN_MAIN;
            else {
	            // Clearing running ends the midlet's menu loop, which then builds the game canvas;
	            // the chosen index is stored in GameData.lives.
	            running = false;
            	GameData.lives = (byte)selectedIndex;
                GameLogic.gameState  = 1;
            }
        } else {
            // Options are saved on leaving, and every other screen simply returns to the main
            // menu.
            if (screenType == SCREEN_OPTIONS) GameData.saveRecords();
            screenType = SCREEN_MAIN;
        }
    }

    // keystroke press
    public final void keyPressed(int keyCode)
    {
        // These two codes go to GameData with action -1 rather than being mapped by getGameAction.
        if ((keyCode == -6) || (keyCode == -7)) GameData.pressKey(keyCode, -1);
        else GameData.pressKey(keyCode, getGameAction(keyCode));
    }

    // keystroke release
    public final void keyReleased(int keyCode)
    {
        if ((keyCode == -6) || (keyCode == -7)) GameData.releaseKey(keyCode, -1);
        else GameData.releaseKey(keyCode, getGameAction(keyCode));
    }

    // graphic paint method - the actual painting happens here
    public final void paint(Graphics g)
    {
        if (!this.isShown()) return;
        // painting stays raised for the whole draw, so runScreen does not queue another repaint
        // meanwhile.
        painting = true;

        g.setClip(0, 0, this.getWidth(), this.getHeight());

        GameLogic.sourceImage = Assets.background;
        GameLogic.drawRegion(0, 0, 0, 0, GameData.screenWidth, GameData.screenHeight, 0, 0, (byte)2);

        if (screenType == SCREEN_MAIN) {
            // drawText takes pixel coordinates shifted left 8 bits: 8192 is row 32 and 10752 row
            // 42, and screenWidth - 57 on a 176-pixel screen gives x 30464.
            GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, 8192, GameLogic.textStyle, 2, GameData.getMessage(MSG_HEADER_1));
            GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, 10752, GameLogic.textStyle, 2, GameData.getMessage(MSG_HEADER_2));
            // Items start at row 57 and each one adds 2560, which is ten rows.
            drawY = 14592;
            for (loopIndex = 0; loopIndex < itemCount; loopIndex++) {
                drawX = GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, drawY, GameLogic.textStyle, 0, GameData.getMessage(MSG_MAIN_MENU + loopIndex));
                // The cursor is drawn 2048, eight pixels, to the right of the value drawText
                // returned for the item.
                if (selectedIndex == loopIndex) drawX = GameLogic.drawText((drawX + 2048), drawY, GameLogic.textStyle, 0, "_");
                drawY = drawY + 2560;
            }

            // While cheatMessageTimer is non-zero the cheat message replaces the footer.
            if (cheatMessageTimer != 0) GameLogic.drawText((GameData.screenWidth / 2) << 8, (GameData.screenHeight - 8) << 8, GameLogic.textStyle, 2, GameData.getMessage(MSG_CHEAT_ENABLED));
            // With no cheat message showing, two footer lines sit 18 and 8 rows above the bottom
            // edge, the lower one in the cheat message's place.
            if (cheatMessageTimer == 0) {
                GameLogic.drawText((GameData.screenWidth / 2) << 8, (GameData.screenHeight - 18) << 8, GameLogic.textStyle, 2, "FOR DEMO PURPOSES ONLY.");
                GameLogic.drawText((GameData.screenWidth / 2) << 8, (GameData.screenHeight - 8) << 8, GameLogic.textStyle, 2, "NOT FOR PUBLIC USE.");
            }
        } else if (screenType == SCREEN_HELP) {
            // Once scrollPos reaches HELP_END nothing is drawn, which covers the repaint in the
            // same tick as the last page turn.
            if (scrollPos < GameData.HELP_END) {
                drawY = 12032;
                // Each page lists subCount lines from scrollPos, starting at row 47.
                for (loopIndex = scrollPos; loopIndex < scrollPos + subCount; loopIndex++) {
                    GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, drawY, GameLogic.textStyle, 0, GameData.getMessage(loopIndex));
                    drawY = drawY + 2560;
                }
            }
        } else if (screenType == SCREEN_CREDITS) {
            if (scrollPos < GameData.CREDITS_END) {
                drawY = 12032;
                for (loopIndex = scrollPos; loopIndex < scrollPos + subCount; loopIndex++) {
                    GameData.textBuffer.setLength(0);
                    GameData.textBuffer.append(GameData.getMessage(loopIndex));
                    // the leading digit of each line selects its alignment
                    int align = GameData.textBuffer.charAt(0) - '0';
                    GameData.textBuffer.deleteCharAt(0);
                    GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, drawY, GameLogic.textStyle, align, GameData.textBuffer.toString());
                    drawY = drawY + 2560;
                }
            }
        } else if (screenType == SCREEN_LEVEL_SELECT) {
            GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, 8192, GameLogic.textStyle, 2, GameData.getMessage(MSG_HEADER_1));
            GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, 10752, GameLogic.textStyle, 2, GameData.getMessage(MSG_HEADER_2));
            drawY = 14592;
            for (loopIndex = 0; loopIndex < itemCount; loopIndex++) {
                if (loopIndex == (itemCount - 1)) {
                    drawX = GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, drawY, GameLogic.textStyle, 0, GameData.getMessage(MSG_LEVEL_BACK));
                } else {
                    drawX = GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, drawY, GameLogic.textStyle, 0, GameData.getMessage(MSG_LEVEL_1 + loopIndex));
                }
                if (selectedIndex == loopIndex) drawX = GameLogic.drawText((drawX + 2048), drawY, GameLogic.textStyle, 0, "_");
                drawY = drawY + 2560;
            }
        } else if (screenType == SCREEN_HIGH_SCORES) {
            drawY = 8192;
            GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, drawY, GameLogic.textStyle, 2, GameData.getMessage(MSG_HI_SCORES));
            drawY = 13312;
            // Five rows, with rank, name and score placed 96, 68 and 20 pixels left of the right
            // edge.
            for (loopIndex = 0; loopIndex < 5; loopIndex++) {
                GameData.labelBuffer.setLength(0);
                // Ranks are shown from 1 although the arrays are indexed from 0.
                GameData.labelBuffer.append(loopIndex + 1);
                GameLogic.drawText((GameData.screenWidth - 96) << 8, drawY, GameLogic.rankStyle, 0, GameData.labelBuffer.toString());
                GameData.labelBuffer.setLength(0);
                GameData.labelBuffer.append(GameData.highScoreNames[loopIndex]);
                GameLogic.drawText((GameData.screenWidth - 68) << 8, drawY, GameLogic.textStyle, 0, GameData.labelBuffer.toString());
                GameData.labelBuffer.setLength(0);
                GameData.labelBuffer.append(GameData.highScores[loopIndex]);
                GameLogic.drawText((GameData.screenWidth - 20) << 8, drawY, GameLogic.scoreStyle, 0, GameData.labelBuffer.toString());
                drawY = drawY + 2560;
            }
        } else if (screenType == SCREEN_OPTIONS) {
            GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, 8192, GameLogic.textStyle, 2, GameData.getMessage(MSG_HEADER_1));
            GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, 10752, GameLogic.textStyle, 2, GameData.getMessage(MSG_HEADER_2));
            drawY = 14592;
            for (loopIndex = 0; loopIndex < itemCount; loopIndex++) {
                GameData.labelBuffer.setLength(0);
                GameData.labelBuffer.append(GameData.getMessage(MSG_SOUND + loopIndex));
                // MSG_ON is used when the setting is non-zero and the message after it when the
                // setting is 0; the third item gets no suffix.
                if (loopIndex == 0) GameData.labelBuffer.append(GameData.getMessage(MSG_ON + (GameData.soundSetting == 0 ? 1 : 0)));
                else if (loopIndex == 1) GameData.labelBuffer.append(GameData.getMessage(MSG_ON + (GameData.animSetting == 0 ? 1 : 0)));
                drawX = GameLogic.drawText((GameData.screenWidth - 8 - 49) << 8, drawY, GameLogic.textStyle, 0, GameData.labelBuffer.toString());
                if (selectedIndex == loopIndex) drawX = GameLogic.drawText((drawX + 2048), drawY, GameLogic.textStyle, 0, "_");
                drawY = drawY + 2560;
            }
        }

        GameLogic.flush(g);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        painting = false;
    } // end paint()

    // counts the number of steps needed to reach the next break label
    public static final int countStepsToBreak()
    {
        // Reads the static scrollPos, so callers set it first. Each message checked must be
        // non-empty, since charAt on an empty string throws.
        int count = 0;
        String text;

        // Counting starts past scrollPos itself. If the lines at scrollPos+1 and +2 start with
        // other digits and scrollPos+3 starts with '4', the result is 3, and the page shows
        // scrollPos through scrollPos+2.
        do {
            count++;
            text = GameData.getMessage(scrollPos + count);
        } while ((text.charAt(0) != '4') && (text.charAt(0) != '5'));

        return count;
    } // end countStepsToBreak

    /**
     * Message indices: the main menu items use 3 to 8, the option labels 12 to 14, and the level
     * entries 17 to 19, with 20 for Back.
     */
    private static final byte MSG_MAIN_MENU        = 3;
    private static final byte MSG_HI_SCORES        = 9;
    private static final byte MSG_HEADER_1         = 10;
    private static final byte MSG_HEADER_2         = 11;
    private static final byte MSG_SOUND            = 12;
    private static final byte MSG_ON               = 15;
    private static final byte MSG_LEVEL_1          = 17;
    private static final byte MSG_LEVEL_BACK       = 20;
    private static final byte MSG_CHEAT_ENABLED    = 75;

    /**
     * Only this screen constant is package-visible; the midlet sets screenType to it before its
     * menu loop.
     */
    static final byte SCREEN_MAIN = 0; // main menu

    private static final byte SCREEN_HELP = 1; // paged text
    private static final byte SCREEN_CREDITS = 2; // scrolling text

    private static final byte SCREEN_OPTIONS = 3; // options

    private static final byte SCREEN_HIGH_SCORES = 4; // high scores
    private static final byte SCREEN_LEVEL_SELECT = 5; // level select

    private static boolean painting;

    /**
     * Set true by the midlet before its menu loop and cleared only when a level is chosen.
     */
    public static boolean  running;
    /**
     * scrollPos is the first message on a help or credits page, subCount is its line count, and
     * limit is the end index checked against it.
     */
    public static int      selectedIndex, lastFrame, itemCount, subCount, scrollPos, limit;
    public static int      loopIndex, timer, screenType, cheatMessageTimer;
    private static int     drawX, drawY;
}
