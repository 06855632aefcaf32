/*
 * Runs a full-screen MIDP side-scrolling brawler laid out for a fixed 240×320 screen. One canvas
 * instance owns every image, the player record, ten reusable enemy slots, corpse and pickup
 * records, the tile map and a looping MIDI player. A background thread repeatedly calls update()
 * and then forces a repaint, with each pass taking at least 50 ms. Both update() and paint()
 * switch on the integer state: 20 splash, 11 menu, 12 about, 13 help, 10 loading, 0 stage intro, 1
 * play, and 2, 3 and 4 for the end screens. Key events only latch boolean flags that update()
 * consumes. Simulation and drawing share fields such as player.frame (x), player.maxWidth
 * (baseline y) and player.level (a per-action countdown), and several drawing methods also change
 * game state.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * Returns the single canvas and creates it on first use. With createNew true, an existing
     * instance is returned untouched. With false, an existing instance goes through resetGame,
     * which rewinds stage, player and enemies and switches to the loading state, so the caller
     * gets a fresh game on the same object. initState is set to 1 on every path except returning
     * an existing instance with createNew true. The method is synchronized, so two threads cannot
     * both see a null instance and build two canvases.
     */
    public static synchronized GameCanvas getInstance(boolean createNew) {
        if (createNew) {
            if (instance == null) {
                initState = 1;
                instance = new GameCanvas();
            }
            return instance;
        }
        else {
            if (instance != null) {
                instance.resetGame();
                initState = 1;
            }
            else {
                initState = 1;
                instance = new GameCanvas();
            }
            return instance;
        }

    }

    /**
     * The one canvas handed out by getInstance; the constructor is private, so getInstance is the
     * only way to obtain it.
     */
    private static GameCanvas instance;

    /**
     * Builds the canvas in the splash state. It loads the splash and menu pictures and sets fixed
     * layout values. It then creates the player, the stage-1 map and the enemy and obstacle pools,
     * starts the game thread and opens the background MIDI track. Image and media failures are
     * printed and otherwise ignored, which leaves the affected fields null.
     */
    private GameCanvas() {
        // 全屏
        setFullScreenMode(true);

        // State 20 is the splash sequence; paint moves on to the title menu (state 11) once tick
        // passes 59.
        state = 20;

        // 加载图片
        try {
            // All seven loads share one try block, so an IOException on any file skips the loads
            // after it and leaves those fields null; drawTitle reloads titleImage lazily if it is
            // missing.
            logo = Image.createImage("/40logo.png");
            cpImage = Image.createImage("/cp.png");
            splash = Image.createImage("/sp.png");
            addImage = Image.createImage("/add100.png");
            titleImage = Image.createImage("/title.png");
            upArrowImage = Image.createImage("/up.png");
            menuImage = Image.createImage("/menu.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Menu entries are indexed by menuIndex: 0 start, 1 help, 2 about, 3 and 4 the two sound
        // rows, 5 exit, 6 return to game. These strings are never drawn; the visible menu comes
        // from menuImage. Only the array length matters here: the full 7, or 7 − 1, feeds the
        // wrap-around arithmetic in keyPressed and handleMenuSelect.
        menuItems = new String[]{
            "开始游戏", "游戏帮助",
            "关于游戏", "声音开启",
            "声音关闭", "退出游戏"
                    , "返回游戏"};
        // Small bold proportional font, selected before the splash and title screens are drawn.
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // menuCursorY starts at 166, the row of menu index 0. Throughout the menu code the cursor
        // is kept at 166 − 13 × menuIndex, so index 3 sits at 127, index 4 at 114 and index 6 at
        // 88.
        cursorX = 10;
        menuCursorY = 166;
        menuX = 90;
        // Most drawing code uses these fixed 240×320 values rather than getWidth()/getHeight(),
        // and the pixel offsets everywhere are tuned to them.
        screenWidth = 240;
        screenHeight = 320;

        // The player's state lives in a GameConfig whose fields this class uses in its own way.
        // frame is the x position and maxWidth the baseline y. level is the countdown of the
        // current action and mode the facing (1 means right, drawn unmirrored). delay is the enemy
        // kind the player has turned into, with 0 meaning the base form.
        player = new GameConfig();
        // While this is true, walking right past mid-screen scrolls the map. updatePlayer sets it
        // false at each 240-pixel screen boundary to hold the camera for a wave, and updateEnemies
        // sets it back once enemiesLeft reaches 0.
        scrolling = true;
        stageIndex = 1;

        random = new Random();

        // The map file name is built from the stage number, so stage 1 reads "1.map"; update() and
        // resetGame rebuild the name the same way for later stages.
        map = new TileMap(stageIndex + ".map");

        // The loop starts at once. In state 20, update() only advances tick and paint() uses only
        // the splash images, which are already loaded at this point.
        gameThread = new Thread(this);
        gameThread.start();

        // These tables are filled during the loading state. enemyImages holds nine frames for each
        // of five enemy kinds at 9 × (kind − 1) + frame. itemImages holds effects and pickups.
        // uiImages holds HUD portraits: index 0 is the player and 1–5 the enemy kinds.
        uiImages = new Image[6];
        actorImages = new Image[22];
        enemyImages = new Image[45];
        itemImages = new Image[12 + 4];

        enemies = null;
        // Ten reusable enemy slots. A slot with kind 0 is free: updates and drawing skip it, and
        // spawnEnemy fills the first free one.
        enemies = new Player2[10];
        for (int i1 = 0; i1 < enemies.length; i1++) {
            enemies[i1] = new Player2();
        }

        obstacles = null;
        // Pickup records. The reset and stage-change code place indices 0 and 1 at world x 250 and
        // 600, and drawObstacles draws those two.
        obstacles = new SpriteState[3];
        for (int i2 = 0; i2 < obstacles.length; i2++)
        {
            obstacles[i2] = new SpriteState();
        }

        corpses = null;
        // Corpse entries stay null until an enemy dies; updateEnemies creates each one, and
        // drawCorpses reads only the first corpseCount of them.
        corpses = new SpriteState[10];

        // The stream is static, so it is opened only once even if a later canvas is constructed.
        if (midiStream == null) {
            midiStream =
                    this.getClass().getResourceAsStream("/1.mid");
        }


        try {
            // Creates a MIDI player for the bundled track. On failure the static midiPlayer keeps
            // its previous value, null the first time, and the catch-all around start() below
            // absorbs the resulting exception.
            midiPlayer =
                    Manager.createPlayer(midiStream, "audio/midi");


        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (MediaException e) {
            e.printStackTrace();
        }

        // A loop count of −1 makes the track repeat until stopped. Errors are swallowed so that a
        // device without MIDI playback still runs, silently.
        if (musicOn) {
            try {
                midiPlayer.setLoopCount(-1);
                midiPlayer.start();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Runs when the canvas becomes visible again. Key releases that happened while it was hidden
     * never reached keyReleased, so a movement flag could stay true and keep driving the player;
     * clearing them avoids that. paused is cleared too, so play resumes without the pause banner.
     * Music restarts when it is enabled.
     */
    protected void showNotify() {
        softLeftPressed = softRightPressed = upPressed = downPressed
                = leftPressed = rightPressed = firePressed = key0Pressed
                = key1Pressed = key3Pressed
                = paused = false;

        if (GameCanvas.musicOn) {
            try {
                midiPlayer.setLoopCount(-1);
                midiPlayer.start();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Runs when the canvas is hidden. It pauses the game, so update() skips player and enemy
     * steps. It drops held keys for the same reason as showNotify, and stops the music if it is
     * enabled.
     */
    protected void hideNotify() {
        paused = true;
        softLeftPressed = softRightPressed = upPressed = downPressed
                = leftPressed = rightPressed = firePressed = key0Pressed
                = key1Pressed = key3Pressed
                = false;
        if (GameCanvas.musicOn) {
            try {
                midiPlayer.stop();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * stopMusic and startMusic record in musicPlaying what was last requested, so paint can
     * compare it with musicOn and call whichever is needed once after a change.
     */
    private void stopMusic() {
        if (midiPlayer != null) {
            try {
                midiPlayer.stop();
            }
            catch (MediaException ex) {
                // ignore
            }
        }
        musicPlaying = false;
    }

    private void startMusic() {
        if (midiPlayer != null) {
            try {
                midiPlayer.setLoopCount(-1);
                midiPlayer.start();
            }
            catch (Exception e) {
            }
        }
        musicPlaying = true;
    }

    /** 主绘图函数 */
    protected void paint(Graphics g) {

        // musicOn is flipped by the menu's sound rows. Reconciling it here once per frame starts
        // or stops the track on the frame after the change, without the menu code touching the
        // player.
        if(!musicOn && musicPlaying) {
            stopMusic();
        }
        if(musicOn && !musicPlaying) {
            startMusic();
        }


        // Each state draws its own screen. The flying heal drop after the switch is drawn whatever
        // the state.
        switch (state) {
            // 显示开始画面
            case 0:
                // Stage intro, shown after loading and between stages until update() sees the left
                // soft key or fire.
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(stageTitleImage, 0, 0, g.TOP | g.LEFT);
                g.drawImage(stageBackground, screenWidth / 2, screenHeight / 2 - 18, Graphics.HCENTER | Graphics.TOP);
                // stageNameImage is treated as three bands stacked vertically. The 31-pixel clip
                // exposes one band, and each later stage raises the image by a further third of
                // its height. For a 93-pixel image, stage 2 moves it up 31 pixels, so its second
                // band falls inside the clip.
                g.setClip(0, screenHeight / 2 - 58, 180, 31);
                if (stageIndex == 1) {
                    g.drawImage(stageNameImage, screenWidth / 2, screenHeight / 2 - 58, Graphics.HCENTER | Graphics.TOP);
                }
                if (stageIndex == 2) {
                    g.drawImage(stageNameImage, screenWidth / 2, screenHeight / 2 - 58 - stageNameImage.getHeight() / 3, Graphics.HCENTER | Graphics.TOP);
                }
                if (stageIndex == 3) {
                    g.drawImage(stageNameImage, screenWidth / 2, screenHeight / 2 - 58 - stageNameImage.getHeight() / 3 * 2, Graphics.HCENTER | Graphics.TOP);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                // The same three-band selection is applied to itemImages[8], through a 12-pixel
                // clip below the centre.
                g.setClip(0, screenHeight / 2 + 19, 180, 12);
                if (stageIndex == 1) {
                    g.drawImage(itemImages[8], screenWidth / 2, screenHeight / 2 + 19, Graphics.HCENTER | Graphics.TOP);
                }
                if (stageIndex == 2) {
                    g.drawImage(itemImages[8], screenWidth / 2, screenHeight / 2 + 19 - itemImages[8].getHeight() / 3, Graphics.HCENTER | Graphics.TOP);
                }
                if (stageIndex == 3) {
                    g.drawImage(itemImages[8], screenWidth / 2, screenHeight / 2 + 19 - itemImages[8].getHeight() / 3 * 2, Graphics.HCENTER | Graphics.TOP);
                }
                // Each clip is reset to the full screen afterwards; later drawing in this frame,
                // including the heal drop after the switch, would otherwise be cut to the last
                // band.
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setClip(9, screenHeight - 30, 30, 15);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;

            // 显示游戏中的画面
            case 1:
                // Play screen, drawn back to front: tiles, pickups, corpses and HUD first, then
                // actors in depth order, then effects, the pause banner and the tutorial on top.
                drawBackground(g);
                drawObstacles(g);
                drawCorpses(g);
                drawHud(g);

                // Draws actors in depth order by sweeping baseline y from 140 to 209 and drawing
                // whatever stands on each row, so an actor lower on screen covers one above it.
                // For example, an enemy at y 150 is drawn before a player at y 160. Actors outside
                // this range are not drawn. When the player and an enemy share a row, playerBelow
                // decides the order: false draws the player after the enemies, true draws it
                // before them.
                for (int i = 140; i < 210; i++) {
                    if (playerBelow == false) {
                        for (int j = 0; j < enemies.length; j++) {
                            if (enemies[j].kind != 0) {
                                if (enemies[j].experience == i) {
                                    drawEnemy(j, g);
                                }
                            }
                        }
                        // player.delay holds the kind of enemy the player has become; 0 means the
                        // base form with its own sprites.
                        if (player.maxWidth == i) {
                            if (player.delay == 0) {
                                drawPlayer(g);
                            }
                            else {
                                drawTransformedPlayer(g);
                            }
                        }
                    }
                    else {
                        if (player.maxWidth == i) {
                            if (player.delay == 0) {
                                drawPlayer(g);
                            }
                            else {
                                drawTransformedPlayer(g);
                            }
                        }
                        for (int k = 0; k < enemies.length; k++) {
                            if (enemies[k].kind != 0) {
                                if (enemies[k].experience == i) {
                                    drawEnemy(k, g);
                                }
                            }
                        }
                    }
                }


                if (slashActive) {
                    drawSlash(g, slashX, slashY);
                }
                // Zeroing an inactive blade keeps its y at 0, far above the enemy rows near y 150,
                // so the blade hit test in updateEnemies cannot match it.
                if (projectileActive) {
                    drawProjectile(g);
                }
                else {
                    projectileX = 0;
                    projectileY = 0;
                }
                // The pause banner is drawn over the frozen scene; update() skips player and enemy
                // steps while paused is set.
                if (paused) {
                    g.setColor(0x000000);
                    g.fillRect(0, screenHeight / 2 - 10, screenWidth, 30);
                    g.setColor(0xffffff);
                    g.drawString("暂停，右软键返回", screenWidth / 2, screenHeight / 2 - 8,
                            Graphics.HCENTER | Graphics.TOP);
                }

                // drawDialog advances dialogProgress by one per frame and jumps to the next
                // multiple of 100 when fire is pressed, so the tips stay up for at most 300 frames
                // here. After that, dialogDone is set and the tutorial is no longer drawn.
                if (dialogProgress < 300) // 如果对话进程小于300
                {
                    drawDialog(g, 1);
                }
                else {
                    dialogDone = true;
                }
                break;

            // 通关画面
            case 2:
                // Each of the three end screens shows a different band of stageImage through a
                // narrow clip; the screens differ only in their offsets and clip sizes.
                g.setColor(0x000000);
                g.setClip(0, screenHeight / 2 - 8, 176, 20);
                g.drawImage(stageImage, screenWidth / 2 - 3, screenHeight / 2 - 8 - 50,
                        Graphics.HCENTER | Graphics.TOP);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;

            // 游戏结束画面
            case 3:
                g.setColor(0x000000);
                g.setClip(0, screenHeight / 2 - 8, 195, 20);
                g.drawImage(stageImage, screenWidth / 2, screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;

            // 过关画面
            case 4:
                g.setColor(0x000000);
                g.setClip(0, screenHeight / 2 - 8, (180) - 3, 26);
                g.drawImage(stageImage, 88, screenHeight / 2 - 8 - 20 + 2 - 3,
                        Graphics.HCENTER | Graphics.TOP);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;

            // Loading bar: an orange 100×8 frame at x 70, y 190, with a white fill of loadStep ×
            // 19 pixels inside it. At loadStep 3 the fill is 57 of the 98 inner pixels. Drawing
            // stops once loadStep reaches 6, by which time update() has left this state.
            case 10:
                if (loadStep < 6) {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(0xffa800);
                    g.fillRect((screenWidth - 100) / 2, (screenHeight - 40) / 2 + 10 + (40), 100, 8);
                    g.setColor(0xffffff);
                    g.fillRect((screenWidth - 100) / 2 + 1, (screenHeight - 40) / 2 + (40) + 11, loadStep * 19, 6);
                }
                break;
            // 显示标题画面
            case 11:
                // Title menu: the full clip is restored before clearing and drawing the title
                // picture, the blinking arrows and the menu strip.
                g.setClip(0, 0, getWidth(), getHeight());
                g.setFont(font);
                clearScreen(g);
                drawTitle(g);
                drawMenuArrows(g);
                drawMenuImage(g);
                break;

            case 12:
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffffff);
                g.drawString("关于", screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawString("某某游戏", screenWidth / 2, 30, Graphics.HCENTER | Graphics.TOP);
                g.drawString("开发工作室", screenWidth / 2, 60, Graphics.HCENTER | Graphics.TOP);
                g.drawString("客服电话", screenWidth / 2, 90, Graphics.HCENTER | Graphics.TOP);
                g.drawString("000-00000000", screenWidth / 2, 120, Graphics.HCENTER | Graphics.TOP);
                g.drawString("客服邮箱", screenWidth / 2, 150, Graphics.HCENTER | Graphics.TOP);
                g.drawString("service@studio.example", screenWidth / 2, 180, Graphics.HCENTER | Graphics.TOP);
                g.drawString("返回", screenWidth - 30, 290, Graphics.HCENTER | Graphics.TOP);
                break;
            // Help screen listing the controls handled in keyPressed and updatePlayer; the right
            // soft key returns to the menu.
            case 13:
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffffff);
                g.drawString("帮助", screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                g.drawString("上键或2：向上移动", screenWidth / 2, 30, Graphics.HCENTER | Graphics.TOP);
                g.drawString("左键或4：向左移动", screenWidth / 2, 60, Graphics.HCENTER | Graphics.TOP);
                g.drawString("右键或6：向右移动", screenWidth / 2, 90, Graphics.HCENTER | Graphics.TOP);
                g.drawString("下键或8：向下移动", screenWidth / 2, 120, Graphics.HCENTER | Graphics.TOP);
                g.drawString("确定键或5：攻击", screenWidth / 2, 150, Graphics.HCENTER | Graphics.TOP);
                g.drawString("数字*键:重击", screenWidth / 2, 180, Graphics.HCENTER | Graphics.TOP);
                g.drawString("返回", screenWidth - 30, 290, Graphics.HCENTER | Graphics.TOP);
                break;
            // Splash sequence timed by tick, which update() advances once per loop pass of at
            // least 50 ms. The first image shows for ticks 0–29 and the second for 30–59, then the
            // title menu takes over.
            case 20:
                g.setFont(font);
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (tick < 30) {
                    g.drawImage(logo, (getWidth() - logo.getWidth()) / 2, (getHeight() - logo.getHeight())
                            / 2, 0);
                }
                else if (tick < 60) {
                    g.drawImage(splash, (getWidth() - splash.getWidth()) / 2 - 5,
                            (getHeight() - splash.getHeight()) / 2, 0);
                    g.setColor(0, 255, 0);
                }
                else {
                    // Dropping the only references to the splash images before System.gc() lets
                    // their memory be reclaimed ahead of the game images. drawTitle clears
                    // titleRedraw again.
                    logo = null;
                    splash = null;
                    cpImage = null;

                    System.gc();
                    titleRedraw = true;
                    state = 11;
                }
                break;
        }

        // A heal launches a blood drop from the player: drawPlayer's action 12 sets bloodEffectX/Y
        // and effectVelocity. Each frame moves the drop by the velocity before drawing it, and
        // drawing stops once y is no longer positive. From (100, 160) the velocity is (−10, −18),
        // so y runs 160, 142, … 16, −2 and the drop is drawn nine times after its last restart.
        if (bloodEffectY > 0) {
            g.drawImage(itemImages[1], bloodEffectX += effectVelocity[0], bloodEffectY += effectVelocity[1], 0);
            bloodShown = true;
            bloodStartTick = tick;
        }
        else {
            // Afterwards, on even ticks for 20 ticks after the drop last moved, a second blood
            // image flashes at x 21, the left edge of the player's bar. bloodShown keeps this
            // flash from appearing before the first heal.
            if ((state == 1) && (tick % 2 == 0)) {
                if ((bloodShown) && (tick - bloodStartTick < 20)) {
                    g.drawImage(bloodImage2, -50 + 94 + playerBarX, healthBarY + 20 + 1, 0);
                }
            }
        }
    }

    /**
     * Fills the whole 240×320 area with black before the title picture is drawn.
     */
    private void clearScreen(Graphics g) {

        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * titleTick climbs to 100 and then holds. titleFrame steps on each tick where titleTick % 5 ==
     * 1 and wraps from 3 to 0, so it cycles 0, 1, 2 only while titleTick is still rising.
     */
    private void drawTitle(Graphics g) {
        titleTick = titleTick != 100 ? titleTick + 1 : titleTick;
        titleFrame = (titleTick % 5) == 1 ? titleFrame + 1 : titleFrame;
        titleFrame = titleFrame == 3 ? 0 : titleFrame;

        // Reloads the title picture if the constructor's load failed, so the menu can still be
        // drawn.
        if (titleImage == null) {
            try {
                titleImage = Image.createImage("/title.png");
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        }

        titleRedraw = false;

        g.drawImage(titleImage, 0, 0, g.TOP | g.LEFT);
    }

    /**
     * The arrows show on 3 of every 9 ticks (tick % 9 in 0–2), which makes them blink. The second
     * draw places the image 8 pixels left of its clip, so that clip exposes the image's columns
     * 8–15 instead of 0–7.
     */
    private void drawMenuArrows(Graphics g) {
        if ((tick % 9 / 3) == 0) {
            g.setClip(78, 290, 8, 13);
            g.drawImage(upArrowImage, 78, 290, g.TOP | g.LEFT);

            g.setClip(150, 290, 8, 13);
            g.drawImage(upArrowImage, 142, 290, g.TOP | g.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * menuImage is used as a vertical strip of 13-pixel rows. The image top is placed at
     * menuCursorY + 124 behind a 13-pixel clip at y 290, so the row shown follows the cursor. At
     * menuCursorY 166 (index 0) the top sits at 290 and row 0 shows; at 153 (index 1) it moves up
     * 13 and the next row shows.
     */
    private void drawMenuImage(Graphics g) {
        g.setClip(0, 290, screenWidth, 13);
        g.drawImage(menuImage, menuX - 26 - 4 + 32, menuCursorY + 24 + 100, g.TOP | g.LEFT);

    }

    /**
     * Carries out the highlighted entry. The two sound rows act as a toggle: choosing one flips
     * musicOn and moves both index and cursor onto the other row, keeping menuCursorY = 166 − 13 ×
     * menuIndex. The index wraps over all seven entries when menuWrap is set, which happens when
     * the menu is opened from play, and over the first six otherwise.
     */
    private void handleMenuSelect() {
        switch (menuIndex) {
            // 选择“声音关闭”
            case 4:
                // The row at y 114 (index 4) turns music on and moves to index 3 at y 127, the
                // sound row left reachable while music is on. Without wrap: 4 − 1 = 3, and (3 + 6)
                // % 6 = 3.
                menuCursorY = 127;
                if (menuWrap) {
                    menuIndex--;
                    menuIndex = (menuIndex + menuItems.length) % menuItems.length;
                }
                else {
                    menuIndex--;
                    menuIndex = (menuIndex + menuItems.length - 1) % (menuItems.length - 1);
                }
                musicOn = true;
                break;

            // 选择“声音开启”
            case 3:
                // The row at y 127 (index 3) turns music off and moves to index 4 at y 114; with
                // wrap, (4 + 7) % 7 = 4.
                menuCursorY = 114;
                if (menuWrap) {
                    menuIndex++;
                    menuIndex = (menuIndex + menuItems.length) % menuItems.length;
                }
                else {
                    menuIndex++;
                    menuIndex = (menuIndex + menuItems.length - 1) % (menuItems.length - 1);
                }
                musicOn = false;
                break;
            // 选择“开始游戏”
            case 0:
                // A new game goes through resetGame, which ends in the loading state; loadStep is
                // zeroed so the loading steps run again from the start.
                loadStep = 0;
                fromGameOver = false;
                resetGame();
                break;
            // 选择“游戏帮助”
            case 1:
                state = 13;
                break;
            // 选择“返回游戏”
            case 6:
                // After a game over (fromGameOver is set in update's state 3), this entry starts a
                // new game like index 0; otherwise it resumes the play state as it was left.
                if (fromGameOver) {
                    loadStep = 0;
                    fromGameOver = false;
                    resetGame();
                }
                else {
                    state = 1;
                }
                break;

            // Asks the application manager to end the MIDlet through the static midlet reference
            // held by the application class.
            case 5:
                KingoffMidlet.midlet.notifyDestroyed();
                break;
            // 选择"关于游戏"
            case 2:
                // Switches to the about screen, whose right soft key leads back here.
                state = 12;
                break;
        }
    }

    /**
     * Clears every latched key. drawDialog calls it at the end of each tutorial frame, so a press
     * made while the tips are up stays set for at most one update and is not carried into play
     * afterwards.
     */
    private void resetInput() {
        key1Pressed = key3Pressed = key0Pressed = upPressed = downPressed = leftPressed = rightPressed = firePressed = softLeftPressed = softRightPressed
                = hashPressed = starPressed = false;
    }

    /**
     * Row 1 draws 10 pixels below the centre and row 2 15 pixels above it. Any other row value
     * leaves y at 0, the top of the screen.
     */
    private void drawDialogText(Graphics g, int row, String text) {
        int y = 0;

        switch (row) {
            case 1:
                y = screenHeight / 2 + 10;
                break;

            case 2:
                y = screenHeight / 2 - 15;
                break;

            default:
                break;
        }
        g.setColor(255, 255, 255);
        g.drawString(text, screenWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Shows one of three five-page texts (type 1 tips, 2 skills, 3 about) over a backdrop image,
     * with a marker image on most pages. Each page lasts 100 counts of dialogProgress, and fire
     * jumps to the next boundary. At 150, the increment gives 151, fire sets it to 200, and the
     * next frame shows the third page at 201.
     */
    private void drawDialog(Graphics g, int type) {
        g.setColor(255, 255, 255);
        g.drawString("5键跳过", screenWidth / 2, screenHeight - 30, Graphics.HCENTER | Graphics.TOP);

        // Progress stops at 500, past the last page, so from then on only the skip hint is drawn.
        if (dialogProgress < 500) {
            dialogProgress++;
        }

        switch (type) {
            case 1:
                if (dialogProgress < 100) {
                    if (firePressed) {
                        dialogProgress = 100;
                    }

                    // dialogStartTick records the tick at which the first page began, on the frame
                    // where progress first reaches 1.
                    if (dialogProgress == 1) {
                        dialogStartTick = tick;
                    }

                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, tipTexts[0]);

                }
                else if (dialogProgress < 200) {
                    if (firePressed) {
                        dialogProgress = 200;
                    }

                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, tipTexts[1]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 73, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 300) {
                    if (firePressed) {
                        dialogProgress = 300;
                    }

                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 2, tipTexts[2]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 12, screenHeight / 2 + 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 400) {
                    if (firePressed) {
                        dialogProgress = 400;
                    }

                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, tipTexts[3]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 73, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 500) {
                    if (firePressed) {
                        dialogProgress = 500;
                    }

                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 2, tipTexts[4]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 12, screenHeight / 2 + 20, Graphics.TOP | Graphics.LEFT);

                }
                break;

            case 2:
                if (dialogProgress < 100) {
                    if (firePressed) {
                        dialogProgress = 100;
                    }

                    if (dialogProgress == 1) {
                        dialogStartTick = tick;
                    }

                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, skillTexts[0]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 73, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 200) {
                    if (firePressed) {
                        dialogProgress = 200;
                    }

                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, skillTexts[1]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 73, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 300) {
                    if (firePressed) {
                        dialogProgress = 300;
                    }

                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 2, skillTexts[2]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 12, screenHeight / 2 + 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 400) {
                    if (firePressed) {
                        dialogProgress = 400;
                    }

                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, skillTexts[3]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 73, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 500) {
                    if (firePressed) {
                        dialogProgress = 500;
                    }
                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, skillTexts[4]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 73, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);

                }
                break;

            case 3:
                if (dialogProgress < 100) {
                    if (firePressed) {
                        dialogProgress = 100;
                    }

                    if (dialogProgress == 1) {
                        dialogStartTick = tick;
                    }

                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, aboutTexts[0]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 73, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 200) {
                    if (firePressed) {
                        dialogProgress = 200;
                    }
                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, aboutTexts[1]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 73, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 300) {
                    if (firePressed) {
                        dialogProgress = 300;
                    }
                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 2, aboutTexts[2]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 12, screenHeight / 2 + 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 400) {
                    if (firePressed) {
                        dialogProgress = 400;
                    }
                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, aboutTexts[3]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 73, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);

                }
                else if (dialogProgress < 500) {
                    if (firePressed) {
                        dialogProgress = 500;
                    }
                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    drawDialogText(g, 1, aboutTexts[4]);
                    g.drawImage(uiImages[0], screenWidth / 2 - 73, screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);

                }
                break;
        }

        resetInput();
    }

    /**
     * Plays the slash burst by stacking frames without clearing them. slashFrame starts at 6 and
     * drops before each draw: itemImages[2] appears from 5, [3] from 3, [4] from 1 and [5] at −1,
     * after which the effect resets. That is seven frames, each repeating every layer reached so
     * far.
     */
    private void drawSlash(Graphics g, int x, int y) {
        slashFrame--;
        if (slashFrame < 6)
        {
            g.drawImage(itemImages[2], x, y, Graphics.TOP | Graphics.LEFT);
        }
        if (slashFrame < 4)
        {
            g.drawImage(itemImages[3], x, y, Graphics.TOP | Graphics.LEFT);
        }
        if (slashFrame < 2)
        {
            g.drawImage(itemImages[4], x, y, Graphics.TOP | Graphics.LEFT);
        }
        if (slashFrame < 0)
        {
            g.drawImage(itemImages[5], x, y, Graphics.TOP | Graphics.LEFT);
        }
        if (slashFrame == -1) {
            slashFrame = 0;
            slashActive = false;
        }
    }

    /**
     * Flies the thrown blade 4 pixels per frame during paint, so its speed follows the frame rate
     * rather than update(). When facingChanged is set, the direction is taken once from the
     * player's facing and the flag is cleared; otherwise projectileLeft keeps its earlier value
     * and the blade holds course.
     */
    private void drawProjectile(Graphics g) {
        if ((player.mode == 1) && (facingChanged)) {
            projectileLeft = false;
            facingChanged = false;
        }
        if ((player.mode != 1) && (facingChanged)) {
            projectileLeft = true;
            facingChanged = false;
        }
        if (projectileLeft) {
            drawMirrored(g, itemImages[1], projectileX -= 4, projectileY, 0, 1);
        }
        else {
            g.drawImage(itemImages[1], projectileX += 4, projectileY, Graphics.LEFT | Graphics.TOP);
        }
        // Outside x −50 to 230 the blade is deactivated and reset to the origin, which also
        // disables its hit test.
        if ((projectileX < -50) || (projectileX > 230)) {
            projectileActive = false;
            projectileX = 0;
            projectileY = 0;
        }
    }

    private void drawPlaceholder(Graphics g, int x, int y, int frame) {
    }

    /**
     * Handles breakable pickups while drawing them. A pickup reacts only on the frame where a
     * quick attack (action 1) reaches countdown 5, and only when three more conditions hold. The
     * scrolled distance must lie within 90 pixels past its trigger (120 for the first, 430 for the
     * second). The player's y must be within 10 of the pickup's. The first qualifying hit breaks
     * the pickup open with a slash, and a later hit collects it. In enemy form, breaking and
     * collecting happen on the same hit.
     */
    private void drawObstacles(Graphics g) {
        switch (stageIndex) {
            default:
                for (int i = 0; i < obstacles.length; i++)
                {
                    // attackRange is assigned only for indices 0 and 1, so index 2 is tested with
                    // the 430 left from index 1.
                    if (i == 0) {
                        attackRange = 120;
                    }
                    else if (i == 1) {
                        attackRange = 430;
                    }

                    if (player.level == 5 && player.action == 1) {
                        if (Math.abs(scrollOffset) > attackRange && Math.abs(scrollOffset) < attackRange + 90) {
                            if (Math.abs(player.maxWidth - obstacles[i].y) < 10)
                            {
                                if (obstacles[i].item == 0) {
                                    if (scrollOffset % 2 == 0) {
                                        obstacles[i].item = 1;
                                    }
                                    else {
                                        obstacles[i].item = 1;
                                    }
                                    slashActive = true;
                                    slashFrame = 6;
                                    // The slash is drawn in screen coordinates, so the pickup's
                                    // world x is shifted by the map offset, as in the draw calls
                                    // below.
                                    slashX = obstacles[i].x + map.offsetX;
                                    slashY = obstacles[i].y;
                                    // Cancelling the attack means the base-form player must attack
                                    // again to collect; in enemy form the branch just below
                                    // collects at once.
                                    player.action = 0;

                                    if (player.delay != 0) { // 变身状态
                                        player.level = 6;
                                        player.action = 12;
                                        if (obstacles[i].item == 1) {
                                            // Heals by 50, capped at 100: 40 becomes 90, while 60
                                            // gives 100 because 110 is not below 100. Action 12
                                            // with countdown 6 plays the heal pose, which also
                                            // launches the blood drop.
                                            player.health = player.health + 50 < 100 ? player.health += 50 : 100;
                                        }
                                        else {
                                            player.health = player.health + 30 < 100 ? player.health += 30 : 100;
                                        }
                                        // item doubles as the itemImages index drawn for the
                                        // pickup, so setting it to 5 changes its picture. Lifting
                                        // it 130 pixels takes it out of reach of the 10-pixel y
                                        // test, so it cannot be collected again.
                                        obstacles[i].item = 5;

                                        obstacles[i].y -= 130;
                                    }
                                    // break leaves the whole loop, so at most one pickup changes
                                    // per frame.
                                    break;
                                }

                                if ((obstacles[i].item == 1)
                                        || (obstacles[i].item == 1 && player.action == 1 && !slashActive))
                                {
                                    player.level = 6;
                                    player.action = 12;
                                    if (obstacles[i].item == 1) {
                                        player.health = player.health + 50 < 100 ? player.health += 50 : 100;
                                    }
                                    else {
                                        player.health = player.health + 30 < 100 ? player.health += 30 : 100;
                                    }
                                    obstacles[i].item = 5;

                                    obstacles[i].y -= 130;
                                    break; // 跳出整个循环
                                }
                            }
                        }
                    }
                }
                g.drawImage(itemImages[obstacles[0].item], obstacles[0].x + map.offsetX, obstacles[0].y,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(itemImages[obstacles[1].item], obstacles[1].x + map.offsetX, obstacles[1].y,
                        Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    /**
     * Draws each corpse with frame 3 of its enemy kind, lifted by its recorded height and mirrored
     * unless facing is 1. A base-form player can stand on a corpse: within 10 pixels of its y and
     * inside the 50 pixels to the right of its x. Then the corpse's kind becomes touchedKind, and
     * for kinds other than 4 and 5 a prompt offers the transformation and # consumes the corpse.
     */
    private void drawCorpses(Graphics g) {
        for (int i = 0; i < corpseCount; i++) {
            if (corpses[i].facing == 1) {
                g.drawImage(enemyImages[9 * (corpses[i].kind - 1) + 3],
                        corpses[i].x, corpses[i].y - corpses[i].height, 0);

            }
            else {
                drawMirrored(g, enemyImages[9 * (corpses[i].kind - 1) + 3], corpses[i].x,
                        corpses[i].y - corpses[i].height,
                        0, 1);
            }

            if ((Math.abs(corpses[i].y - player.maxWidth) < 10) && (corpses[i].x < player.frame)
                    && (corpses[i].x + 50 > player.frame) && (player.delay == 0)) {
                touchedKind = corpses[i].kind; // 碰触到的敌人标记
                if (!transformed) //没有变身
                {
                    if (touchedKind != 4) {
                        if (touchedKind != 5) {
                            g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                            g.setColor(255, 255, 255);
                            g.drawString("按#键可以变身", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                            promptTimer = 0;
                        }
                    }
                }

                if (hashPressed) {
                    if (touchedKind != 4) {
                        if (touchedKind != 5) {
                            // Taking the corpse copies its height into player.spacing so the enemy
                            // sprite sits on the same baseline. The corpse is parked at x −200,
                            // where the proximity test cannot match it. Health rises by 20 only if
                            // it is 80 or less, so it stays within 100. The sprite switch itself
                            // happens when updatePlayer's action 9 ends and copies touchedKind
                            // into player.delay.
                            player.spacing = corpses[i].height;
                            corpses[i].x = -200;
                            transformed = true;
                            if (player.health <= 80) {
                                player.health = player.health + 20;
                            }
                            // With exactly one corpse on record, the revert hint below is armed
                            // for 50 frames.
                            if (corpseCount == 1) {
                                promptTimer = 50;
                            }
                        }
                    }
                }
            }
            else if (!transformed && promptTimer > 0 && dialogProgress == 500) {
                // Away from every corpse, the approach hint shows while promptTimer runs, but only
                // once the tutorial counter stands at 500.
                g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                g.setColor(255, 255, 255);
                g.drawString("离尸体近些可以变身", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                promptTimer--;
            }

            // After a transformation with a single corpse recorded, the hint about reverting with
            // # uses the same timer.
            if (transformed && corpseCount == 1) {
                if (promptTimer > 0) {
                    g.drawImage(itemImages[7], screenWidth / 2, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(255, 255, 255);
                    g.drawString("按#键可以复原", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                    promptTimer--;
                }
            }
        }
    }

    /**
     * Draws the visible part of the 24-pixel tile map over a black screen. The first column is
     * −offsetX / 24, and three tiles beyond the screen width cover partly visible ones. With
     * offsetX −100, columns 4 to 16 are drawn and column 4 lands at x 96 − 100 = −4. The tiles
     * layer is drawn first and the flags layer over it; both index tileImages, with 0 meaning an
     * empty cell. Indices outside the map are skipped.
     */
    private void drawBackground(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The strip is drawn before the tiles, so tiles cover it wherever they overlap.
        g.drawImage(addImage, 0, 160 + 54, Graphics.TOP | Graphics.LEFT);

        int horizontalRepeat = 0;
        int verticalRepeat = 0;
        int startTileX = -map.offsetX / 24;
        int startTileY = -map.offsetY / 24;
        int endTileY = (-map.offsetY / 24) + (screenHeight / 24) + 2 + 1;
        int endTileX = (-map.offsetX / 24) + (screenWidth / 24) + 2 + 1;
        int x = 0;
        int y = 0;
        int mapOffsetX = map.offsetX;
        int mapOffsetY = map.offsetY;
        int mapWidth = map.width;
        int mapHeight = map.height;

        for (verticalRepeat = startTileY; verticalRepeat < endTileY; verticalRepeat++) {
            if ((verticalRepeat >= 0) && (verticalRepeat < mapHeight)) {
                for (horizontalRepeat = startTileX; horizontalRepeat < endTileX; horizontalRepeat++) {
                    if ((horizontalRepeat >= 0) && (horizontalRepeat < mapWidth)) {
                        if (map.tiles[horizontalRepeat][verticalRepeat] != 0) {
                            x = 24 * horizontalRepeat + mapOffsetX;
                            y = 24 * verticalRepeat + mapOffsetY;
                            g.drawImage(tileImages[map.tiles[horizontalRepeat][verticalRepeat]], x, y, 0);
                        }
                        if (map.flags[horizontalRepeat][verticalRepeat] != 0) {
                            x = 24 * horizontalRepeat + mapOffsetX;
                            y = 24 * verticalRepeat + mapOffsetY;
                            g.drawImage(tileImages[map.flags[horizontalRepeat][verticalRepeat]], x, y, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns one step from (x0, y0) toward (x, y). The longer axis moves 9 and the shorter one 9
     * × short / long with integer truncation, both multiplied by speed. From (100, 160) toward
     * (10, 10), dy 150 exceeds dx 90, so y gets −9 and x gets −(810 / 150) = −5; with speed 2 the
     * result is (−10, −18). Division happens only when one axis is strictly longer, so equal
     * distances give ±9 on both axes, and a zero distance gives (9, 9) × speed.
     */
    public int[] computeVelocity(int x0, int y0, int x, int y, int speed) {
        int velX = 0;
        int velY = 0;
        int newSpeed = 9;

        if (Math.abs(x0 - x) > Math.abs(y0 - y)) {
            velX = x < x0 ? velX -= newSpeed : (velX += newSpeed);
            velY = y < y0 ? velY -= Math.abs(y0 - y) * newSpeed / Math.abs(x0 - x)
                    : (velY += Math.abs(y0 - y) * newSpeed / Math.abs(x0 - x));
        }
        else if (Math.abs(x0 - x) < Math.abs(y0 - y)) {
            velY = y < y0 ? velY -= newSpeed : (velY += newSpeed);
            velX = x < x0 ? velX -= Math.abs(x0 - x) * newSpeed / Math.abs(y0 - y)
                    : (velX += Math.abs(x0 - x) * newSpeed / Math.abs(y0 - y));
        }
        else {
            velY = y < y0 ? velY -= newSpeed : (velY += newSpeed);
            velX = x < x0 ? velX -= newSpeed : (velX += newSpeed);
        }

        return new int[]{velX * speed, velY * speed};

    }

    /**
     * Draws the base-form player for the current action. Facing right (mode 1) draws the sprite as
     * it is; otherwise drawMirrored flips it, sometimes with an x shift to keep the body aligned.
     * The countdown player.level picks the frame in bands. For the quick attack it starts at 12,
     * so 12–10 use actorImages[1], 9–7 [2], 6–4 [3] and 3–0 [5]. The sprite's top is maxWidth −
     * spacing.
     */
    private void drawPlayer(Graphics g) {
        if ((player.blinkTimer > 0) && ((tick % 6) / 3 == 0)) {
        }
        switch (player.action) {
            case 0:
                // Idle clears comboCount, so the walking combo in updatePlayer completes only
                // while movement is held without a break into idle.
                comboCount = 0;

                if (effectPending) {
                    if (player.mode != 1) {
                        drawMirrored(g, itemImages[1], player.frame - 15, player.maxWidth - player.spacing + 5, 0, 1);
                    }
                    else {
                        g.drawImage(itemImages[1], player.frame - 15, player.maxWidth - player.spacing + 5, Graphics.LEFT
                                | Graphics.TOP);
                    }
                }

                if (player.mode == 1) {
                    g.drawImage(actorImages[12], player.frame, player.maxWidth - player.spacing, 0);
                }
                else {
                    drawMirrored(g, actorImages[12], player.frame, player.maxWidth - player.spacing, 0, 1);
                }

                break;

            case 1:
                // Recomputed on every attack frame; this shared velocity is also what the heal
                // drop in paint moves by.
                effectVelocity = computeVelocity(player.frame, player.maxWidth, 10, 10, 2);

                if (effectPending) {
                    effectPending = false;

                    projectileActive = true;
                    projectileX = player.frame;
                    projectileY = player.maxWidth - player.spacing + 15;
                }

                // The flag is cleared before the test below, so the normal attack frames are the
                // ones drawn.
                if (enemyAttacking) {
                    enemyAttacking = false;
                }

                if (!enemyAttacking) {
                    if (player.mode != 1) {
                        if (player.level <= 3) {
                            drawMirrored(g, actorImages[5], player.frame - 30, player.maxWidth - player.spacing, 0,
                                    1);
                        }
                        else if (player.level > 3 && player.level <= 6) {
                            drawMirrored(g, actorImages[3], player.frame - 5, player.maxWidth - player.spacing, 0,
                                    1);
                        }
                        else if (player.level > 6 && player.level <= 9) {
                            drawMirrored(g, actorImages[2], player.frame - 5, player.maxWidth - player.spacing, 0,
                                    1);
                        }
                        else if (player.level > 9 && player.level <= 12) {
                            drawMirrored(g, actorImages[1], player.frame - 5, player.maxWidth - player.spacing, 0,
                                    1);
                        }
                    }
                    else {
                        if (player.level <= 3) {
                            g.drawImage(actorImages[5], player.frame, player.maxWidth - player.spacing, 0);
                        }
                        else if (player.level > 3 && player.level <= 6) {
                            g.drawImage(actorImages[3], player.frame, player.maxWidth - player.spacing, 0);
                        }
                        else if (player.level > 6 && player.level <= 9) {
                            g.drawImage(actorImages[2], player.frame, player.maxWidth - player.spacing, 0);
                        }
                        else if (player.level > 9 && player.level <= 12) {
                            g.drawImage(actorImages[1], player.frame, player.maxWidth - player.spacing, 0);
                        }
                    }
                }
                else {
                    if (player.level <= 3) {
                        drawMirrored(g, actorImages[22], player.frame, player.maxWidth - player.spacing, 0, 1);
                        enemyHit = false;
                    }
                    else if (player.level > 3 && player.level <= 6) {
                        drawMirrored(g, actorImages[23], player.frame - 5, player.maxWidth - player.spacing, 0, 1);
                    }
                    else if (player.level > 6 && player.level <= 9) {
                        drawMirrored(g, actorImages[22], player.frame - 5, player.maxWidth - player.spacing, 0, 1);
                    }
                    else if (player.level > 9 && player.level <= 12) {
                        drawMirrored(g, actorImages[23], player.frame - 5, player.maxWidth - player.spacing, 0, 1);
                    }
                }
                break;

            // Walking cycles actorImages[9]–[11] by tick % 3.
            case 2:
                if (!effectPending) {
                    if (player.mode != 1) {
                        drawMirrored(g, actorImages[9 + tick % 3], player.frame, player.maxWidth - player.spacing, 0, 1);
                    }
                    else {
                        g.drawImage(actorImages[9 + tick % 3], player.frame, player.maxWidth - player.spacing, Graphics.LEFT
                                | Graphics.TOP);
                    }
                }
                else {
                    if (player.mode != 1) {
                        drawMirrored(g, itemImages[1], player.frame - 15, player.maxWidth - player.spacing + 5, 0, 1);
                    }
                    else {
                        g.drawImage(itemImages[1], player.frame - 15, player.maxWidth - player.spacing + 5, Graphics.LEFT
                                | Graphics.TOP);
                    }

                    if (player.mode != 1) {
                        if (player.level <= 2) {
                            drawMirrored(g, actorImages[26], player.frame, player.maxWidth - player.spacing, 0, 1);
                        }
                        else if (player.level > 2 && player.level <= 4) {
                            drawMirrored(g, actorImages[27], player.frame - 5, player.maxWidth - player.spacing, 0,
                                    1);
                        }
                        else if (player.level > 4 && player.level <= 6) {
                            drawMirrored(g, actorImages[28], player.frame - 5, player.maxWidth - player.spacing, 0,
                                    1);
                        }
                        else if (player.level > 6 && player.level <= 8) {
                            drawMirrored(g, actorImages[29], player.frame - 5, player.maxWidth - player.spacing, 0,
                                    1);
                        }
                        else if (player.level > 8 && player.level <= 10) {
                            drawMirrored(g, actorImages[30], player.frame - 5, player.maxWidth - player.spacing, 0,
                                    1);
                        }
                        else if (player.level > 10 && player.level <= 12) {
                            drawMirrored(g, actorImages[31], player.frame - 5, player.maxWidth - player.spacing, 0,
                                    1);
                        }
                    }
                    else {
                        if (player.level <= 2) {
                            g.drawImage(actorImages[26], player.frame, player.maxWidth - player.spacing, 0);
                        }
                        else if (player.level > 2 && player.level <= 4) {
                            g.drawImage(actorImages[27], player.frame, player.maxWidth - player.spacing, 0);
                        }
                        else if (player.level > 4 && player.level <= 6) {
                            g.drawImage(actorImages[28], player.frame, player.maxWidth - player.spacing, 0);
                        }
                        else if (player.level > 6 && player.level <= 8) {
                            g.drawImage(actorImages[29], player.frame, player.maxWidth - player.spacing, 0);
                        }
                        else if (player.level > 8 && player.level <= 10) {
                            g.drawImage(actorImages[30], player.frame, player.maxWidth - player.spacing, 0);
                        }
                        else if (player.level > 10 && player.level <= 12) {
                            g.drawImage(actorImages[31], player.frame, player.maxWidth - player.spacing, 0);
                        }
                    }
                }
                break;

            // Actions 3, 10 and 11 share the airborne look: frame 1 while the countdown is 10 or
            // less, frame 0 above that.
            case 3:
                if (player.mode == 1) {
                    if (player.level <= 10) {
                        g.drawImage(actorImages[1], player.frame, player.maxWidth - player.spacing, 0);
                    }
                    else {
                        g.drawImage(actorImages[0], player.frame, player.maxWidth - player.spacing, 0);
                    }
                }
                else {
                    if (player.level <= 10) {
                        drawMirrored(g, actorImages[1], player.frame, player.maxWidth - player.spacing, 0, 1);
                    }
                    else {
                        drawMirrored(g, actorImages[0], player.frame, player.maxWidth - player.spacing, 0, 1);
                    }
                }
                break;

            // Recoil after a hit, set by updateEnemies with countdown 6.
            case 4:
                if (player.mode == 1) {
                    g.drawImage(actorImages[13], player.frame, player.maxWidth - player.spacing, 0);
                }
                else {
                    drawMirrored(g, actorImages[13], player.frame, player.maxWidth - player.spacing, 0, 1);
                }
                break;

            // Heavy attack, chosen by fire after 12 ticks of close fighting; facing left, the
            // mirrored sprite shifts 25 pixels left.
            case 5:
                if (player.mode != 1) {
                    if (player.level <= 5) {
                        drawMirrored(g, actorImages[5], player.frame - 25, player.maxWidth - player.spacing, 0, 1);
                    }
                    else if (player.level > 5 && player.level <= 10) {
                        drawMirrored(g, actorImages[4], player.frame - 25, player.maxWidth - player.spacing, 0, 1);
                    }
                }
                else {
                    if (player.level <= 5) {
                        g.drawImage(actorImages[5], player.frame, player.maxWidth - player.spacing, 0);
                    }
                    else if (player.level > 5 && player.level <= 10) {
                        g.drawImage(actorImages[4], player.frame, player.maxWidth - player.spacing, 0);
                    }
                }
                break;

            // Death countdown: the sprite shows only when tick % 6 is 0–2, so it blinks three
            // frames on, three off until respawnPlayer runs.
            case 7:
                if ((player.mode == 1) && ((tick % 6) / 3 == 0)) {
                    g.drawImage(actorImages[8], player.frame, player.maxWidth - player.spacing, Graphics.LEFT
                            | Graphics.TOP);
                }
                else if ((player.mode == 0) && ((tick % 6) / 3 == 0)) {
                    drawMirrored(g, actorImages[8], player.frame, player.maxWidth - player.spacing, 0, 1);
                }
                break;

            case 8:
                if (player.mode == 1) {
                    if (player.level <= 7) {
                        g.drawImage(actorImages[19], player.frame, player.maxWidth - player.spacing, 0);
                    }
                    else {
                        g.drawImage(actorImages[1], player.frame, player.maxWidth - player.spacing, 0);
                    }
                }
                else {
                    if (player.level <= 7) {
                        drawMirrored(g, actorImages[19], player.frame, player.maxWidth - player.spacing, 0, 1);
                    }
                    else {
                        drawMirrored(g, actorImages[1], player.frame, player.maxWidth - player.spacing, 0, 1);
                    }
                }
                break;

            // Transform or revert, counted down from 17. Facing right, countdown 17–10 shows
            // actorImages[16], 9–7 [19], 6–4 [20] and 3–0 [21]; facing left uses [17], [18] and
            // the same lower frames.
            case 9:
                if (player.mode == 1) {
                    drawPlaceholder(g, player.frame - 5, player.maxWidth - 5, player.level);
                    if (player.level <= 3) {
                        g.drawImage(actorImages[21], player.frame, player.maxWidth - player.spacing, 0);
                    }
                    else if (player.level > 3 && player.level <= 6) {
                        g.drawImage(actorImages[20], player.frame, player.maxWidth - player.spacing, 0);
                    }
                    else if (player.level > 6 && player.level <= 9) {
                        g.drawImage(actorImages[19], player.frame, player.maxWidth - player.spacing, 0);
                    }
                    else if (player.level > 9 && player.level <= 17) {
                        g.drawImage(actorImages[16], player.frame, player.maxWidth - player.spacing, 0);
                    }
                    else if (player.level > 9 && player.level <= 17) {
                        g.drawImage(actorImages[17], player.frame, player.maxWidth - player.spacing, 0);
                    }
                }
                else {
                    drawPlaceholder(g, player.frame - 15, player.maxWidth - 5, player.level);
                    if (player.level <= 3) {

                        drawMirrored(g, actorImages[21], player.frame, player.maxWidth - player.spacing, 0, 1);

                    }
                    else if (player.level > 3 && player.level <= 6) {

                        drawMirrored(g, actorImages[20], player.frame - 5, player.maxWidth - player.spacing, 0, 1);

                    }
                    else if (player.level > 6 && player.level <= 9) {

                        drawMirrored(g, actorImages[19], player.frame - 5, player.maxWidth - player.spacing, 0, 1);

                    }
                    else if (player.level > 9 && player.level <= 14) {

                        drawMirrored(g, actorImages[18], player.frame - 5, player.maxWidth - player.spacing, 0, 1);
                    }
                    else if (player.level > 14 && player.level <= 17) {

                        drawMirrored(g, actorImages[17], player.frame - 5, player.maxWidth - player.spacing, 0, 1);

                    }
                }
                break;

            case 10:
                if (player.mode == 1) {
                    if (player.level <= 10) {
                        g.drawImage(actorImages[1], player.frame, player.maxWidth - player.spacing, 0);
                    }
                    else {
                        g.drawImage(actorImages[0], player.frame, player.maxWidth - player.spacing, 0);
                    }
                }
                else {
                    if (player.level <= 10) {
                        drawMirrored(g, actorImages[1], player.frame, player.maxWidth - player.spacing, 0, 1);
                    }
                    else {
                        drawMirrored(g, actorImages[0], player.frame, player.maxWidth - player.spacing, 0, 1);
                    }
                }
                break;

            case 11:
                if (player.mode == 1) {
                    if (player.level <= 10) {
                        g.drawImage(actorImages[1], player.frame, player.maxWidth - player.spacing, 0);
                    }
                    else {
                        g.drawImage(actorImages[0], player.frame, player.maxWidth - player.spacing, 0);
                    }
                }
                else {
                    if (player.level <= 10) {
                        drawMirrored(g, actorImages[1], player.frame, player.maxWidth - player.spacing, 0, 1);
                    }
                    else {
                        drawMirrored(g, actorImages[0], player.frame, player.maxWidth - player.spacing, 0, 1);
                    }
                }
                break;

            // Heal: each frame restarts the blood drop at the player, aimed toward (10, 10) near
            // the health bar, so the drop flies off only after this action ends.
            case 12:
                effectVelocity = computeVelocity(player.frame, player.maxWidth, 10, 10, 2);
                bloodEffectX = player.frame;
                bloodEffectY = player.maxWidth;

                if (player.mode != 1) {
                    drawMirrored(g, actorImages[17], player.frame, player.maxWidth - player.spacing, 0, 1);
                }
                else {
                    g.drawImage(actorImages[17], player.frame, player.maxWidth - player.spacing, 0);
                }
                g.setColor(0xffffff);
                g.drawString("加血", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                break;

            // Extra attack started by *, countdown 10: an effect alternates itemImages[13] and
            // [14] by tick parity above the player.
            case 13:
                if (player.mode != 1) {
                    if (player.level <= 5) {
                        drawMirrored(g, actorImages[1], player.frame - 25, player.maxWidth - player.spacing, 0, 1);
                    }
                    else if (player.level > 5 && player.level <= 10) {
                        drawMirrored(g, actorImages[1], player.frame - 25, player.maxWidth - player.spacing, 0, 1);
                    }
                }
                else {
                    if (player.level <= 5) {
                        g.drawImage(actorImages[1], player.frame, player.maxWidth - player.spacing, 0);
                    }
                    else if (player.level > 5 && player.level <= 10) {
                        g.drawImage(actorImages[1], player.frame, player.maxWidth - player.spacing, 0);
                    }
                }
                // When tick % 4 is above 1 the effect sits 33 pixels left, otherwise 27, so it
                // shifts every two frames.
                if (tick % 4 > 1) {
                    g.drawImage(itemImages[13 + tick % 2], player.frame - 33, player.maxWidth - 40, Graphics.LEFT
                            | Graphics.TOP);
                }
                else {
                    g.drawImage(itemImages[13 + tick % 2], player.frame - 27, player.maxWidth - 40, Graphics.LEFT
                            | Graphics.TOP);
                }

                break;

            // itemImages[6] holds 31-pixel frames side by side. The 31×8 clip shows one of them,
            // and shifting the image by tick % 3 × 31 selects which; with tick % 3 = 2 it moves 62
            // pixels left, so columns 62–92 show.
            case 20: // 连续攻击
                if (player.mode != 1) {
                    g.setClip(player.frame + 25, player.maxWidth + 25, 31, 8);
                    drawMirrored(g, itemImages[6], player.frame + 25 - tick % 3 * 31, player.maxWidth + 25, 0, 1);
                    g.setClip(0, 0, screenWidth, screenHeight);

                    // Releasing the direction key ends the move; on the next tick updatePlayer
                    // sees action 0 and normal walking rules apply.
                    if (!leftPressed) {
                        comboCount = 0;
                        player.action = 0;
                    }
                    drawMirrored(g, actorImages[14 + tick % 2],
                            player.frame,
                            player.maxWidth - player.spacing,
                            0, 1);
                }
                else {
                    g.setClip(player.frame - 20, player.maxWidth + 25, 31, 8);
                    g.drawImage(itemImages[6], player.frame - 20 - tick % 3 * 31, player.maxWidth + 25, g.TOP | g.LEFT);
                    g.setClip(0, 0, screenWidth, screenHeight);

                    if (!rightPressed) {
                        comboCount = 0;
                        player.action = 0;
                    }
                    g.drawImage(actorImages[14 + tick % 2],
                            player.frame,
                            player.maxWidth - player.spacing,
                            g.TOP | g.LEFT);
                }
                break;

            // Guard while key 0 is held. frontImage is overlaid for one frame each time
            // updateEnemies reports a blow taken while guarding.
            case 21:
                if (player.mode != 1) {
                    drawMirrored(g, actorImages[1], player.frame, player.maxWidth - player.spacing, 0, 1);
                }
                else {
                    g.drawImage(actorImages[1], player.frame, player.maxWidth - player.spacing, 0);
                }
                if (frontEffectShown) {
                    g.drawImage(frontImage, player.frame, player.maxWidth - player.spacing, 0);
                    frontEffectShown = false;
                }
                break;
        }

    }

    /**
     * Draws the player in enemy form using the frames of kind player.delay, at enemyImages[9 ×
     * (delay − 1) + n], following the same actions and countdown bands as drawPlayer. For kind 2,
     * some attack frames also move player.frame during drawing, stopping at the screen edges.
     */
    private void drawTransformedPlayer(Graphics g) {
        switch (player.action) {
            case 0:
                if (player.mode == 1) {
                    g.drawImage(enemyImages[(player.delay - 1) * 9 + 0], player.frame, player.maxWidth - player.spacing,
                            Graphics.LEFT | Graphics.TOP);
                }
                else {
                    drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 0], player.frame,
                            player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                }
                break;

            case 1:
                if (player.delay == 2) {
                    if (player.mode == 1) {
                        if (player.level <= 3) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 6], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                        else if (player.level > 3 && player.level <= 6) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 5], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                        else if (player.level > 6 && player.level <= 12) {
                            // Kind 2 lunges 2 pixels per frame in its late attack frames, but only
                            // while frame + step + 2 stays under 240.
                            if (player.frame + player.step + 2 < screenWidth) {
                                player.frame += 2;
                            }
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 4], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    else {
                        if (player.level <= 3) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 6],

                                    player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                        else if (player.level > 3 && player.level <= 6) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 5], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                        else if (player.level > 6 && player.level <= 12) {
                            if (player.frame - 2 > 0) {
                                player.frame -= 2;
                            }
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 4], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                    }
                }
                else {
                    if (player.mode == 1) {
                        if (player.level <= 3) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 6], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                        else if (player.level > 3 && player.level <= 6) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 5], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                        else if (player.level > 6 && player.level <= 12) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 4], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    else {
                        if (player.level <= 3) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 6],
                                    player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                        else if (player.level > 3 && player.level <= 6) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 5],
                                    player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                        else if (player.level > 6 && player.level <= 12) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 4],
                                    player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                    }
                }
                break;

            case 2:
                if (player.mode == 1) {
                    if (player.level <= 5) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 1], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 5 && player.level <= 8) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 2], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 8 && player.level <= 12) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 1], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 12 && player.level <= 16) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 0], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP);
                    }
                }
                else {
                    if (player.level <= 5) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 1], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 5 && player.level <= 8) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 2], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 8 && player.level <= 12) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 1], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 12 && player.level <= 16) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 0], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                    }
                }
                break;

            case 4:
                if (player.mode == 1) {
                    g.drawImage(enemyImages[(player.delay - 1) * 9 + 8], player.frame, player.maxWidth - player.spacing,
                            Graphics.LEFT | Graphics.TOP);
                }
                else {
                    drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 8], player.frame, player.maxWidth - player.spacing,
                            Graphics.LEFT | Graphics.TOP, 1);
                }
                break;

            case 5:
                // In the heavy attack, kind 2 lunges 5 pixels per frame in its facing direction,
                // bounded by the screen edges in the same way.
                if (player.delay == 2) {
                    if (player.mode == 1) {
                        if (player.frame + player.step + 5 < screenWidth) {
                            player.frame += 5;
                        }

                        if (player.level <= 3) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 6], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                        else if (player.level > 3 && player.level <= 6) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 5], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                        else if (player.level > 6 && player.level <= 12) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 4], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    else {
                        if (player.frame - 5 > 0) {
                            player.frame -= 5;
                        }

                        if (player.level <= 3) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 6],
                                    player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                        else if (player.level > 3 && player.level <= 6) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 5],
                                    player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                        else if (player.level > 6 && player.level <= 12) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 4],

                                    player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                    }
                }
                else {
                    if (player.mode == 1) {
                        if (player.level <= 3) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 6], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                        else if (player.level > 3 && player.level <= 6) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 5], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                        else if (player.level > 6 && player.level <= 12) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 4], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    else {
                        if (player.level <= 3) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 6], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                        else if (player.level > 3 && player.level <= 6) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 5], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                        else if (player.level > 6 && player.level <= 12) {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 4], player.frame,
                                    player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                        }
                    }
                }
                break;
            // Hop offsets by countdown band: 29 gives −50 − (29 − 44) = −35, 27 gives −28, 25
            // gives −25, 23 gives −22 and 21 gives −19. Below that, bands of four alternate
            // between −28 and −18 down to 0.
            case 6:
                if (player.mode == 1) {
                    if (player.level <= 8) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 3], player.frame + 0,
                                player.maxWidth - 18, Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 8 && player.level <= 12) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 3], player.frame + 0,
                                player.maxWidth - 18 - 10, Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 12 && player.level <= 16) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 3], player.frame + 0,
                                player.maxWidth - 18, Graphics.LEFT | Graphics.TOP);

                    }
                    else if (player.level > 16 && player.level <= 20) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 3], player.frame + 0,
                                player.maxWidth - 18 - 10, Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 20 && player.level <= 22) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 3], player.frame + 0,
                                player.maxWidth - 18 - (player.level - 20), Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 22 && player.level <= 24) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 3], player.frame + 0,
                                player.maxWidth - 25 - (player.level - 26), Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 24 && player.level <= 26) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 3], player.frame + 0,
                                player.maxWidth - 32 - (player.level - 32), Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 26 && player.level <= 28) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 3], player.frame + 0,
                                player.maxWidth - 39 - (player.level - 38), Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 28 && player.level <= 30) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 3], player.frame + 0,
                                player.maxWidth - 50 - (player.level - 44), Graphics.LEFT | Graphics.TOP);
                    }
                }
                else {
                    if (player.level <= 8) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 3], player.frame - 0,
                                player.maxWidth - 18, Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 8 && player.level <= 12) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 3], player.frame - 0,
                                player.maxWidth - 18 - 10, Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 12 && player.level <= 16) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 3], player.frame - 0,
                                player.maxWidth - 18, Graphics.LEFT | Graphics.TOP, 1);

                    }
                    else if (player.level > 16 && player.level <= 20) {

                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 3], player.frame - 0, player.maxWidth - 18 - 10,
                                Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 20 && player.level <= 22) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 3], player.frame - 0,
                                player.maxWidth - 18 - (player.level - 20), Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 22 && player.level <= 24) {

                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 3], player.frame - 0, player.maxWidth - 25 - (player.level - 26),
                                Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 24 && player.level <= 26) {

                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 3], player.frame - 0, player.maxWidth - 32 - (player.level - 32),
                                Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 26 && player.level <= 28) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 3], player.frame - 0, player.maxWidth - 39 - (player.level - 38),
                                Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 28 && player.level <= 30) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 3], player.frame - 0,
                                player.maxWidth - 50 - (player.level - 44), Graphics.LEFT | Graphics.TOP, 1);
                    }
                }
                break;

            // Death blink in enemy form: visible only when tick % 6 is 0–2.
            case 7:
                if ((player.mode == 1) && ((tick % 6) / 3 == 0)) {
                    g.drawImage(enemyImages[(player.delay - 1) * 9 + 3], player.frame, player.maxWidth
                            - player.spacing, Graphics.LEFT | Graphics.TOP);
                }
                else if ((player.mode == 0) && ((tick % 6) / 3 == 0)) {

                    drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 3], player.frame,
                            player.maxWidth - player.spacing, Graphics.LEFT | Graphics.TOP, 1);

                }
                break;

            case 9:
                // When the revert countdown reaches 0, touchedKind is cleared and spacing restored
                // to the base 20. The next update copies touchedKind into player.delay at the end
                // of action 9, which returns the player to the base form.
                if (player.level == 0) {
                    touchedKind = 0; //解除怪物标记
                    player.spacing = 20;
                }

                if (player.mode == 1) {
                    if (player.level <= 3) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 0], player.frame, player.maxWidth - player.spacing,
                                Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 3 && player.level <= 6) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 7], player.frame, player.maxWidth - player.spacing,
                                Graphics.LEFT | Graphics.TOP);
                    }
                    else if (player.level > 6 && player.level <= 9) {
                        g.drawImage(enemyImages[(player.delay - 1) * 9 + 0], player.frame, player.maxWidth - player.spacing,
                                Graphics.LEFT | Graphics.TOP);
                    }
                }
                else {
                    if (player.level <= 3) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 0], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                    }
                    else if (player.level > 3 && player.level <= 6) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 7], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP, 1);

                    }
                    else if (player.level > 6 && player.level <= 9) {
                        drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 0], player.frame, player.maxWidth
                                - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                    }
                }
                g.setColor(0x0000ff);
                g.drawString("恢复本体", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                break;

            // Heal in enemy form: the same blood-drop start as the base form, with frame 1 of the
            // current kind.
            case 12:
                effectVelocity = computeVelocity(player.frame, player.maxWidth, 10, 10, 2);
                bloodEffectX = player.frame;
                bloodEffectY = player.maxWidth;

                if (player.mode != 1) {
                    drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 1], player.frame, player.maxWidth
                            - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                }
                else {
                    g.drawImage(enemyImages[(player.delay - 1) * 9 + 1], player.frame, player.maxWidth - player.spacing,
                            Graphics.LEFT | Graphics.TOP);
                }
                g.setColor(0xffffff);
                g.drawString("加血", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);

                break;

            case 13:
                // Extra attack in enemy form. Each kind overlays its own effect strip,
                // itemImages[delay + 9], which holds three frames side by side, at a kind-specific
                // offset. tick % 12 / 3 runs 0–3. Values 0–2 expose one frame each through the
                // one-frame clip; at 3 the strip lies wholly left of the clip, so nothing shows
                // for that quarter of the cycle.
                switch (player.delay) {
                    case 1:
                        if (player.mode == 1) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 7], player.frame, player.maxWidth
                                    - player.spacing, Graphics.LEFT | Graphics.TOP);
                            g.setClip(player.frame, player.maxWidth - 40, itemImages[player.delay + 9].getWidth() / 3,
                                    itemImages[player.delay + 9].getHeight());
                            g.drawImage(itemImages[player.delay + 9],
                                    player.frame - tick % 12 / 3 *
                                        itemImages[player.delay + 9].getWidth() / 3,
                                    player.maxWidth - 40, Graphics.LEFT | Graphics.TOP);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        else {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 7], player.frame, player.maxWidth
                                    - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                            g.setClip(player.frame - 20, player.maxWidth - 40,
                                    itemImages[player.delay + 9].getWidth() / 3,
                                    itemImages[player.delay + 9].getHeight());
                            drawMirrored(g, itemImages[player.delay + 9],
                                    player.frame -
                                        tick % 12 / 3 * itemImages[player.delay + 9].getWidth() / 3 - 20,
                                    player.maxWidth - 40, Graphics.LEFT | Graphics.TOP, 1);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }

                        break;

                    case 2:
                        if (player.mode == 1) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 7], player.frame, player.maxWidth
                                    - player.spacing, Graphics.LEFT | Graphics.TOP);
                            g.setClip(player.frame + 20, player.maxWidth - 35, itemImages[player.delay + 9].getWidth() / 3,
                                    itemImages[player.delay + 9].getHeight());
                            g.drawImage(itemImages[player.delay + 9], player.frame - tick % 12 / 3 *
                                            itemImages[player.delay + 9].getWidth()
                                            / 3 + 20,
                                    player.maxWidth - 35, Graphics.LEFT | Graphics.TOP);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        else {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 7], player.frame, player.maxWidth
                                    - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                            g.setClip(player.frame - 40, player.maxWidth - 35,
                                    itemImages[player.delay + 9].getWidth() / 3,
                                    itemImages[player.delay + 9].getHeight());
                            drawMirrored(g, itemImages[player.delay + 9], player.frame -
                                            tick % 12 / 3 * itemImages[player.delay + 9].getWidth() / 3
                                            - 40,
                                    player.maxWidth - 35, Graphics.LEFT | Graphics.TOP, 1);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }

                        break;

                    case 3:
                        if (player.mode == 1) {
                            g.drawImage(enemyImages[(player.delay - 1) * 9 + 7], player.frame, player.maxWidth
                                    - player.spacing, Graphics.LEFT | Graphics.TOP);
                            g.setClip(player.frame + 40, player.maxWidth - 30, itemImages[player.delay + 9].getWidth() / 3,
                                    itemImages[player.delay + 9].getHeight());
                            g.drawImage(itemImages[player.delay + 9], player.frame - tick % 12 / 3 *
                                            itemImages[player.delay + 9].getWidth()
                                            / 3 + 40,
                                    player.maxWidth - 30, Graphics.LEFT | Graphics.TOP);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                        else {
                            drawMirrored(g, enemyImages[(player.delay - 1) * 9 + 7], player.frame, player.maxWidth
                                    - player.spacing, Graphics.LEFT | Graphics.TOP, 1);
                            g.setClip(player.frame - 20, player.maxWidth - 30,
                                    itemImages[player.delay + 9].getWidth() / 3,
                                    itemImages[player.delay + 9].getHeight());
                            drawMirrored(g, itemImages[player.delay + 9], player.frame -
                                            tick % 12 / 3 * itemImages[player.delay + 9].getWidth() / 3
                                            - 20,
                                    player.maxWidth - 30, Graphics.LEFT | Graphics.TOP, 1);
                            g.setClip(0, 0, screenWidth, screenHeight);
                        }

                        break;
                }
                break;
        }
    }

    /**
     * Draws enemy slot i. level is the x position, experience the baseline y and posX the sprite
     * height above it. posY is the countdown of the current action, and damage the facing (1
     * unmirrored, otherwise mirrored). Frames come from enemyImages[9 × (kind − 1) + n], chosen by
     * countdown bands like the player's.
     */
    private void drawEnemy(int i, Graphics g) {
        Player2 e = enemies[i];
        if (e.kind != 0) {

            switch (e.action) {
                case 0:
                    // Idle shows frame 0 of the kind.
                    if (e.damage == 1) {
                        g.drawImage(enemyImages[9 * (e.kind - 1) + 0], e.level, e.experience - e.posX, 0);
                    }
                    else {
                        drawMirrored(g, enemyImages[9 * (e.kind - 1) + 0], e.level, e.experience - e.posX, 0, 1);
                    }
                    break;
                case 1:
                    // Attack frames run down from countdown 9: 9–7 frame 4, 6–4 frame 5, 3–0 frame
                    // 6. Kinds other than 2 facing left shift the mirrored sprite 28 pixels left.
                    // Kind 2 instead lunges 5 pixels per frame while staying on screen.
                    if (e.kind != 2) {
                        if (e.damage == 1) {
                            if (e.posY <= 3) {
                                g.drawImage(enemyImages[9 * (e.kind - 1) + 6], e.level, e.experience - e.posX, 0);
                            }
                            else if (e.posY > 3 && e.posY <= 6) {
                                g.drawImage(enemyImages[(e.kind - 1) * 9 + 5], e.level, e.experience - e.posX, 0);
                            }
                            else if (e.posY > 6 && e.posY <= 9) {
                                g.drawImage(enemyImages[(e.kind - 1) * 9 + 4], e.level, e.experience - e.posX, 0);
                            }
                        }
                        else {
                            if (e.posY <= 3) {
                                drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 6], e.level - 28, e.experience - e.posX, 0, 1);
                            }
                            else if (e.posY > 3 && e.posY <= 6) {
                                drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 5], e.level - 28, e.experience - e.posX, 0, 1);
                            }
                            else if (e.posY > 6 && e.posY <= 9) {
                                drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 4], e.level - 28, e.experience - e.posX, 0, 1);
                            }
                        }
                    }
                    else {
                        if (e.damage == 1) {
                            if (e.level + 5 + e.speed < screenWidth) {
                                e.level = e.level + 5;
                            }
                            if (e.posY <= 3) {
                                g.drawImage(enemyImages[(e.kind - 1) * 9 + 6], e.level, e.experience - e.posX, 0);
                            }
                            else if (e.posY > 3 && e.posY <= 6) {
                                g.drawImage(enemyImages[(e.kind - 1) * 9 + 5], e.level, e.experience - e.posX, 0);
                            }
                            else if (e.posY > 6 && e.posY <= 9) {
                                g.drawImage(enemyImages[(e.kind - 1) * 9 + 4], e.level, e.experience - e.posX, 0);
                            }
                        }
                        else {
                            if (e.level - 5 > 0) {
                                e.level = e.level - 5;
                            }

                            if (e.posY <= 3) {
                                drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 6], e.level, e.experience - e.posX, 0, 1);
                            }
                            else if (e.posY > 3 && e.posY <= 6) {
                                drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 5], e.level, e.experience - e.posX, 0, 1);
                            }
                            else if (e.posY > 6 && e.posY <= 9) {
                                drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 4], e.level, e.experience - e.posX, 0, 1);
                            }
                        }
                    }
                    break;
                // Walking uses a 20-tick countdown with 5-tick bands: 20–16 frame 0, 15–11 frame
                // 1, 10–6 frame 2, 5–0 frame 1.
                case 2:

                    if (e.damage == 1) {
                        if (e.posY <= 5) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 1], e.level, e.experience - e.posX, 0);
                        }
                        else if (e.posY > 5 && e.posY <= 10) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 2], e.level, e.experience - e.posX, 0);
                        }
                        else if (e.posY > 10 && e.posY <= 15) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 1], e.level, e.experience - e.posX, 0);
                        }
                        else if (e.posY > 15 && e.posY <= 20) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 0], e.level, e.experience - e.posX, 0);
                        }
                    }
                    else {
                        if (e.posY <= 5) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 1], e.level, e.experience - e.posX, 0, 1);
                        }
                        else if (e.posY > 5 && e.posY <= 10) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 2], e.level, e.experience - e.posX, 0, 1);
                        }
                        else if (e.posY > 10 && e.posY <= 15) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 1], e.level, e.experience - e.posX, 0, 1);
                        }
                        else if (e.posY > 15 && e.posY <= 20) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 0], e.level, e.experience - e.posX, 0, 1);
                        }
                    }
                    break;

                // Stunned for stunFrames ticks: frame 8 with the four-frame strip itemImages[15]
                // above the head. The strip steps every three ticks through a clip one quarter of
                // its width.
                case 4:
                    if (e.damage == 1) {
                        g.drawImage(enemyImages[(e.kind - 1) * 9 + 8], e.level, e.experience - e.posX, 0);
                    }
                    else {
                        drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 8], e.level, e.experience - e.posX, 0, 1);
                    }
                    g.setClip(e.level, e.experience - 40, itemImages[15].getWidth() / 4,
                            itemImages[e.kind + 9].getHeight());
                    g.drawImage(itemImages[15], e.level - tick % 12 / 3 * itemImages[15].getWidth() / 4,
                            e.experience - 40, 0);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    break;

                case 6:
                    // Kind 4 re-rolls on every frame of knockback. (nextInt() >>> 1) makes the
                    // value non-negative, so % 3 gives 0–2. The second test uses the same roll and
                    // has the final say. With roll 0 and the player not transforming, the enemy
                    // turns to attack (action 1, countdown 9); otherwise the knockback restarts at
                    // 30.
                    if (e.kind == 4) {
                        int rand = (random.nextInt() >>> 1) % 3;
                        if (rand == 0 && player.action != 9) {
                            e.posY = 6;
                            e.action = 4;
                        }
                        else {
                            e.posY = 30;
                            e.action = 6;
                        }

                        if (rand == 0 && player.action != 9) {
                            e.action = 1;
                            e.posY = 9;
                        }
                        else {
                            e.posY = 30;
                            e.action = 6;
                        }

                    }
                    // Knockback hop drawn against posY, which starts at 30. posY 29 draws 35
                    // pixels above the baseline, 27 at 28, 25 at 25, 23 at 22 and 21 at 19. Bands
                    // of four then alternate between 28 and 18 down to 0, giving a fall followed
                    // by small bounces.
                    if (e.damage == 1) {
                        if (e.posY <= 8) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 3], e.level + 0, e.experience - 18,
                                    Graphics.LEFT | Graphics.TOP);
                        }
                        else if (e.posY > 8 && e.posY <= 12) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 3], e.level + 0, e.experience - 18 - 10, 0);
                        }
                        else if (e.posY > 12 && e.posY <= 16) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 3], e.level + 0, e.experience - 18, 0);
                        }
                        else if (e.posY > 16 && e.posY <= 20) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 3], e.level + 0, e.experience - 18 - 10, 0);
                        }
                        else if (e.posY > 20 && e.posY <= 22) {

                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 3], e.level + 0, e.experience - 18 - (e.posY - 20),
                                    Graphics.LEFT | Graphics.TOP);

                        }
                        else if (e.posY > 22 && e.posY <= 24) {

                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 3], e.level + 0, e.experience - 25 - (e.posY - 26),
                                    Graphics.LEFT | Graphics.TOP);
                        }
                        else if (e.posY > 24 && e.posY <= 26) {

                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 3], e.level + 0, e.experience - 32 - (e.posY - 32),
                                    Graphics.LEFT | Graphics.TOP);
                        }
                        else if (e.posY > 26 && e.posY <= 28) {

                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 3], e.level + 0, e.experience - 39 - (e.posY - 38),
                                    Graphics.LEFT | Graphics.TOP);
                        }
                        else if (e.posY > 28 && e.posY <= 30) {

                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 3], e.level + 0, e.experience - 50 - (e.posY - 44),
                                    Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    else {
                        if (e.posY <= 8) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 3], e.level - 0, e.experience - 18, 0, 1);
                        }
                        else if (e.posY > 8 && e.posY <= 12) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 3], e.level - 0, e.experience - 18 - 10, 0, 1);
                        }
                        else if (e.posY > 12 && e.posY <= 16) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 3], e.level - 0, e.experience - 18, 0, 1);
                        }
                        else if (e.posY > 16 && e.posY <= 20) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 3], e.level - 0, e.experience - 18 - 10, 0, 1);
                        }
                        else if (e.posY > 20 && e.posY <= 22) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 3], e.level - 0, e.experience - 18 - (e.posY - 20), 0, 1);
                        }
                        else if (e.posY > 22 && e.posY <= 24) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 3], e.level - 0, e.experience - 25 - (e.posY - 26), 0, 1);
                        }
                        else if (e.posY > 24 && e.posY <= 26) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 3], e.level - 0, e.experience - 32 - (e.posY - 32), 0, 1);
                        }
                        else if (e.posY > 26 && e.posY <= 28) {

                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 3], e.level - 0, e.experience - 39 - (e.posY - 38), 0, 1);
                        }
                        else if (e.posY > 28 && e.posY <= 30) {

                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 3], e.level - 0, e.experience - 50 - (e.posY - 44), 0, 1);
                        }
                    }

                    break;

                // Dying: blinks three frames on, three off.
                case 7:
                    if ((e.damage == 1) && (tick % 6) / 3 == 0) {
                        g.drawImage(enemyImages[(e.kind - 1) * 9 + 3], e.level,
                                e.experience - e.posX, Graphics.LEFT | Graphics.TOP);
                    }
                    else if ((e.damage == 0) && (tick % 6) / 3 == 0) {
                        drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 3], e.level, e.experience - e.posX,
                                Graphics.LEFT | Graphics.TOP, 1);
                    }
                    break;

                case 9:
                    // Kind 5's second attack (action 9) uses frames 5, 6, 5 across its 9-tick
                    // countdown; other kinds in action 9 use frames 6, 7, 6.
                    if (e.kind == 5) {
                        if (e.damage == 1) {
                            if (e.posY <= 3) {
                                g.drawImage(enemyImages[(e.kind - 1) * 9 + 5],

                                        e.level, e.experience - e.posX, Graphics.LEFT | Graphics.TOP);
                            }
                            else if (e.posY > 3 && e.posY <= 6) {
                                g.drawImage(enemyImages[(e.kind - 1) * 9 + 6], e.level, e.experience - e.posX,
                                        Graphics.LEFT | Graphics.TOP);
                            }
                            else if (e.posY > 6 && e.posY <= 9) {
                                g.drawImage(enemyImages[(e.kind - 1) * 9 + 5], e.level, e.experience - e.posX,
                                        Graphics.LEFT | Graphics.TOP);
                            }
                        }
                        else {
                            if (e.posY <= 3) {
                                drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 5], e.level, e.experience - e.posX,
                                        Graphics.LEFT | Graphics.TOP, 1);
                            }
                            else if (e.posY > 3 && e.posY <= 6) {
                                drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 6], e.level, e.experience - e.posX,
                                        Graphics.LEFT | Graphics.TOP, 1);
                            }
                            else if (e.posY > 6 && e.posY <= 9) {
                                drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 5], e.level, e.experience - e.posX,
                                        Graphics.LEFT | Graphics.TOP, 1);

                            }
                        }
                        break;
                    }
                    if (e.damage == 1) {
                        if (e.posY <= 3) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 6], e.level, e.experience - e.posX,
                                    Graphics.LEFT | Graphics.TOP);
                        }
                        else if (e.posY > 3 && e.posY <= 6) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 7], e.level, e.experience - e.posX,
                                    Graphics.LEFT | Graphics.TOP);
                        }
                        else if (e.posY > 6 && e.posY <= 9) {
                            g.drawImage(enemyImages[(e.kind - 1) * 9 + 6], e.level, e.experience - e.posX,
                                    Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    else {
                        if (e.posY <= 3) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 6], e.level, e.experience - e.posX,
                                    Graphics.LEFT | Graphics.TOP, 1);
                        }
                        else if (e.posY > 3 && e.posY <= 6) {

                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 7], e.level, e.experience - e.posX,
                                    Graphics.LEFT | Graphics.TOP, 1);
                        }
                        else if (e.posY > 6 && e.posY <= 9) {
                            drawMirrored(g, enemyImages[(e.kind - 1) * 9 + 6], e.level, e.experience - e.posX,
                                    Graphics.LEFT | Graphics.TOP, 1);
                        }
                    }
                    break;

            }

        }
    }

    /**
     * Draws the HUD: the overlay, the go arrow while the map may scroll, the player's portrait and
     * bar, and the portrait and bar of slot hitEnemy, the last enemy hit. Bars are 60 pixels at
     * full health, with width health × 60 / 100, so health 45 gives 27. The enemy bar is
     * right-aligned by starting at 165 + (60 − width).
     */
    private void drawHud(Graphics g) {
        g.drawImage(frontUi, 0, -10, Graphics.LEFT | Graphics.TOP);

        if (scrolling && tick % 6 > 3) // 闪动的前进提示
        {
            // This drawing step also clears enemyAttacking, on the 2 of every 6 ticks when the
            // arrow shows.
            enemyAttacking = false;
            g.drawImage(goImage, screenWidth - 32, screenHeight / 2 - 4, Graphics.LEFT | Graphics.TOP);
        }
        g.setColor(255, 255, 255);
        g.drawImage(uiImages[0], 4 + uiOffsetX, 2 + uiOffsetY, Graphics.LEFT | Graphics.TOP);

        if (enemies[hitEnemy].kind > 0) {
            g.drawImage(uiImages[enemies[hitEnemy].kind], 89 + enemyHeadX + 15, 4 + enemyHeadY,
                    Graphics.LEFT | Graphics.TOP);
        }

        g.drawImage(bloodImage, 28 + playerBarX - 3, 20 + healthBarY - 1, 0);

        if (enemies[hitEnemy].kind > 0) {
            g.drawImage(bloodImage, 113 + enemyBarX - 3, 20 + enemyBarY - 1, 0);
        }

        g.setColor(0xff001e);
        g.fillRect(10 + 34 + playerBarX, 20 + healthBarY + 1, player.health * 60 / 100, 4);
        // Kind 4, and a slot already emptied, skip the plain red bar and fall to the tiered
        // branches below: over 200 red, over 100 blue, otherwise yellow.
        if (enemies[hitEnemy].kind > 0 && enemies[hitEnemy].kind != 4) {
            g.setColor(0xff001e);
            g.fillRect(60 + 70 + enemyBarX + (60 - enemies[hitEnemy].health * 60 / 100), 20 + enemyBarY + 1,
                    enemies[hitEnemy].health * 60 / 100, 4);
        }
        else if (enemies[hitEnemy].health > 200) {
            g.setClip(130 + enemyBarX, 21 + enemyBarY, 60, 5);
            g.setColor(0xff001e);
            g.fillRect(10 + enemyBarX, 20 + enemyBarY + 1, enemies[hitEnemy].health * 60 / 100, 4);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        else if (enemies[hitEnemy].health > 100) {
            g.setClip(130 + enemyBarX, 20 + 1, 60, 5);
            g.setColor(0x0000ff);
            g.fillRect(70 + enemyBarX, 20 + enemyBarY + 1, enemies[hitEnemy].health * 60 / 100, 4);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        else {
            g.setColor(0xffff00);
            g.fillRect(130 + enemyBarX, 20 + enemyBarY + 1, enemies[hitEnemy].health * 60 / 100, 4);
        }
    }

    /**
     * In states below 10, the game screens, each key only latches a flag that update() and the
     * drawing code consume; the negative codes are device key codes handled alongside the numeric
     * keys. In the menu and info screens, keys act at once.
     */
    public void keyPressed(int key) {
        if (state < 10) {
            switch (key) {
                case -1:
                case Canvas.KEY_NUM2:
                    upPressed = true;
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    downPressed = true;
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    leftPressed = true;
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    rightPressed = true;
                    break;
                case -6:
                    softLeftPressed = true;
                    break;
                case -7:
                    softRightPressed = true;
                    break;
                case -5:
                case Canvas.KEY_NUM5:
                    firePressed = true;
                    break;
                case Canvas.KEY_NUM0:
                    key0Pressed = true;
                    break;
                case Canvas.KEY_NUM1:
                    key1Pressed = true;
                    break;
                case Canvas.KEY_NUM3:
                    key3Pressed = true;
                    break;
                case Canvas.KEY_STAR:
                    starPressed = true;
                    break;
                case Canvas.KEY_POUND:
                    hashPressed = true;
                    break;
            }
        }
        else {
            switch (state) {
                case 11:
                    // The left soft key and select confirm the highlighted entry.
                    if (key == -6 || key == -5) {
                        handleMenuSelect();
                    }

                    switch (key) {
                        case -7:
                            break;
                        // Code −4 steps forward: the index rises and menuCursorY falls by 13. The
                        // sound row hidden for the current setting (y 114 with music on, 127 with
                        // it off) is stepped over with an extra index and a further 13 pixels.
                        // With music on at 127 (index 3), one press lands on 101 (index 5). With
                        // wrap, passing 88 returns to 166 and index 0. Without wrap, the last row
                        // is 101 (index 5), and the next press goes to 166 and (6 + 6) % 6 = 0.
                        case -4:
                            if (menuWrap) {
                                if (menuCursorY > 88) {
                                    menuCursorY -= 13;
                                    if (musicOn && menuCursorY == 114) {
                                        menuIndex++;
                                        menuIndex =
                                                (menuIndex + menuItems.length) % menuItems.length;
                                        menuCursorY -= 13;
                                    }
                                    if (!musicOn && menuCursorY == 127) {
                                        menuIndex++;
                                        menuIndex =
                                                (menuIndex + menuItems.length) % menuItems.length;
                                        menuCursorY -= 13;
                                    }
                                }
                                else {
                                    menuCursorY = 166;
                                }
                                menuIndex++;
                                menuIndex = (menuIndex + menuItems.length) % menuItems.length;
                            }
                            else {
                                if (menuCursorY > 101) {
                                    menuCursorY -= 13;
                                    if (musicOn && menuCursorY == 114) {
                                        menuIndex++;
                                        menuIndex =
                                                (menuIndex + menuItems.length -
                                                        1) %
                                        (menuItems.length - 1);
                                        menuCursorY -= 13;
                                    }
                                    if (!musicOn && menuCursorY == 127) {
                                        menuIndex++;
                                        menuIndex =
                                                (menuIndex + menuItems.length -
                                                        1) %
                                        (menuItems.length - 1);
                                        menuCursorY -= 13;
                                    }
                                }
                                else {
                                    menuCursorY = 166;
                                }
                                menuIndex++;
                                menuIndex =
                                        (menuIndex + menuItems.length - 1) %
                                        (menuItems.length - 1);
                            }
                            break;
                        // Code −3 steps backward the same way. From 166 it wraps to 88 and index 6
                        // with wrap, or to 101 and (−1 + 6) % 6 = 5 without.
                        case -3:
                            if (menuWrap) {
                                if (menuCursorY < 166) {
                                    menuCursorY += 13;
                                    if (musicOn && menuCursorY == 114) {
                                        menuIndex--;
                                        menuIndex =
                                                (menuIndex + menuItems.length) % menuItems.length;
                                        menuCursorY += 13;
                                    }
                                    if (!musicOn && menuCursorY == 127) {
                                        menuIndex--;
                                        menuIndex =
                                                (menuIndex + menuItems.length) % menuItems.length;
                                        menuCursorY += 13;
                                    }
                                }
                                else {
                                    menuCursorY = 88;
                                }
                                menuIndex--;
                                menuIndex = (menuIndex + menuItems.length) % menuItems.length;
                            }
                            else {
                                if (menuCursorY < 166) {
                                    menuCursorY += 13;
                                    if (musicOn && menuCursorY == 114) {
                                        menuIndex--;
                                        menuIndex =
                                                (menuIndex + menuItems.length -
                                                        1) %
                                        (menuItems.length - 1);
                                        menuCursorY += 13;
                                    }
                                    if (!musicOn && menuCursorY == 127) {
                                        menuIndex--;
                                        menuIndex =
                                                (menuIndex + menuItems.length -
                                                        1) %
                                        (menuItems.length - 1);
                                        menuCursorY += 13;
                                    }
                                }
                                else {
                                    menuCursorY = 101;
                                }
                                menuIndex--;
                                menuIndex =
                                        (menuIndex + menuItems.length - 1) %
                                        (menuItems.length - 1);
                            }
                            break;
                        // Raw key code 8 also confirms the highlighted entry.
                        case 8:
                            handleMenuSelect();
                            break;
                    }

                    break;
                case 21:
                    switch (key) {
                        case -6:
                            softLeftPressed = true;
                            break;
                    }
                    break;
                case 12:
                    switch (key) {
                        case -7:
                            state = 11;
                            break;
                    }
                    break;
                // helpScroll moves in steps of 4 between −12 and 20: down subtracts while it is −8
                // or more, up adds while it is below 20.
                case 13:
                    if (key == -7) {
                        state = 11;
                    }
                    else {
                        if (getGameAction(key) == Canvas.DOWN) {
                            if (helpScroll >= -8) {
                                helpScroll -= 4;
                            }
                        }
                        else if (getGameAction(key) == Canvas.UP) {
                            if (helpScroll < 20) {
                                helpScroll += 4;
                            }
                        }
                    }
            }
        }
    }

    /**
     * Clears a flag when its key is released, in every state. Soft keys are not cleared here
     * because update() consumes them, so each press counts once.
     */
    public void keyReleased(int key) {
        switch (key) {
            case -1:
            case Canvas.KEY_NUM2:
                upPressed = false;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                downPressed = false;
                break;

            case -3:
            case Canvas.KEY_NUM4:
                leftPressed = false;
                break;

            case -4:
            case Canvas.KEY_NUM6:
                rightPressed = false;
                break;

            case -5:
            case Canvas.KEY_NUM5:
                firePressed = false;
                break;

            case Canvas.KEY_NUM0:
                key0Pressed = false;
                break;

            case Canvas.KEY_NUM1:
                key1Pressed = false;
                break;

            case Canvas.KEY_NUM3:
                key3Pressed = false;
                break;

            case Canvas.KEY_STAR:
                starPressed = false;
                break;

            case Canvas.KEY_POUND:
                hashPressed = false;
                break;
        }
    }

    /**
     * Game loop. Each pass runs one update, sleeps a full 50 ms whenever that update took less
     * than 50 ms, then calls repaint() and serviceRepaints(). serviceRepaints() blocks until paint
     * has run, so the next update never starts while a frame is still being drawn. An exception in
     * one pass is printed and the loop continues.
     */
    public void run() {
        for (; ; ) {
            try {
                long start = System.currentTimeMillis();
                update();
                if ((System.currentTimeMillis() - start) < 50) {
                    try {
                        Thread.sleep(50);
                    }
                    catch (java.lang.InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                repaint();
                serviceRepaints();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Advances the clock and the current state's logic once per loop pass; blinkCounter wraps from
     * 41 to 0, so it runs 0–40.
     */
    private void update() {
        tick++;
        blinkCounter++;

        blinkCounter = blinkCounter == 41 ? 0 : blinkCounter;

        switch (state) {
            // 开始画面
            case 0:
                // Stage intro: the right soft key is discarded, and left soft or fire starts play.
                softRightPressed = false;

                if (softLeftPressed || firePressed) {
                    softLeftPressed = false;
                    firePressed = false;

                    state = 1;
                }
                break;

            // During play, the left soft key opens the menu with wrap on, so the return-to-game
            // entry is reachable, and drops the static image caches. The right soft key toggles
            // pause. Otherwise the player moves first, and the enemies then react to the player's
            // new action and position.
            case 1:
                if (softLeftPressed) {
                    titleTick = 0;
                    softLeftPressed = false;
                    menuWrap = true;
                    state = 11;
                    cacheImageA = null;
                    cacheImageB = null;
                    System.gc();
                }
                else if (softRightPressed) {
                    softRightPressed = false;
                    paused = !paused;
                }
                else {
                    if (!paused) {
                        updatePlayer();
                        updateEnemies();
                    }
                }

                // introCount is zeroed during play so that each end screen hands over to the menu
                // exactly once.
                introCount = 0;
                break;

            // Victory screen: after introDelay (set to 100 when stage 3 ends) it goes to the menu
            // once, at index 0, without wrap.
            case 2:
                if (introDelay > 0) {
                    introDelay--;
                }
                else {
                    menuWrap = false;
                    if (introCount < 1) {
                        menuCursorY = 166;
                        menuIndex = 0;
                        state = 11;
                        introCount++;
                    }
                }
                break;

            // Game-over screen: after transitionDelay it sets fromGameOver, so the return entry
            // starts a new game, and goes to the menu once.
            case 3:
                if (transitionDelay > 0) {
                    transitionDelay--;
                }
                else {
                    fromGameOver = true;
                    menuWrap = false;

                    if (introCount < 1) {
                        menuCursorY = 166;
                        menuIndex = 0;
                        state = 11;
                        introCount++;
                    }
                }
                break;


            // Next stage, after stageDelay (100 ticks). Pickups and corpses reset, the stage
            // number advances, and the player is healed and placed at (0, 150). The new stage's
            // map is loaded, for example "2.map", and the tile images are rebuilt from that
            // stage's sheet before the intro screen.
            case 4:
                if (stageDelay > 0) {
                    stageDelay--;
                }
                else {
                    obstacles[0].item = 0;
                    obstacles[0].x = 250;
                    obstacles[0].y = 150;

                    obstacles[1].item = 0;
                    obstacles[1].x = 600;
                    obstacles[1].y = 150;

                    corpseCount = 0;

                    stageIndex++;
                    player.health = 100;
                    player.frame = 0;
                    player.maxWidth = 150;
                    state = 0;
                    map = new TileMap(stageIndex + ".map");
                    if (stageIndex == 2) {
                        clearTileCache();
                        loadTilesStage2();
                    }
                    else if (stageIndex == 3) {
                        releaseTiles();
                        loadTilesStage3();
                    }
                }
                break;

            // 加载资源
            case 10:
                // Loading runs one step per tick so the bar can advance between steps. Step 0 does
                // nothing; 1 loads the player frames and the first two enemy kinds; 2 the tiles
                // and items; 3 the other enemy kinds; 4 the HUD and screen images; 5 moves to the
                // stage intro. Images already present are kept, so a restart reloads only what is
                // missing.
                if (loadStep == 1) {
                    try {
                        for (int i = 0; i < actorImages.length; i++) {
                            if (actorImages[i] == null) {
                                actorImages[i] = Image.createImage("/a" + (i + 1) + ".png");
                            }
                        }
                        // enemyImages.length / 5 is 9, the frames per kind, so "/c1.png"–"/c9.png"
                        // fill kind 1 at indices 0–8 and the e files fill kind 2 at 9–17.
                        for (int i = 0; i < enemyImages.length / 5; i++) {
                            if (enemyImages[i] == null) {
                                enemyImages[i] = Image.createImage("/c" + (i + 1) + ".png");
                            }
                        }
                        for (int i = 0; i < enemyImages.length / 5; i++) {
                            if (enemyImages[i + 9] == null) {
                                enemyImages[i + 9] = Image.createImage("/e" + (i + 1) + ".png");
                            }
                        }
                    }
                    catch (IOException e2) {
                        e2.printStackTrace();
                        System.out.println("load image  error: " + e2);
                    }
                }
                else if (loadStep == 5) {
                    state = 0;
                }

                switch (loadStep) {
                    case 2:
                        try {
                            if (tileSheet == null) {
                                tileSheet = Image.createImage("/dt.png");
                            }

                            // Cuts the 7-column by 8-row sheet into 24-pixel tiles stored at i × 7
                            // + j + 1, so indices 1–56 are filled and 0 is left for empty cells;
                            // row 1, column 2 lands at index 10.
                            for (int i = 0; i < 8; i++) {
                                for (int j = 0; j < 7; j++) {
                                    if (tileImages[i * 7 + j + 1] == null) {
                                        tileImages[i * 7 + j + 1] = Image.createImage(tileSheet, j * 24,
                                                i * 24, 24, 24, 0);
                                    }
                                }
                            }
                            // The sheet is dropped once it is cut, so only the tiles stay in
                            // memory.
                            tileSheet = null;
                            for (int i = 0; i < itemImages.length; i++) {
                                if (itemImages[i] == null) {
                                    itemImages[i] = Image.createImage("/item" + i + ".png");
                                }
                            }
                        }
                        catch (IOException e2) {
                            e2.printStackTrace();
                            System.out.println("load image  error: " + e2);
                        }
                        break;
                    case 3:
                        try {
                            // The b, f and g files fill kinds 3, 4 and 5 at indices 18–26, 27–35
                            // and 36–44. The g loop has no null check, so those images load again
                            // on every pass.
                            for (int i = 0; i < enemyImages.length / 5; i++) {
                                if (enemyImages[i + 18] == null) {
                                    enemyImages[i + 18] = Image.createImage("/b" + (i + 1) + ".png");
                                }
                            }
                            for (int i = 0; i < enemyImages.length / 5; i++) {
                                if (enemyImages[i + 27] == null) {
                                    enemyImages[i + 27] = Image.createImage("/f" + (i + 1) + ".png");
                                }
                            }
                            for (int i = 0; i < enemyImages.length / 5; i++) {
                                enemyImages[i + 36] = Image.createImage("/g" + (i + 1) + ".png");
                            }
                            // On success, this break leaves the switch; only an IOException
                            // continues into step 4's loads in the same tick.
                            break;
                        }
                        catch (IOException e2) {
                            e2.printStackTrace();
                            System.out.println("load image  error: " + e2);
                        }
                        // 加载失败时继续加载界面图片
                    case 4:
                        try {
                            if (goImage == null) {
                                goImage = Image.createImage("/gogogo.png");
                            }


                            for (int i = 0; i < uiImages.length; i++) {
                                if (uiImages[i] == null) {
                                    uiImages[i] = Image.createImage("/i" + i + ".png");
                                }
                            }

                            if (frontImage == null) {
                                frontImage = Image.createImage("/front1.png");
                            }

                            if (bloodImage == null) {
                                bloodImage = Image.createImage("/blood.png");
                            }

                            if (frontUi == null) {
                                frontUi = Image.createImage("/imgForntUI.png");
                            }

                            if (backUi == null) {
                                backUi = Image.createImage("/imgBackUI.png");
                            }

                            if (stageImage == null) {
                                stageImage = Image.createImage("/stage.png");
                            }

                            if (stageBackground == null) {
                                stageBackground = Image.createImage("/stage2.png");
                            }

                            if (stageNameImage == null) {
                                stageNameImage = Image.createImage("/stageName.png");
                            }

                            if (stageTitleImage == null) {
                                stageTitleImage = Image.createImage("/stageTitle.png");
                            }

                            if (bloodImage2 == null) {
                                bloodImage2 = Image.createImage("/blood2.png");
                            }

                            if (scoreImage == null) {
                                scoreImage = Image.createImage("/imgScore.png");
                            }

                            if (womanImage1 == null) {
                                womanImage1 = Image.createImage("/imgWoman1.png");
                            }

                            if (womanImage2 == null) {
                                womanImage2 = Image.createImage("/imgWoman2.png");
                            }

                        }
                        catch (IOException e2) {
                            e2.printStackTrace();
                            System.out.println("load image  error: " + e2);
                        }

                        break;
                }

                // The step counter advances every tick. After step 5 sets state 0 it reads 6,
                // which also stops the loading bar.
                loadStep++;
                break;
        }
    }

    /**
     * Advances the player one tick. Timed actions, everything except idle 0, walk 2 and the combo
     * move 20, count player.level down and return to idle at 0. Otherwise input is read to walk,
     * attack or start a special action. Finally fellBelow records whether the baseline plus 15
     * lies below the first pickup's bottom edge.
     */
    private void updatePlayer() {
        if (player.blinkTimer > 0) {
            player.blinkTimer--;
        }

        if (player.action != 0 && player.action != 2 && player.action != 20) {
            switch (player.action) {
                // The quick attack ends after its 12-tick countdown; closeFightTimer 3 keeps the
                // close-fight flag alive for three more ticks.
                case 1:
                    if (player.level > 0) {
                        player.level--;
                    }
                    else {
                        player.action = 0;
                        player.closeFightTimer = 3;
                    }
                    break;

                // Airborne moves (actions 3, 8, 10 and 11) add a growing jumpVelocity to y each
                // tick. For the 19-tick moves started by keys 1 and 3, jumpVelocity starts at −10,
                // so the steps are −9, −8 … 8, 9. These sum to 0, and the player lands on the y it
                // left. Here left or right steers by 1 pixel, and fire switches to the airborne
                // attack 8, which continues the same arc.
                case 3:
                    if (player.level > 0) {
                        player.level--;
                        player.jumpVelocity++;
                        player.maxWidth += player.jumpVelocity;
                        if (leftPressed && player.frame > 0) {
                            player.frame--;
                        }
                        else if (rightPressed && player.frame < screenWidth - player.step) {
                            player.frame++;
                        }
                        else if (firePressed) {
                            player.action = 8;
                        }
                    }
                    else {
                        player.action = 0;
                    }
                    break;

                // Recoil from a hit pushes the player 2 pixels per tick against the facing. On the
                // last tick, rage rises by 30 up to 90: 40 becomes 70 and 70 becomes 90.
                case 4:
                    if (player.level > 0) {
                        if (player.level == 1) {
                            player.rage = player.rage + 30 <= 90 ? player.rage + 30 : 90;
                        }
                        player.level--;
                        if (player.mode == 1 && player.frame > 0) {
                            player.frame -= 2;
                        }
                        else if (player.mode == 0 && player.frame < screenWidth - player.step) {
                            player.frame += 2;
                        }
                    }
                    else {
                        player.action = 0;
                    }
                    break;

                case 5:
                    if (player.level > 0) {
                        player.level--;
                    }
                    else {
                        player.closeFightTicks = 0;
                        player.action = 0;
                    }
                    break;

                // Death countdown of 10, then respawnPlayer chooses between a new life and game
                // over.
                case 7:
                    if (player.level > 0) {
                        player.level--;
                    }
                    else {
                        respawnPlayer();
                    }
                    break;

                case 8:
                    if (player.level > 0) {
                        player.level--;
                        player.jumpVelocity++;
                        player.maxWidth += player.jumpVelocity;
                        if (leftPressed && player.frame > 0) {
                            player.frame--;
                        }
                        else if (rightPressed && player.frame < screenWidth - player.step) {
                            player.frame++;
                        }
                    }
                    else {
                        player.action = 0;
                    }
                    break;

                // At the end of the transform or revert action, player.delay takes touchedKind,
                // except that kinds 4 and 5 never become the player's form. drawTransformedPlayer
                // clears touchedKind on its last frame, which turns this copy into a revert when
                // the player was already transformed.
                case 9: // 恢复本体
                    if (player.level > 0) {
                        player.level--;
                    }
                    else {
                        if (touchedKind != 4) {
                            if (touchedKind != 5) {
                                player.delay = touchedKind;
                            }
                        }

                        player.action = 0;
                        player.closeFightTimer = 3;
                    }
                    break;

                // Key 1 move: facing is forced left, with an arc like action 3 and 2 pixels of
                // drift left per tick, plus 2 more while left is held.
                case 10:
                    if (player.level > 0) {
                        player.mode = 0;
                        player.level--;
                        player.jumpVelocity++;
                        player.maxWidth += player.jumpVelocity;
                        if (player.frame > 0) {
                            player.frame -= 2;
                        }

                        if (leftPressed && player.frame > 0) {
                            player.frame -= 2;
                        }
                        else if (rightPressed && player.frame < screenWidth - player.step) {
                            player.frame += 2;
                        }
                        else if (firePressed) {
                            player.action = 8;
                        }
                    }
                    else {
                        player.action = 0;
                    }
                    break;

                // Key 3 move: facing is forced right, drifting 2 pixels right per tick while x is
                // below 210, plus steering.
                case 11:
                    if (player.level > 0) {
                        player.mode = 1;
                        player.level--;
                        player.jumpVelocity++;
                        player.maxWidth += player.jumpVelocity;
                        if (player.frame < screenWidth - 30) {
                            player.frame += 2;
                        }

                        if (leftPressed && player.frame > 0) {
                            player.frame -= 2;
                        }
                        else if (rightPressed && player.frame < screenWidth - player.step) {
                            player.frame += 2;
                        }
                        else if (firePressed) {
                            player.action = 8;
                        }
                    }
                    else {
                        player.action = 0;
                    }
                    break;

                case 12:
                    if (player.level > 0) {
                        player.level--;
                    }
                    else {
                        player.action = 0;
                        player.closeFightTimer = 3;
                    }
                    break;

                case 13:
                    if (player.level > 0) {
                        player.level--;
                    }
                    else {
                        player.action = 0;
                        player.closeFightTimer = 3;
                    }
                    break;

                // The guard lasts only while key 0 stays held.
                case 21:
                    if (!key0Pressed) {
                        player.action = 0;
                    }
                    break;
            }
        }
        else {
            // Free control: the previous action drops to idle unless the combo move is running,
            // and the key checks below set it again this tick.
            if (player.action != 20) {
                player.action = 0;
            }

            // comboCount rises on walking ticks whose countdown reads 11 or 1. Walking sets the
            // countdown to 12 from 0 and then decrements it. From a standstill, the second walking
            // tick therefore reads 11 and the twelfth reads 1. On the thirteenth, comboCount 2
            // with the base form starts action 20 with countdown 16.
            if ((comboCount == 2) && (player.delay == 0)) // 如果连续攻击且不是变身状态。
            {
                comboCount = 0;
                player.level = 16;
                player.action = 20; //连续攻击
            }

            // Combo move: the countdown loops 16 to 0 for animation. Left moves back 6 pixels;
            // right advances 8, or scrolls the map by 8 using the same rules as walking.
            if (player.action == 20) {
                if (player.level == 0) {
                    player.level = 16;
                }

                if (player.level > 0) {
                    player.level--;
                }

                if (leftPressed) {
                    if (player.frame > 1) {
                        player.frame -= 6;
                        scrollOffset += 6;
                    }
                }
                else if (rightPressed) {
                    if (player.level == 0) {
                        player.level = 16;
                    }

                    if (player.level > 0) {
                        player.level--;
                    }

                    if (player.mode == 0) {
                        player.mode = 1;
                    }

                    if ((scrolling) && (player.frame >= screenWidth / 2 - player.step / 2)) {
                        // An offset that is a multiple of 4 but not of 8, such as −4, first moves
                        // 4 more, so the 8-pixel step keeps it on a multiple of 8.
                        if (map.offsetX % 8 != 0) {
                            map.offsetX -= 4;
                        }

                        // Corpses are stored in screen coordinates, so they must shift with the
                        // map to stay in place on the ground.
                        for (int i = 0; i < corpseCount; i++)
                        {
                            corpses[i].x -= 8;
                        }

                        map.offsetX -= 8;
                        scrollOffset = map.offsetX;

                        // Each time the scrolled distance reaches a multiple of the 240-pixel
                        // screen, scrolling pauses and that screen's wave size is read from the
                        // stage table. For example, 480 in stage 1 reads spawnCounts1[2], two
                        // enemies. Steps of 4 and 8 land on these multiples exactly as long as the
                        // offset starts on a multiple of 4.
                        if (((-map.offsetX) % screenWidth) == 0) {
                            scrolling = false;
                            if (stageIndex == 1) {
                                enemiesLeft = spawnCounts1[(-map.offsetX) / screenWidth];
                            }
                            else if (stageIndex == 2) {
                                enemiesLeft = spawnCounts2[(-map.offsetX) / screenWidth];
                            }
                            else if (stageIndex == 3) {
                                enemiesLeft = spawnCounts3[(-map.offsetX) / screenWidth];
                            }
                            spawnBudget = enemiesLeft;
                        }

                        // Past 600 scrolled pixels, stages 1 and 2 go to the next-stage screen and
                        // stage 3 to the victory screen, each with a 100-tick delay.
                        if (-map.offsetX > 600 && stageIndex == 1)
                        {
                            state = 4; // 转向下一关
                            stageDelay = 100;
                        }
                        else if (-map.offsetX > 600 && stageIndex == 2)
                        {
                            state = 4; // 转向下一关
                            stageDelay = 100;
                        }
                        else if (-map.offsetX > 600 && stageIndex == 3) {
                            state = 2;
                            introDelay = 100;
                        }
                    }
                    else if ((player.frame < screenWidth - 32)
                            || (scrolling && player.frame < screenWidth / 2 - player.step / 2)) {
                        player.frame += 8;
                        scrollOffset -= 8;
                    }
                }
            }

            if (player.closeFightTimer > 0) {
                player.closeFightTimer--;
            }

            // Walking left moves 4 pixels per tick while x is above 1 and turns the player left;
            // scrollOffset rises by the same 4.
            if (leftPressed && player.action != 20) {
                if (player.level == 11 || player.level == 1) {
                    comboCount++;
                }

                if (player.level == 0) {
                    player.level = 12;
                }

                player.action = 2;
                if (player.level > 0) {
                    player.level--;
                }

                if (player.mode == 1) {
                    player.mode = 0;
                }

                if (player.frame > 1) {
                    player.frame -= 4;
                    scrollOffset += 4;
                }
            }
            else if (rightPressed && player.action != 20) {
                if (player.level == 11 || player.level == 1) {
                    comboCount++;
                }

                if (player.level == 0) {
                    player.level = 12;
                }

                player.action = 2;
                if (player.level > 0) {
                    player.level--;
                }

                if (player.mode == 0) {
                    player.mode = 1;
                }

                // Walking right while scrolling is allowed: at or past x 97 (120 − 45 / 2 with the
                // default step), the map moves 4 pixels instead of the player. Otherwise the
                // player moves 4 while x is below 208.
                if ((scrolling) && (player.frame >= screenWidth / 2 - player.step / 2)) {
                    if (map.offsetX % 4 != 0) {
                        map.offsetX -= 8;
                    }

                    for (int i = 0; i < corpseCount; i++)
                    {
                        corpses[i].x -= 4;
                    }

                    map.offsetX -= 4;
                    scrollOffset = map.offsetX;
                    if (((-map.offsetX) % screenWidth) == 0) {
                        scrolling = false;
                        if (stageIndex == 1) {
                            enemiesLeft = spawnCounts1[(-map.offsetX) / screenWidth];
                        }
                        else if (stageIndex == 2) {
                            enemiesLeft = spawnCounts2[(-map.offsetX) / screenWidth];
                        }
                        else if (stageIndex == 3) {
                            enemiesLeft = spawnCounts3[(-map.offsetX) / screenWidth];
                        }
                        spawnBudget = enemiesLeft;

                    }

                    if (-map.offsetX > 600 && stageIndex == 1)
                    {
                        state = 4;
                        stageDelay = 100;

                    }
                    else if (-map.offsetX > 600 && stageIndex == 2)
                    {
                        state = 4;
                        stageDelay = 100;

                    }
                    else if (-map.offsetX > 600 && stageIndex == 3) {
                        state = 2;
                        introDelay = 100;
                    }
                }
                else if ((player.frame < screenWidth - 32)
                        || (scrolling && player.frame < screenWidth / 2 - player.step / 2)) {
                    player.frame += 4;
                    scrollOffset -= 4;

                }
            }
            else if (upPressed) {
                // Up and down move the baseline 4 pixels per tick. Up stops once y is 150 or less
                // and down once it is 180 or more, which bounds the walkable band.
                if (player.level == 0) {
                    player.level = 12;
                }

                player.action = 2;
                if (player.level > 0) {
                    player.level--;
                }

                if (player.maxWidth > 150) {
                    player.maxWidth -= 4;
                }

                retreating = true;
                retreatTimer = 10;
            }
            else if (downPressed) {
                if (player.level == 0) {
                    player.level = 12;
                }

                player.action = 2;
                if (player.level > 0) {
                    player.level--;
                }

                if (player.maxWidth < 180) {
                    player.maxWidth += 4;
                }
            }
            else if (firePressed) {
                // Fire starts the quick attack. Once closeFightTicks reaches 12, counted in
                // updateEnemies while attacking close to an enemy, it starts the heavy attack
                // instead, provided no enemy is flagged as attacking. Both use a 12-tick
                // countdown. The flag is cleared so a held key does not repeat.
                firePressed = false;

                if (player.closeFightTicks < 12) {
                    player.action = 1;
                }
                else if (!enemyAttacking) {
                    player.action = 5;
                }

                player.level = 12;
            }
            else if ((key0Pressed) && (player.delay == 0)) { //处于本体时
                player.action = 21;
            }

            // # starts action 9 (transform or revert) for 17 ticks, costing 9 health and 30 rage,
            // with rage not going below 0. It needs health above 10, and a rage of exactly 999
            // blocks it. These special keys are checked after movement, so they override a walk
            // chosen in the same tick.
            if ((hashPressed) && (player.health > 10) && (player.rage != 999)) {
                hashPressed = false;
                player.action = 9; // 动作9是恢复本体
                player.level = 17;
                player.jumpVelocity = -10;

                player.rage = player.rage - 30 >= 0 ? player.rage - 30 : 0;
                player.health -= 9;
            }

            // * starts the 10-tick extra attack, whose hits are checked in updateEnemies at
            // countdowns 5 and 1.
            if (starPressed) {
                starPressed = false;
                player.action = 13; // 动作13 本体追加攻击
                player.level = 10;
                player.jumpVelocity = -10;
            }

            // Keys 1 and 3 start the 19-tick side moves; with jumpVelocity −10 their arc returns
            // to the starting y.
            if (key1Pressed) {
                key1Pressed = false;
                player.action = 10; // 向左瞬间移动
                player.level = 19;
                player.jumpVelocity = -10;
            }

            if (key3Pressed) {
                key3Pressed = false;
                player.action = 11; // 向右瞬间移动
                player.level = 19;
                player.jumpVelocity = -10;
            }
        }

        // Compares the player's baseline plus 15 with the bottom edge of the first pickup's
        // current picture.
        if (player.maxWidth + 15 > obstacles[0].y + itemImages[obstacles[0].item].getHeight()) {
            fellBelow = true;
        }
        else {
            fellBelow = false;
        }
    }

    /**
     * Advances the enemies one tick after the player. While the camera is held, a wave spawns one
     * enemy per tick until spawnBudget runs out, and scrolling resumes when enemiesLeft reaches 0.
     * Each live slot is then spread from its neighbour and tested against the blade, player
     * attacks and close range. It either picks a new action when its countdown posY reaches 0 or
     * runs one step of the current action.
     */
    private void updateEnemies() {
        if (!scrolling) {
            if (enemiesLeft == 0) {
                scrolling = true;
            }
            // The wave tables are indexed by the current screen number, −offsetX / 240, the same
            // index used when the wave was armed.
            if (spawnBudget > 0) {
                if (stageIndex == 1) {
                    spawnWave(spawnKinds1[(-map.offsetX) / screenWidth],
                            spawnCounts1[(-map.offsetX) / screenWidth]);
                }
                else if (stageIndex == 2) {
                    spawnWave(spawnKinds2[(-map.offsetX) / screenWidth],
                            spawnCounts2[(-map.offsetX) / screenWidth]);
                }
                else if (stageIndex == 3) {
                    spawnWave(spawnKinds3[(-map.offsetX) / screenWidth],
                            spawnCounts3[(-map.offsetX) / screenWidth]);
                }
            }
        }

        // closeFight is raised in the loop below and dropped here only after closeFightTimer, set
        // when the last attack ended, has run out.
        if (player.closeFightTimer == 0) {
            player.closeFight = false;
        }

        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].kind != 0) {
                Player2 enemy = enemies[i];
                // Enemies after the first are spread from the previous slot. Within 45 pixels
                // horizontally, a left-facing enemy steps right and a right-facing one steps left,
                // 10 pixels more near the screen edges. Within 65 pixels vertically, y jitters by
                // 1 according to tick parity. Dying enemies and the last enemy of a wave are left
                // alone.
                if (enemiesLeft != 1 && i != 0 && enemy.action != 7) {
                    if (Math.abs(enemies[i - 1].level - enemies[i].level) < 45) {
                        if (enemies[i].damage == 0) {
                            enemies[i].level++;
                            if (enemies[i].level < 60) {
                                enemies[i].level += 10;
                            }
                        }
                        else {
                            enemies[i].level--;
                            if (enemies[i].level > screenWidth - 60) {
                                enemies[i].level -= 10;
                            }
                        }
                    }
                    if (Math.abs(enemies[i - 1].experience - enemies[i].experience) < 65) {
                        enemies[i].experience = tick % 2 == 1 ? enemies[i].experience - 1
                                : enemies[i].experience + 1;
                    }
                }

                // playerBelow is rewritten for every live enemy, so the value from the last live
                // slot in the array decides the draw order in paint; kind 5 uses a margin 20
                // pixels larger.
                if (player.maxWidth + player.spacing > enemy.experience + enemy.posX) {
                    playerBelow = true;
                }
                else {
                    playerBelow = false;
                }

                if (enemy.kind == 5) {
                    if (player.maxWidth + player.spacing + 20 > enemy.experience + enemy.posX) {
                        playerBelow = true;
                    }
                    else {
                        playerBelow = false;
                    }
                }

                // 飞刀击中敌人
                if ((enemy.experience - 40 < projectileY) && (enemy.experience + 30 > projectileY)
                        && (Math.abs(enemy.level - projectileX) < 40)) {
                    // A blade hits within 40 pixels horizontally and between 40 above and 30 below
                    // the enemy's baseline, and only while flying from the player toward the
                    // enemy. It deals 10 damage unless the enemy is stunned. At 0 or below the
                    // enemy starts dying (countdown 15); otherwise it is knocked back for 30 ticks
                    // and becomes the enemy shown on the HUD.
                    if ((projectileLeft == true) && (player.frame > enemy.level)) {
                        projectileActive = false;
                        if (enemy.action != 4) {
                            enemy.health -= 10;
                            if (enemy.health <= 0) {
                                enemy.action = 7;
                                enemy.posY = 15;
                            }
                            else {
                                enemyHit = true;
                                hitIndex = i;
                                enemy.posY = 30;
                                enemy.action = 6;
                                hitEnemy = i;

                            }
                        }
                    }
                    else if ((projectileLeft == false) && (player.frame < enemy.level)) {
                        projectileActive = false;
                        if (enemy.action != 4) {
                            enemy.health -= 10;
                            if (enemy.health <= 0) {
                                enemy.action = 7;
                                enemy.posY = 15;
                            }
                            else {
                                enemyHit = true;
                                hitIndex = i;
                                enemy.posY = 30;
                                enemy.action = 6;
                                hitEnemy = i;
                            }
                        }
                    }
                }

                // Melee damage lands only on the tick when the player's countdown equals 5, and
                // not on enemies that are stunned, knocked back or dying. The quick attack deals
                // attack + 5 × attack. With the attack of 2 set by resetGame that is 12, so a
                // kind-1 enemy with 40 health goes 40, 28, 16, 4, −8 and falls on the fourth hit.
                // A survivor is stunned for stunFrames ticks.
                if ((player.action == 1) || (player.action == 5) || (player.action == 8)
                        || (player.action == 9) || (player.action == 13)) {
                    if ((enemy.action != 4) && (enemy.action != 6) && (enemy.action != 7)) {
                        switch (player.action) {
                            case 1:
                                // Quick-attack reach: the enemy must be on the facing side within
                                // 55 pixels, and at least 20 ahead when facing right. It must also
                                // be within 3 pixels of the player's y.
                                if ((enemy.level < player.frame && enemy.level + enemy.speed > player.frame
                                        || enemy.level > player.frame && enemy.level < player.frame + 55)
                                        && (player.mode == 1 && enemy.level >= player.frame + 20
                                        || player.mode == 0 && enemy.level <= player.frame)
                                        && (Math.abs(enemy.experience - player.maxWidth) < 3)
                                        && (player.level == 5)) {
                                    enemy.health -= player.attack;
                                    enemy.health -= 5 * player.attack;
                                    if (enemy.health <= 0) {
                                        enemy.action = 7;
                                        enemy.posY = 55;
                                    }
                                    else {
                                        enemy.posY = stunFrames;
                                        enemy.action = 4;

                                    }
                                    hitEnemy = i;
                                }

                                break;
                            // Heavy and airborne attacks reach 75 pixels to the right, or cover an
                            // enemy to the left whose width plus 20 overlaps the player. They hit
                            // in either facing and have no y check.
                            case 5:
                                if ((enemy.level < player.frame && enemy.level + enemy.speed + 20 >
                                        player.frame) || (enemy.level > player.frame && enemy.level < player.frame + 75)) {
                                    if (player.level == 5) {
                                        enemy.health -= player.attack;
                                        if (enemy.health <= 0) {
                                            enemy.action = 7;
                                            enemy.posY = 55;
                                        }
                                        else {
                                            enemy.posY = stunFrames;
                                            enemy.action = 4;
                                        }
                                        hitEnemy = i;
                                    }
                                }

                                break;

                            case 8:
                                if ((enemy.level < player.frame && enemy.level + enemy.speed + 20 >
                                        player.frame) || (enemy.level > player.frame && enemy.level < player.frame + 75)) {
                                    if (player.level == 5) {
                                        enemy.health -= player.attack;
                                        if (enemy.health <= 0) {
                                            enemy.action = 7;
                                            enemy.posY = 55;
                                        }
                                        else {
                                            enemy.posY = stunFrames;
                                            enemy.action = 4;
                                        }
                                        hitEnemy = i;
                                    }
                                }

                                break;
                            // The extra attack deals 6 × attack. In the base form it reaches any y
                            // within 50 pixels, whichever way the player faces; in enemy form it
                            // hits only on the facing side, within 10 pixels of y.
                            case 13:
                                if (player.delay == 0) {
                                    if ((enemy.level < player.frame && enemy.level + enemy.speed >
                                            player.frame) || (enemy.level > player.frame && enemy.level < player.frame + 55)) {
                                        if (Math.abs(enemy.experience - player.maxWidth) < 50) {
                                            if (player.level == 5) {
                                                enemy.health -= 6 * player.attack;
                                                if (enemy.health <= 0) {
                                                    enemy.action = 7;
                                                    enemy.posY = 55;
                                                }
                                                else {
                                                    enemy.posY = stunFrames;
                                                    enemy.action = 4;
                                                }
                                                hitEnemy = i;
                                            }
                                        }
                                    }
                                }

                                else {
                                    if ((enemy.level < player.frame && enemy.level + enemy.speed >
                                            player.frame) || (enemy.level > player.frame && enemy.level < player.frame + 55)) {
                                        if ((player.mode == 1 && enemy.level >= player.frame + 20) || (
                                                player.mode ==
                                                0 && enemy.level <= player.frame)) {
                                            if (Math.abs(enemy.experience - player.maxWidth) < 10) {
                                                if (player.level == 5) {
                                                    enemy.health -= 6 * player.attack;
                                                    if (enemy.health <= 0) {
                                                        enemy.action = 7;
                                                        enemy.posY = 55;
                                                    }
                                                    else {
                                                        enemy.posY = stunFrames;
                                                        enemy.action = 4;
                                                    }
                                                    hitEnemy = i;
                                                }
                                            }
                                        }
                                    }
                                }

                                break;
                        }
                    }
                }

                // A close fight is marked when the player is within 50 pixels of an enemy's y and
                // within 30 pixels of its x (20 if the enemy faces left) while attacking; this
                // feeds closeFightTicks. If that enemy is in knockback, enemyAttacking is raised
                // and it becomes the HUD's enemy.
                if (((enemy.damage == 1) && (Math.abs(enemy.experience - player.maxWidth) < 50) && (Math.abs(enemy.level - player.frame) < 30) ||
                        (enemy.damage == 0) && (Math.abs(enemy.experience - player.maxWidth) < 50) && (Math.abs(enemy.level - player.frame) < 20))
                        && (player.action == 1))
                {
                    player.closeFight = true;

                    if (enemy.action == 6) {
                        enemyAttacking = true;
                        hitEnemy = i;
                    }
                    else {
                        enemyAttacking = false;
                    }
                    if (enemy.health <= 0) {
                        enemy.action = 7;
                        enemy.posY = 15;
                    }
                }

                // Second hit of the extra attack, at countdown 1. An enemy overlapping the
                // player's body on the facing side takes attack damage and is knocked back with
                // spacing −6, unless it is already knocked back, stunned or dying.
                if ((enemy.action != 7) && (enemy.action != 6) && (enemy.level <
                        player.frame + player.step) && (enemy.level + enemy.speed >
                        player.frame) && (enemy.experience < player.maxWidth +
                        player.spacing) &&
                        (enemy.experience + enemy.posX > player.maxWidth) && 
                        (player.mode == 1 && enemy.level >= player.frame || player.mode == 0 && enemy.level <= player.frame) && 
                        (player.action == 13) && (player.level == 1) && (enemy.action != 4)) {
                    enemy.health -= player.attack;
                    if (enemy.health <= 0) {
                        enemy.action = 7;
                        enemy.posY = 15;
                    }
                    else {
                        enemy.posY = 30;
                        enemy.action = 6;
                        enemy.spacing = -6;
                    }
                    hitEnemy = i;
                }

                // The countdown has finished. A knockback ends with an 8-pixel shove in the
                // player's facing direction. A finished death leaves a corpse and frees the slot.
                if (enemy.posY == 0) {
                    if (enemy.action == 6) {
                        if (player.mode == 1) {
                            enemy.level += 8;
                        }
                        else {
                            enemy.level -= 8;
                        }
                    }
                    else if (enemy.action == 7) {
                        // 敌人死亡后留下尸体
                        promptTimer = 50;
                        // The corpse keeps the enemy's position, facing, kind and sprite height,
                        // so drawCorpses can draw it and a transformation can adopt that height.
                        // The count wraps from 9 to 0, and later corpses then reuse entries from
                        // the start.
                        corpses[corpseCount] = new SpriteState();
                        corpses[corpseCount].x = enemy.level;
                        corpses[corpseCount].y = enemy.experience;

                        corpses[corpseCount].facing = enemy.damage;
                        corpses[corpseCount].kind = enemy.kind;
                        corpses[corpseCount].height = enemy.posX;
                        corpseCount++;

                        if (corpseCount == 9) {
                            corpseCount = 0;
                        }

                        // Kind 0 frees the slot for spawnEnemy and removes it from drawing and
                        // updates; enemiesLeft counts down toward the end of the wave.
                        enemy.kind = 0;

                        enemiesLeft--;
                    }

                    // A roll of 0–9 picks the next action: 0 idle for 20 ticks, 1–4 walk for 20,
                    // 5–9 attack for 9. Kind 5 makes its normal attack only on 9 and uses its
                    // second attack (action 9) on 5–8.
                    int r = (random.nextInt() >>> 1) % 10;
                    if (r < 1) {
                        enemy.action = 0;
                        enemy.posY = 20;
                    }
                    else if (r < 5) {
                        enemy.action = 2;
                        enemy.posY = 20;
                    }
                    else if (r < 10) {
                        if (enemy.kind != 5) {
                            enemy.action = 1;
                            enemy.posY = 9;
                        }
                        else {
                            if (r > 8) {
                                enemy.action = 1;
                                enemy.posY = 9;
                            }
                            else {
                                enemy.action = 9;
                                enemy.posY = 9;
                            }
                        }
                    }

                }
                else {
                    // With the countdown running, idle clears enemyAttacking for the enemy last
                    // struck by a blade, walking drifts toward the player, and stun slides the
                    // enemy 1 pixel per tick.
                    switch (enemy.action) {
                        case 0:
                            if (i == hitIndex) {
                                enemyAttacking = false;
                            }
                            break;
                        case 2: {
                            // Walking: a roll of 4–9 steps 3 pixels toward the player when more
                            // than 25 pixels away, turning to face the move; kind 5 approaching a
                            // player on its right keeps a 60-pixel gap. A roll of 0–6 moves 1
                            // pixel toward the player's y, never above y 80.
                            int rand = (random.nextInt() >>> 1) % 10;
                            if (rand > 3) {
                                if (player.frame + 25 < enemy.level) {
                                    enemy.level -= 3;
                                    enemy.damage = 0;
                                }
                                else if (enemy.kind != 5 && player.frame > enemy.level + 25) {
                                    enemy.level += 3;
                                    enemy.damage = 1;
                                }
                                else if (enemy.kind == 5 && player.frame > enemy.level + 60) {
                                    enemy.level += 3;
                                    enemy.damage = 1;
                                }
                            }
                            if (rand < 7) {
                                if ((player.maxWidth < enemy.experience) && (enemy.experience > 80)) {
                                    enemy.experience--;
                                }
                                else if (enemy.experience < player.maxWidth) {
                                    enemy.experience++;
                                }
                            }
                            break;
                        }
                        case 4:
                            if (enemy.damage == 0) {
                                enemy.level++;
                            }
                            else {
                                enemy.level--;
                            }
                            break;
                    }

                    // Attack by a kind other than 5. The player is hit when within 5 pixels of the
                    // enemy's y, overlapping its 30-pixel reach, on the side it faces, and not
                    // transforming. Damage applies only at countdown 5, but every overlapping tick
                    // resets the player to a 6-tick recoil. At 0 health the player starts dying.
                    // While guarding with key 0 no damage is taken and the guard flash shows
                    // instead.
                    if ((enemy.action == 1) && (enemy.kind != 5)) {
                        if ((Math.abs(player.maxWidth - enemy.experience) < 5) && (player.action != 9)
                                && (enemy.level < player.frame + player.step) && (enemy.level + 30 >
                                player.frame) && (enemy.experience < player.maxWidth + player.spacing) &&
                                (enemy.experience + enemy.posX > player.maxWidth) && (
                                (enemy.damage != 1 && enemy.level >= player.frame + 20) || (enemy.damage != 0 && enemy.level <= player.frame)
                        )
                        ) {
                            if (player.action != 21) {
                                if (enemy.posY == 5) {
                                    player.health -= enemy.attack;
                                }
                                player.action = 4;
                                player.level = 6;
                                if (player.health <= 0) {
                                    player.action = 7;
                                    player.level = 10;
                                }
                            }
                            else {
                                frontEffectShown = true;
                            }
                        }
                    }
                    else if ((enemy.action != 1) && (enemy.action != 9) || (enemy.kind != 5)) {
                        if (enemy.action == 6) {
                            if (enemy.posY > 45) {
                                enemy.spacing++;
                                if (enemy.damage == 1) {
                                    enemy.level--;
                                }
                                else {
                                    enemy.level++;
                                }
                            }
                        }
                        else if ((enemy.action == 7) && (enemy.posY == 10) || (enemy.action != 7) || (enemy.posY == 1)) {
                        }
                    }
                    else if ((Math.abs(player.maxWidth - enemy.experience) < 5) && (player.action != 9)
                            && (enemy.level < player.frame + player.step - 10) &&
                            (enemy.level + 80 > player.frame) && (enemy.experience < player.maxWidth +
                                    player.spacing) && (enemy.experience + enemy.posX > player.maxWidth) && 
                            ((enemy.damage != 1 && enemy.level >= player.frame +
                                    20) || (enemy.damage != 0 && enemy.level <= player.frame + 20))) {
                        // Kind 5's attacks, actions 1 and 9, use this wider test: 80 pixels of
                        // reach on the left, no guard check, and damage at countdown 5.
                        if (enemy.posY == 5) {
                            player.health -= enemy.attack;
                        }

                        player.action = 4;
                        player.level = 6;
                        if (player.health <= 0) {
                            player.action = 7;
                            player.level = 10;
                        }
                    }
                    // One tick of the current action's countdown.
                    enemy.posY--;
                }
            }
        }
        // closeFightTicks counts consecutive ticks of close fighting and resets as soon as it
        // lapses; at 12, fire gives the heavy attack.
        if (player.closeFight) {
            player.closeFightTicks++;
        }
        else {
            player.closeFightTicks = 0;
        }

    }

    /**
     * Spawns one enemy of the wave's kind and uses up one unit of the budget; if the player has no
     * health left, the kind is random among 1–3 instead. A full pool still uses up budget, since
     * spawnEnemy then returns null.
     */
    private void spawnWave(int kind, int budget) {
        if (player.health > 0) {
            spawnBudget--;
            if (tick % 20 == 0 && spawnBudget > 0) {
            }

            spawnEnemy(kind);
        }
        else {
            spawnBudget--;
            if (tick % 20 == 0 && spawnBudget > 0) {
            }

            spawnEnemy((random.nextInt() >>> 1) % 3 + 1); // 随机兵种
        }
    }

    /**
     * Fills the first free slot (kind 0) and returns it, or returns null when all ten are busy.
     * The enemy walks in facing left with stats set per kind: health, attack, speed, which the hit
     * tests use as its width, and posX, its sprite height.
     */
    private Player2 spawnEnemy(int kind) {
        for (int i = 0; i < enemies.length; i++) {
            Player2 enemy = enemies[i];

            if (enemy.kind == 0) { // 空闲位置
                // The x is −50 plus a coin flip times 290, so the enemy enters just off the left
                // edge (−50) or right at the right edge (240); its baseline is 150–169.
                enemy.level = -50 + ((random.nextInt() >>> 1) % 2) *
                        (screenWidth + 50);
                enemy.experience = (random.nextInt() >>> 1) % 20 +
                        150;

                enemy.kind = kind; // 标出怪物的种类
                enemy.action = 2;
                enemy.damage = 0;

                if (enemy.kind == 1) {

                    enemy.health = 40;
                    enemy.maxHealth = 40;
                    enemy.attack = 7;
                    enemy.playerName = "乔";
                    enemy.speed = 30;
                    enemy.posX = 23;
                }
                else if (enemy.kind == 2) {
                    enemy.health = 60;
                    enemy.maxHealth = 60;
                    enemy.attack = 7;
                    enemy.playerName = "斯诺";
                    enemy.speed = 30;
                    enemy.posX = 13;
                }
                else if (enemy.kind == 3) {
                    enemy.health = 70;
                    enemy.maxHealth = 70;
                    enemy.attack = 7;
                    enemy.playerName = "艾俬";
                    enemy.speed = 35;
                    enemy.posX = 19;
                }
                else if (enemy.kind == 4) {
                    enemy.health = 100;
                    enemy.maxHealth = 100;
                    enemy.attack = 9;
                    enemy.playerName = "莫迪";
                    enemy.speed = 40;
                    enemy.posX = 54;
                }
                else if (enemy.kind == 5) {
                    enemy.health = 100;
                    enemy.maxHealth = 100;
                    enemy.attack = 14;
                    enemy.playerName = "史泰龙";
                    enemy.speed = 40;
                    enemy.posX = 28;
                }

                return enemy;
            }
        }
        return null;
    }

    /**
     * On death with a spare life, a fresh GameConfig replaces the player, with attack raised by
     * the stage number, blinkTimer 40 and the base form. Without one, the image caches are dropped
     * and the game-over screen starts after 10 ticks. resetGame sets spareLives to 0, so after a
     * menu start the first death ends the game.
     */
    private void respawnPlayer() {
        if (player.spareLives > 0) {
            player.spareLives--;
            player = new GameConfig();
            player.attack += stageIndex;
            player.blinkTimer = 40;
            player.delay = 0;
        }
        else {
            cacheImageA = null;
            cacheImageB = null;
            state = 3;
            transitionDelay = 10;
        }
    }

    /**
     * Draws the whole image flipped horizontally with its top-left corner at (x, y). The call
     * always uses TRANS_MIRROR and anchor 0, which MIDP treats as top-left, whatever is passed as
     * anchor or mirrorMode.
     */
    private static void drawMirrored(Graphics g, Image im, int x, int y, int anchor,
                              int mirrorMode) {
        g.drawRegion(im, 0, 0, im.getWidth(), im.getHeight(), Sprite.TRANS_MIRROR, x, y, 0);
    }

    /**
     * Drops every tile and the static caches, then asks for collection before the stage-2 sheet is
     * cut, so two tile sets are not held at once.
     */
    private void clearTileCache() {
        for (int i = 0; i < tileImages.length; i++) {
            tileImages[i] = null;
        }
        cacheImageA = null;
        cacheImageB = null;
        System.gc();
    }

    /**
     * Cuts the stage-2 sheet into 7 rows of 7 tiles, filling indices 1–49 with the same index
     * formula as the loading step.
     */
    private void loadTilesStage2() {
        try {
            if (tileSheet == null) {
                tileSheet = Image.createImage("/dt2.png");
            }
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 7; j++) {
                    if (tileImages[i * 7 + j + 1] == null) {
                        tileImages[i * 7 + j + 1] = Image.createImage(tileSheet, j * 24,
                                i * 24, 24, 24, 0);
                    }
                }
            }
            tileSheet = null;
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same release as clearTileCache, used before the stage-3 tiles are cut.
     */
    private void releaseTiles() {
        for (int i = 0; i < tileImages.length; i++) {
            tileImages[i] = null;
        }
        cacheImageA = null;
        cacheImageB = null;
        System.gc();
    }

    /**
     * The stage-3 sheet is cut into 8 rows of 7, like the first stage's, filling indices 1–56.
     */
    private void loadTilesStage3() {
        try {
            if (tileSheet == null) {
                tileSheet = Image.createImage("/dt3.png");
            }
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 7; j++) {
                    if (tileImages[i * 7 + j + 1] == null) {
                        tileImages[i * 7 + j + 1] = Image.createImage(tileSheet, j * 24,
                                i * 24, 24, 24, 0);
                    }
                }
            }
            tileSheet = null;
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Rewinds to a new game on stage 1. Tiles are rebuilt from the first sheet and the map is
     * reloaded. The player is restored to defaults: attack 2, step 45, spacing 20, blinkTimer 40,
     * base form. Enemy slots are parked at (−100, −100) with action 7 and countdown 0. Then the
     * pickups are placed, the tutorial and corpses are reset, and the loading state is entered.
     */
    private void resetGame() {
        scrollOffset = 0;
        promptTimer = 0;
        tick = 0;

        try {
            if (tileSheet == null) {
                tileSheet = Image.createImage("/dt.png");
            }
            // All tiles are nulled first; otherwise the null check below would keep tiles cut from
            // a later stage's sheet.
            for (int i = 0; i < tileImages.length; i++) {
                tileImages[i] = null;
            }
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 7; j++) {
                    if (tileImages[i * 7 + j + 1] == null) {
                        tileImages[i * 7 + j + 1] = Image.createImage(tileSheet, j * 24, i * 24, 24, 24, 0);
                    }
                }
            }
            tileSheet = null;
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        stageIndex = 1;
        map = null;
        map = new TileMap(stageIndex + ".map");// 加载地图

        player.mode = 1;
        player.frame = 0;
        player.health = 100;
        player.spareLives = 0;
        player.attack = 2;
        player.step = 45;
        player.spacing = 20;
        player.action = 0;
        player.blinkTimer = 40;
        player.delay = 0; //恢复本体时的怪物种类标识
        introDelay = transitionDelay = stageDelay = 0;
        paused = false;

        for (int i = 0; i < enemies.length; i++) {
            enemies[i].posY = 0;
            enemies[i].level = -100;
            enemies[i].experience = -100;
            enemies[i].health = 0;
            enemies[i].action = 7;
        }

        obstacles[0].item = 0;
        obstacles[0].x = 250;
        obstacles[0].y = 150;

        obstacles[1].item = 0;
        obstacles[1].x = 600;
        obstacles[1].y = 150;

        score = 0;
        dialogProgress = 0;

        player.rage = 0;
        corpseCount = 0;
        // 切换游戏状态到“加载资源”
        state = 10;
    }

    // 游戏状态，20 表示启动画面
    private int state;

    // 代表png图片的图片对象
    private Image logo;
    /**
     * Splash images, dropped once the splash sequence ends.
     */
    private Image splash;
    private Image cpImage;
    private Image addImage;

    // Ui--------------------
    private Image frontUi;
    private Image backUi;
    private Image womanImage1;
    private Image womanImage2;

    // 当前游戏经过的“游戏步长”
    private int tick;

    // 各个按键的状态（是否正被按下）
    private boolean softLeftPressed, softRightPressed, upPressed, downPressed,
            leftPressed, rightPressed, firePressed, key0Pressed, key1Pressed, key3Pressed, starPressed, hashPressed;

    // 游戏线程
    private Thread gameThread;

    // 储存手机屏幕的宽度高度
    private int screenWidth;
    private int screenHeight;
    /**
     * HUD offsets: both bars sit on the row at y 20 + healthBarY, and playerBarX and enemyBarX
     * shift the player's and the enemy's bar groups horizontally.
     */
    private int healthBarY = 5;
    private int enemyBarX = 35;
    private int playerBarX = -23;

    /**
     * Initialised from healthBarY, so the two bars share a row.
     */
    private int enemyBarY = healthBarY;
    private int uiOffsetX = -6;
    private int uiOffsetY = 0;

    private int enemyHeadX = 40;
    private int enemyHeadY = 0;

    // 角色
    private GameConfig player;

    /**
     * Arrow flashed at the right edge while the map may scroll.
     */
    private Image goImage;

    private Image bloodImage;

    /**
     * Portraits for the HUD: index 0 the player, 1–5 the enemy kinds.
     */
    private Image[] uiImages;
    private Image[] actorImages;
    private Image[] enemyImages;
    private Image frontImage;

    private Image[] itemImages;

    /**
     * Pickup records: item is the itemImages index drawn (0 intact, 1 opened, 5 taken), x a world
     * coordinate shifted by map.offsetX when drawn, y the top edge.
     */
    private SpriteState[] obstacles;
    /**
     * Corpse records in screen coordinates; drawCorpses reads only the first corpseCount.
     */
    private SpriteState[] corpses;
    private int corpseCount;

    /**
     * False while an enemy wave holds the camera at a screen boundary.
     */
    private boolean scrolling;
    private int stageIndex; //关卡的序号值
    /**
     * Enemy slot pool; kind 0 marks a free slot.
     */
    private Player2[] enemies;

    private Random random;

    // 用来显示文本的字体对象
    private Font font;

    /**
     * Current stage's tile map; offsetX is the camera position (negative as the map scrolls right)
     * and also selects the wave table entry.
     */
    private TileMap map;

    /**
     * Wave tables per stage, indexed by screen number (−offsetX / 240): spawnKinds gives the enemy
     * kind and spawnCounts the number of enemies. For example, stage 1 at 240 pixels sends one
     * enemy of kind 1.
     */
    private int[] spawnKinds1 = {0, 1, 2, 4, 4, 2, 1};
    private int[] spawnCounts1 = {0, 1, 2, 1, 1, 1, 5};

    private int[] spawnKinds2 = {0, 3, 3, 5, 2, 3, 1};
    private int[] spawnCounts2 = {0, 2, 2, 1, 2, 3, 4};

    private int[] spawnKinds3 = {0, 3, 4, 5, 1, 1, 1};
    private int[] spawnCounts3 = {0, 2, 2, 2, 1, 1, 1};

    /**
     * Enemies of the current wave still to be killed; scrolling resumes when it reaches 0.
     */
    private int enemiesLeft;
    /**
     * Spawns still to make for the current wave, one per tick.
     */
    private int spawnBudget;
    private boolean paused;

    /**
     * Tick delays before the game-over, victory and next-stage screens hand over.
     */
    private int transitionDelay, introDelay, stageDelay;

    /**
     * Whether the player is drawn before the enemies on a shared row; set per enemy in
     * updateEnemies.
     */
    private boolean playerBelow = true;

    private boolean ready = true;
    private boolean dirty = false;

    /**
     * Limits each end screen's hand-over to the menu to once; zeroed during play.
     */
    private int introCount;

    /**
     * Set to 1 by getInstance.
     */
    private static int initState;
    /**
     * Set by updatePlayer when the player's baseline plus 15 lies below the first pickup's bottom
     * edge.
     */
    private boolean fellBelow;

    /**
     * Slash burst for pickups: active flag, frame countdown from 6, and screen position.
     */
    private boolean slashActive;
    private int slashFrame;
    private int slashX;
    private int slashY;

    /**
     * When set, a quick-attack frame launches the blade; drawPlayer clears it on launch.
     */
    private boolean effectPending = false;

    /**
     * The thrown blade: active flag and screen position, moved by drawProjectile and hit-tested in
     * updateEnemies.
     */
    private boolean projectileActive;
    private int projectileX;
    private int projectileY;
    private boolean facingChanged = false;
    private boolean projectileLeft;
    private boolean enemyHit = false;
    private int hitIndex;
    private boolean enemyAttacking = false;
    private int retreatTimer;
    private boolean retreating;

    /**
     * Distance compared with the pickup triggers: set to map.offsetX on each scroll step and
     * nudged by the player's own walking steps.
     */
    private int scrollOffset;

    /**
     * Trigger distance of the pickup being tested in drawObstacles.
     */
    private int attackRange;

    private Image scoreImage;

    private int score;
    /**
     * The drop is drawn while its y is positive.
     */
    private int bloodEffectX, bloodEffectY; // 飞出血液贴图的坐标
    /**
     * Static velocity of the heal drop, written from computeVelocity in the heal and attack poses.
     */
    public static int[] effectVelocity = new int[2];

    private Image stageImage;
    private Image stageBackground;
    private Image stageTitleImage;
    private Image stageNameImage;

    private Image bloodImage2;

    /**
     * Set once a heal drop has flown, enabling the bar flash that follows it.
     */
    private boolean bloodShown = false;
    private int bloodStartTick;

    /**
     * Page texts for drawDialog type 1; the empty strings fill pages 4 and 5.
     */
    private String[] tipTexts =
            {
                    "游戏提示", "当走近尸体时",
                    "按#键可以变身", "", ""
            };
    private String[] skillTexts = {
            "操作技巧", "...", "...", "", ""
    };
    private String[] aboutTexts = {"关于气功", "...", "...", "", ""};

    /**
     * Tutorial counter from 0 to 500; pages are 100 counts wide, and fire jumps to the next
     * boundary.
     */
    private int dialogProgress;
    private int dialogStartTick;

    /**
     * Loading step, advanced once per tick in state 10 and drawn as the bar fill.
     */
    private int loadStep;

    /**
     * Static sound switch read by paint, showNotify and hideNotify; the menu's sound rows flip it.
     */
    public static boolean musicOn = true;

    /**
     * Counter running 0–40, advanced each tick.
     */
    private int blinkCounter;
    private boolean dialogDone = false;

    /**
     * Highlighted menu entry, kept paired with menuCursorY = 166 − 13 × menuIndex.
     */
    private int menuIndex;
    /**
     * Set after a game over so the return-to-game entry starts a new game.
     */
    private boolean fromGameOver;

    private Image upArrowImage;
    private Image menuImage;
    private int menuX;
    private Image titleImage;
    /**
     * True when the menu was opened from play, allowing the seventh entry; false after the end
     * screens, limiting the wrap to six.
     */
    private boolean menuWrap;
    /**
     * Menu cursor row, 166 for index 0 and 13 pixels higher per index.
     */
    private int menuCursorY;
    private int cursorX;

    /**
     * Help scroll position, kept between −12 and 20 by keyPressed.
     */
    private int helpScroll;
    private boolean titleRedraw;

    /**
     * Menu labels; only the count is used by the cursor arithmetic.
     */
    private String[] menuItems;

    /**
     * Whether the music was last started or stopped, compared with musicOn in paint.
     */
    private boolean musicPlaying;

    /**
     * Slot whose portrait and bar the HUD shows.
     */
    private int hitEnemy;
    /**
     * Walking combo counter; 2 starts action 20, and idle clears it.
     */
    private int comboCount;
    /**
     * Stun length, in ticks, for melee hits.
     */
    private int stunFrames = 6;
    /**
     * Kind of the last corpse touched. It becomes player.delay when action 9 ends and is cleared
     * as the revert finishes.
     */
    private int touchedKind;
    /**
     * Title counter that climbs to 100 and holds.
     */
    private int titleTick;
    private int titleFrame;
    /**
     * Set once a corpse has been consumed; it silences the approach prompts.
     */
    private boolean transformed = false;
    /**
     * Frame counter for the on-screen hints about corpses.
     */
    private int promptTimer;
    /**
     * One-frame flag for the guard overlay when a blow is taken while guarding.
     */
    private boolean frontEffectShown;

    private int storyX = 50;
    private String storyText = "若干年前一个王国突然消失，王室血脉不知去向...... 而今出现了一个会变身幻术武艺高强的剑客,矛头直指那段尘封的历史,看看会发生什么...";
    private int storyY = 180;

    /**
     * Static track stream, shared by all instances.
     */
    public static InputStream midiStream;
    /**
     * Static MIDI player, started and stopped by the notify methods and paint.
     */
    public static Player midiPlayer;
    /**
     * Sheet image held only while tiles are cut from it.
     */
    private Image tileSheet;
    /**
     * 57 entries: 0 stays empty for blank map cells, and 1–56 hold the tiles of a 7×8 sheet.
     */
    private Image[] tileImages = new Image[57];
    /**
     * Static image slots released with the tiles and whenever play leaves for the menu or game
     * over.
     */
    public static Image cacheImageA;
    public static Image cacheImageB;

    public boolean running = true;

}
