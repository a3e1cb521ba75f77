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
            g.drawRegion(sourceImage, srcX, srcY, srcW, srcH, mode == 1 ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0, x, y, Graphics.TOP | Graphics.LEFT);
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

    // one step of the level's loading bar, paced to the frame tick so the bar is seen
    private static final void loadingStep(int ticks)
    {
        int frame = ElnorelMidlet.frameCount;
        while (frame == ElnorelMidlet.frameCount) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException ie) { }
        }
        loadStep++;
        gameCanvas.advance(ticks);
    }

    // builds a level: a new game starts at the chosen difficulty's first level, else at level
    public static final void prepareScreen(boolean newGame, int level)
    {
        gameActive  = true;
        inGame      = true;
        showLoading = true;
        loadPhase   = 1;
        loadStep    = 0;
        Assets.progressCount = 0;
        if (newGame) {
            // the level select leaves its choice in lives: 0 EASY, 1 MEDIUM, 2 HARD
            GameData.difficulty = GameData.lives;
            level = GameData.difficulty * 10 + 1;
            GameData.lives = 3;
            GameData.paused = false;
            score = 0;
        }
        currentLevel = level;
        columns = GameData.screenWidth / cellWidth;
        startRow = GameData.screenHeight / cellHeight - 2;
        loadingStep(1);
        int lanes = startRow - GOAL_ROW - 1;
        int perLane = 2 + (level - 1) / 10;
        traffic = new Sprite[lanes * perLane];
        for (int lane = 0; lane < lanes; lane++) {
            boolean verge = isVerge(lane);
            int speed = 150 + level * 12 + (lane % 3) * 16;
            if ((lane & 1) == 1) speed = -speed;
            int kind = verge ? GameData.randomRange(4, 6) : GameData.randomRange(0, perLane > 3 ? 2 : 3);
            for (int i = 0; i < perLane; i++) {
                // lanes start staggered so their traffic doesn't line up
                Sprite s = new Sprite(((i * LANE_SPAN / perLane + lane * 40) % LANE_SPAN) / cellWidth, startRow - 1 - lane, kind, speed);
                s.visible = true;
                traffic[lane * perLane + i] = s;
            }
            loadingStep(1);
        }
        // seed (0) and worms (1) on cells of the lanes
        pickups = new GridCell[2 + level / 10];
        for (int i = 0; i < pickups.length; i++) {
            pickups[i] = new GridCell(GameData.randomRange(0, columns - 1), GameData.randomRange(GOAL_ROW + 1, startRow - 1));
            pickups[i].kind = i & 1;
            pickups[i].alive = true;
        }
        loadingStep(GameData.maxOf(1, Assets.progressTotal - 1 - lanes));
        toStart();
        moves = misses = bonuses = levelScore = 0;
        showLoading = false;
        loadPhase = 0;
        overlayOnly = false;
        altView = false;
        hitTimer = 0;
        // the banner slides in and the field opens from the middle unless animations are off
        boolean anims = GameData.animSetting != 0;
        effectActive = anims;
        bannerPos = anims ? GameData.screenWidth : 0;
        bannerVisible = true;
        bannerTimer = BANNER_FRAMES;
        overlayTimer = anims ? OPEN_FRAMES : 0;
        gameState = STATE_START;
    }

    // one frame of the game, paused or not
    public static final void tick()
    {
        GameData.updateKeys();
        GameData.updateFrameDelta();
        boolean[] pressed = GameData.keyJustPressed;
        if (GameData.paused) {
            pauseTick(pressed);
            return;
        }
        if (!overlayOnly && pressed[GameData.ACTION_SOFT_RIGHT]) {
            GameData.paused = true;
            GameData.pendingCommand = 0;
            GameData.pauseCursor[0] = 0;
            SoundManager.pauseAll();
            return;
        }
        if (overlayTimer > 0) overlayTimer--;
        if (gameState == STATE_PAGE) {
            pageTick(pressed);
            return;
        }
        moveTraffic();
        if (gameState == STATE_START) {
            bannerTimer -= GameData.frameDelta;
            if (bannerTimer <= GO_FRAMES && bannerTimer + GameData.frameDelta > GO_FRAMES) SoundManager.play(SoundManager.SOUND_GO, false);
            if (bannerTimer <= 0) {
                bannerTimer = 0;
                bannerVisible = false;
                effectActive = false;
                bannerPos = BANNER_HIDDEN;
                gameState = STATE_PLAY;
            }
        } else if (hitTimer > 0) {
            hitTimer -= GameData.frameDelta;
            if (hitTimer <= 0) {
                hitTimer = 0;
                altView = false;
                if (GameData.lives == 0) showPage(PAGE_GAME_OVER, SoundManager.SOUND_GAME_OVER);
            }
            return;
        }
        if (GameData.cheatEnabled && pressed[GameData.ACTION_STAR]) {
            completeLevel();
            return;
        }
        if (gameState != STATE_PLAY) return;
        int column = chickenColumn, row = chickenRow;
        if (pressed[GameData.ACTION_UP]) row--;
        else if (pressed[GameData.ACTION_DOWN]) row++;
        else if (pressed[GameData.ACTION_LEFT]) column--;
        else if (pressed[GameData.ACTION_RIGHT]) column++;
        // the chicken stays on the field
        if (column < 0 || column >= columns || row < GOAL_ROW || row > startRow) return;
        if (column != chickenColumn || row != chickenRow) {
            chickenColumn = column;
            chickenRow = row;
            moves++;
            SoundManager.play(SoundManager.SOUND_HOP, false);
            if (row < furthestRow) {
                furthestRow = row;
                addScore(ROW_POINTS);
            }
            for (int i = 0; i < pickups.length; i++) {
                GridCell p = pickups[i];
                if (p.alive && p.column == column && p.row == row) {
                    p.alive = false;
                    bonuses++;
                    addScore(p.kind == 0 ? SEED_POINTS : WORM_POINTS);
                    SoundManager.play(SoundManager.SOUND_PICKUP, false);
                }
            }
            if (row == GOAL_ROW) {
                completeLevel();
                return;
            }
        }
        checkHit();
    }

    // moves each thing along its lane, wrapping round past the screen's edges
    private static final void moveTraffic()
    {
        for (int i = 0; i < traffic.length; i++) {
            Sprite s = traffic[i];
            s.pixelX += s.speed * GameData.frameDelta;
            if ((s.pixelX >> 8) >= GameData.screenWidth) s.pixelX -= LANE_SPAN << 8;
            else if ((s.pixelX >> 8) < GameData.screenWidth - LANE_SPAN) s.pixelX += LANE_SPAN << 8;
            s.timer += GameData.frameDelta;
            // animations off: every sprite keeps its first frame
            s.frame = (GameData.animSetting == 0) ? 0 : (s.timer / 4) % (Assets.spriteFrames[s.kind] + 1);
        }
    }

    // a car, fox or rat on the chicken's cell costs a life and puts it back at the start
    private static final void checkHit()
    {
        int left = chickenColumn * cellWidth + 3;
        int right = left + cellWidth - 6;
        for (int i = 0; i < traffic.length; i++) {
            Sprite s = traffic[i];
            int x = s.pixelX >> 8;
            if (s.row == chickenRow && x + Assets.spriteWidths[s.kind] - 2 > left && x + 2 < right) {
                GameData.lives--;
                misses++;
                toStart();
                hitTimer = HIT_FRAMES;
                altView = true;
                SoundManager.play(SoundManager.SOUND_HIT, false);
                return;
            }
        }
    }

    // lanes count from the start upwards: two roads, then a verge where foxes and rats run
    private static final boolean isVerge(int lane)
    {
        return (lane % 3) == 2;
    }

    // the chicken at the start, the middle of the near side
    private static final void toStart()
    {
        chickenColumn = columns / 2;
        chickenRow = startRow;
        furthestRow = startRow;
    }

    private static final void addScore(int points)
    {
        levelScore += points;
        score += points;
    }

    // the far side reached: progress is saved and the level's pages follow
    private static final void completeLevel()
    {
        addScore(50 + currentLevel * 10);
        if (currentLevel > GameData.maxLevel) GameData.maxLevel = (byte) currentLevel;
        GameData.saveRecords();
        showPage(PAGE_COMPLETE, SoundManager.SOUND_LEVEL_COMPLETE);
    }

    private static final void showPage(int newPage, int sound)
    {
        page = newPage;
        pageTimer = PAGE_FRAMES;
        overlayOnly = true;
        gameState = STATE_PAGE;
        SoundManager.play(sound, false);
    }

    // the whole-screen pages turn on FIRE or after a while; the high-score page waits for a name
    private static final void pageTick(boolean[] pressed)
    {
        if (page == PAGE_HIGH_SCORE) {
            enterName(pressed);
            return;
        }
        pageTimer -= GameData.frameDelta;
        if (pageTimer > 0 && !pressed[GameData.ACTION_FIRE] && !pressed[GameData.ACTION_SOFT_LEFT]) return;
        if (page == PAGE_COMPLETE) {
            showPage(PAGE_SCORING, SoundManager.SOUND_PAGE);
        } else if (page == PAGE_SCORING && (currentLevel % 10) == 0) {
            showPage(PAGE_UNLOCK, SoundManager.SOUND_UNLOCK);
        } else if (page == PAGE_SCORING || (page == PAGE_UNLOCK && currentLevel < LAST_LEVEL)) {
            prepareScreen(false, currentLevel + 1);
        } else {
            // game over, or the last level done
            place = 0;
            while (place < 5 && score <= GameData.highScores[place]) place++;
            if (place == 5) {
                GameData.loopState = 1;
                return;
            }
            entryName[0] = entryName[1] = entryName[2] = 'A';
            entryLetter = 0;
            showPage(PAGE_HIGH_SCORE, SoundManager.SOUND_HIGH_SCORE);
        }
    }

    // UP/DOWN change the letter, FIRE or RIGHT go to the next; the third puts the name in the table
    private static final void enterName(boolean[] pressed)
    {
        if (pressed[GameData.ACTION_UP]) entryName[entryLetter] = (char) (entryName[entryLetter] == 'Z' ? 'A' : entryName[entryLetter] + 1);
        else if (pressed[GameData.ACTION_DOWN]) entryName[entryLetter] = (char) (entryName[entryLetter] == 'A' ? 'Z' : entryName[entryLetter] - 1);
        else if (pressed[GameData.ACTION_FIRE] || pressed[GameData.ACTION_RIGHT]) {
            SoundManager.play(SoundManager.SOUND_PAGE, false);
            if (++entryLetter < 3) return;
            for (int i = 4; i > place; i--) {
                GameData.highScoreNames[i] = GameData.highScoreNames[i - 1];
                GameData.highScores[i] = GameData.highScores[i - 1];
            }
            GameData.highScoreNames[place] = new StringBuffer(4).append(entryName);
            GameData.highScores[place] = score;
            GameData.saveRecords();
            GameData.loopState = 1;
        }
    }

    // the pause page: pendingCommand is the question asked (0 none)
    private static final void pauseTick(boolean[] pressed)
    {
        byte[] cursor = GameData.pauseCursor;
        int last = (GameData.pendingCommand == 0) ? 2 : 1;
        if (pressed[GameData.ACTION_UP] && cursor[0] > 0) cursor[0]--;
        else if (pressed[GameData.ACTION_DOWN] && cursor[0] < last) cursor[0]++;
        boolean select = pressed[GameData.ACTION_FIRE] || pressed[GameData.ACTION_SOFT_LEFT];
        if ((select && GameData.pendingCommand == 0 && cursor[0] == 0) || pressed[GameData.ACTION_SOFT_RIGHT]) {
            // CONTINUE
            GameData.paused = false;
            SoundManager.resumeAll();
        } else if (select && GameData.pendingCommand == 0) {
            GameData.pendingCommand = cursor[0];
            cursor[0] = 0;
        } else if (select && cursor[0] == 1) {
            // NO: back to the pause page
            cursor[0] = GameData.pendingCommand;
            GameData.pendingCommand = 0;
        } else if (select && GameData.pendingCommand == 1) {
            // YES to END GAME: the game ends as when the last life is lost
            GameData.paused = false;
            GameData.pendingCommand = 0;
            GameData.lives = 0;
            showPage(PAGE_GAME_OVER, SoundManager.SOUND_GAME_OVER);
        } else if (select) {
            GameData.saveRecords();
            ElnorelMidlet.quit();
        }
    }

    // whole-screen pages, or while overlayTimer runs, the field opening from the middle
    public static final void drawOverlay()
    {
        Graphics g = screen();
        if (!overlayOnly) {
            g.setColor(0);
            g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
            int w = GameData.screenWidth * (OPEN_FRAMES - overlayTimer) / OPEN_FRAMES;
            int h = GameData.screenHeight * (OPEN_FRAMES - overlayTimer) / OPEN_FRAMES;
            g.setClip((GameData.screenWidth - w) / 2, (GameData.screenHeight - h) / 2, w, h);
            return;
        }
        sourceImage = (page >= PAGE_GAME_OVER) ? Assets.imagePG2 : Assets.imagePG1;
        drawRegion(0, 0, 0, 0, GameData.screenWidth, GameData.screenHeight, 0, 0, (byte) 2);
        lineY = 40;
        if (page == PAGE_COMPLETE) {
            line(GameData.LEVEL_COMPLETE_TEXT);
            line(GameData.WELL_DONE_TEXT);
            lineY += 10;
            line(GameData.TITLE_TEXT);
            line(GameData.CROSS_ROAD_TEXT);
            // the ten answers in turn
            line(GameData.HOW_TO_TEXT + ((currentLevel - 1) % 10) * 2);
            line(GameData.HOW_TO_TEXT + ((currentLevel - 1) % 10) * 2 + 1);
        } else if (page == PAGE_SCORING) {
            line(GameData.SCORING_TEXT);
            lineY += 10;
            line(GameData.LEVEL_SCORE_TEXT);
            line(null, levelScore);
            line(GameData.TOTAL_SCORE_TEXT);
            line(null, score);
            lineY += 10;
            line(GameData.getMessage(GameData.MOVES_TEXT), moves);
            line(GameData.getMessage(GameData.MISSES_TEXT), misses);
            line(GameData.getMessage(GameData.BONUSES_TEXT), bonuses);
        } else if (page == PAGE_UNLOCK) {
            line(GameData.WELL_DONE_SHORT_TEXT);
            line(GameData.MEDIUM_UNLOCKED_TEXT + currentLevel / 10 - 1);
        } else if (page == PAGE_GAME_OVER) {
            line(GameData.GAME_OVER_TEXT);
            lineY += 10;
            line(GameData.TOTAL_SCORE_TEXT);
            line(null, score);
        } else {
            line(GameData.HIGH_SCORE_TEXT);
            lineY += 10;
            line(GameData.POSITION_TEXT);
            line(GameData.FIRST_PLACE_TEXT + place);
            line(GameData.SCORE_TEXT);
            line(null, score);
            lineY += 10;
            String name = new String(entryName);
            line(name, -1);
            // the cursor under the letter being chosen
            int x = (GameData.screenWidth - textStyle.stringWidth(name)) / 2 + textStyle.stringWidth(name.substring(0, entryLetter));
            drawText(x << 8, (lineY - 4) << 8, textStyle, 1, "_");
        }
    }

    // one centred line of a page: a message
    private static final void line(int message)
    {
        line(GameData.getMessage(message), -1);
    }

    // one centred line of a page: a label followed by a number, either left out when null or -1
    private static final void line(String label, int number)
    {
        GameData.labelBuffer.setLength(0);
        if (label != null) GameData.labelBuffer.append(label);
        if (number >= 0) GameData.labelBuffer.append(number);
        drawText(GameData.screenWidth << 7, lineY << 8, textStyle, 2, GameData.labelBuffer.toString());
        lineY += 12;
    }

    // the level's banner slides in from the right
    public static final void updateEffect()
    {
        bannerPos -= 16 * GameData.frameDelta;
        if (bannerPos <= 0) {
            bannerPos = 0;
            effectActive = false;
        }
    }

    // after a hit the field shakes and the chicken is gone from the start for a moment
    public static final void drawAltView()
    {
        screen().translate(GameData.randomRange(-2, 2), GameData.randomRange(-2, 2));
    }

    public static final void drawBackground()
    {
        sourceImage = Assets.background;
        drawRegion(0, 0, 0, 0, GameData.screenWidth, GameData.screenHeight, 0, 0, (byte) 2);
    }

    // each lane is one of the tile strips: roads strip 0, verges strip 1
    public static final void drawLanes()
    {
        for (int row = GOAL_ROW + 1; row < startRow; row++) {
            sourceImage = Assets.tileImages[isVerge(startRow - 1 - row) ? 1 : 0];
            drawRegion(0, 0, 0, 0, GameData.screenWidth, cellHeight, 0, row * cellHeight, (byte) 2);
        }
    }

    // the chicken
    public static final void drawMainView()
    {
        sourceImage = Assets.imageCL;
        drawRegion(0, 0, cellWidth, cellHeight, 0, 0, chickenColumn * cellWidth, chickenRow * cellHeight, (byte) 0);
    }

    // one row of the traffic sheet a kind, one column a frame; those going left are mirrored
    public static final void drawTraffic()
    {
        sourceImage = Assets.imageOB2;
        for (int i = 0; i < traffic.length; i++) {
            Sprite s = traffic[i];
            if (s.visible) drawRegion(s.frame * 48, s.kind * 16, Assets.spriteWidths[s.kind], 14, 0, 0, s.pixelX >> 8, s.row * cellHeight + 1, (byte) (s.speed < 0 ? 1 : 0));
        }
    }

    // seed is a small square, a worm a long strip
    public static final void drawPickups()
    {
        sourceImage = Assets.imagePI;
        for (int i = 0; i < pickups.length; i++) {
            GridCell p = pickups[i];
            int w = (p.kind == 0) ? 6 : 12;
            int h = (p.kind == 0) ? 6 : 4;
            if (p.alive) drawRegion(p.kind * 16, 0, w, h, 0, 0, (p.pixelX >> 8) - w / 2, (p.pixelY >> 8) - h / 2, (byte) 0);
        }
    }

    public static final void drawScore()
    {
        GameData.labelBuffer.setLength(0);
        GameData.labelBuffer.append(GameData.getMessage(GameData.SCORE_TEXT)).append(' ').append(score);
        drawText(2 << 8, (cellHeight / 2) << 8, scoreStyle, 1, GameData.labelBuffer.toString());
    }

    // a chicken for each life left, top right
    public static final void drawLives()
    {
        sourceImage = Assets.imageCL;
        for (int i = 0; i < GameData.lives; i++) {
            drawRegion(0, 0, 10, 10, 0, 0, GameData.screenWidth - 12 * (i + 1), 3, (byte) 0);
        }
    }

    // "LEVEL n", then "READY!", then "GO!"
    public static final void drawBanner()
    {
        int y = GameData.screenHeight / 2;
        sourceImage = Assets.imageOL;
        drawRegion(0, 0, 0, 0, 0, 0, bannerPos, y - 12, (byte) 0);
        GameData.labelBuffer.setLength(0);
        if (bannerTimer > 2 * GO_FRAMES) GameData.labelBuffer.append(GameData.getMessage(GameData.LEVEL_LABEL)).append(currentLevel);
        else GameData.labelBuffer.append(GameData.getMessage(bannerTimer > GO_FRAMES ? GameData.READY_TEXT : GameData.GO_TEXT));
        drawText((bannerPos + GameData.screenWidth / 2) << 8, y << 8, loadingFont, 2, GameData.labelBuffer.toString());
    }

    // undoes the opening and the shake, then the level number bottom left
    public static final void drawHud()
    {
        Graphics g = screen();
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
        GameData.labelBuffer.setLength(0);
        GameData.labelBuffer.append(GameData.getMessage(GameData.LEVEL_LABEL)).append(currentLevel);
        drawText(1 << 8, (GameData.screenHeight - 9) << 8, softKeyFont, 1, GameData.labelBuffer.toString());
    }

    // "PAUSED" with its three items, or the question asked with YES and NO
    public static final void drawPauseMenu()
    {
        sourceImage = Assets.imagePG1;
        drawRegion(0, 0, 0, 0, GameData.screenWidth, GameData.screenHeight, 0, 0, (byte) 2);
        lineY = 50;
        int first = GameData.CONTINUE_TEXT, count = 3;
        if (GameData.pendingCommand == 0) {
            line(GameData.PAUSED_TEXT);
        } else {
            line(GameData.END_GAME_QUESTION + GameData.pendingCommand - 1);
            first = GameData.YES_TEXT;
            count = 2;
        }
        lineY += 10;
        for (int i = 0; i < count; i++) {
            int end = drawText(GameData.screenWidth << 7, lineY << 8, textStyle, 2, GameData.getMessage(first + i));
            if (i == GameData.pauseCursor[0]) drawText(end + 2048, lineY << 8, textStyle, 0, "_");
            lineY += 12;
        }
    }

    public  static Image      sourceImage;      // the image drawRegion cuts from
    private static Image      bufferImage;      // the buffer bufferGraphics draws into
    private static Graphics   bufferGraphics;
    public  static Font       textStyle, rankStyle, scoreStyle, softKeyFont, loadingFont;
    public  static int        cellWidth, cellHeight;
    public  static boolean    menuMusicPending; // the main menu starts its music
    public  static boolean    inGame;           // false while the menus run
    public  static MainCanvas gameCanvas;       // the game's canvas, set by startGame
    public  static int        currentLevel;     // the level being played
    public  static int        gameState;        // 1 when a level is chosen on the level select
    public  static boolean    gameActive;
    public  static boolean    showLoading;
    public  static int        loadPhase, loadStep, loadPart;
    public  static boolean    overlayOnly, effectActive, altView, bannerVisible;
    public  static int        overlayTimer, bannerPos, bannerTimer;

    static final int STATE_START = 2, STATE_PLAY = 3, STATE_PAGE = 4;  // values of gameState
    static final int PAGE_COMPLETE = 0, PAGE_SCORING = 1, PAGE_UNLOCK = 2, PAGE_GAME_OVER = 3, PAGE_HIGH_SCORE = 4;
    static final int GOAL_ROW = 1;          // the far side; row 0 holds score and lives
    static final int LAST_LEVEL = 30;
    static final int ROW_POINTS = 10, SEED_POINTS = 50, WORM_POINTS = 100;
    private static final int LANE_SPAN = 240;     // a lane's traffic comes round every 240 px
    private static final int BANNER_FRAMES = 60, GO_FRAMES = 20, BANNER_HIDDEN = 160;
    private static final int OPEN_FRAMES = 10, HIT_FRAMES = 20, PAGE_FRAMES = 80;

    static Sprite[]   traffic;
    static GridCell[] pickups;
    static int        columns, startRow;
    static int        chickenColumn, chickenRow, furthestRow, hitTimer;
    static int        score, levelScore, moves, misses, bonuses;
    static int        page, pageTimer, place, entryLetter, lineY;
    static char[]     entryName = new char[3];
}
