/*
 * Test helper that starts the game once in a headless MicroEmulator and then works it from the
 * tests. It sends key presses and releases straight to the one GameCanvas, reads and writes its
 * private fields by reflection, and polls conditions with a 30 s limit. Every other helper reads
 * the static game field, so start must run first; title and play call it themselves.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/** 测试用：由 MicroEmulator 启动游戏，按键并读写游戏字段 */
public class Phone {
    public static GameCanvas game;
    // 启动后第一眼：闪屏状态与闪屏图片
    public static int firstState;
    public static boolean splashLoaded;

    /**
     * A polled condition. Any exception it throws ends the wait and fails the test.
     */
    public interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Synchronized, and it launches only while game is null, so one emulator and one canvas serve
     * every test in the JVM. Headless.main loads the MIDlet with the system class loader on a
     * 240x320 device. The loop waits until the MIDlet has set a screen, and firstState and
     * splashLoaded are read at once, before the splash gives way to state 11.
     */
    public static synchronized GameCanvas start() throws Exception {
        if (game == null) {
            Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320",
                    "KingoffMidlet"});
            while (KingoffMidlet.display.getCurrent() == null) {
                Thread.sleep(10);
            }
            game = (GameCanvas) KingoffMidlet.display.getCurrent();
            firstState = (Integer) get("state");
            splashLoaded = get("logo") != null && get("splash") != null;
            waitFor("state", 11);
        }
        return game;
    }

    /** 回到标题菜单，光标在“开始游戏” */
    public static void title() throws Exception {
        // Fields set here undo what earlier tests left: no wrap, index 0, Y 166, music on. State
        // is set last, so the menu opens on those values.
        start();
        set("menuWrap", false);
        set("menuIndex", 0);
        set("menuCursorY", 166);
        GameCanvas.musicOn = true;
        set("state", 11);
    }

    /** 从标题菜单开始游戏，5 键跳过提示，进入可操作的画面 */
    public static void play() throws Exception {
        title();
        startGame();
    }

    /** 在菜单的“开始游戏”上按确定，过关卡介绍，跳过提示 */
    public static void startGame() throws Exception {
        tap(-5);
        waitFor("state", 0);
        tap(-5);
        waitFor("state", 1);
        // Each 5 tap passes a tip, and progress 300 means all three tips are skipped.
        while ((Integer) get("dialogProgress") < 300) {
            tap(Canvas.KEY_NUM5);
        }
    }

    /** 用游戏自己的 spawnEnemy 放一个敌人在玩家前方 dx、通道偏 dy 处 */
    public static Player2 enemy(int kind, int dx, int dy, int action, int timer) throws Exception {
        // spawnEnemy is private, so it is called by reflection. The enemy is then moved: level is
        // frame plus dx, experience is maxWidth plus dy, and posY takes the timer.
        Method spawn = GameCanvas.class.getDeclaredMethod("spawnEnemy", int.class);
        spawn.setAccessible(true);
        Player2 e = (Player2) spawn.invoke(game, kind);
        e.level = GameConfig.frame + dx;
        e.experience = GameConfig.maxWidth + dy;
        e.posY = timer;
        e.action = action;
        return e;
    }

    public static TileMap map() throws Exception {
        return (TileMap) get("map");
    }

    public static Object get(String name) throws Exception {
        return field(name).get(game);
    }

    public static void set(String name, Object value) throws Exception {
        field(name).set(game, value);
    }

    private static Field field(String name) throws Exception {
        // getDeclaredField sees only fields declared in GameCanvas itself, so a name from a
        // superclass throws NoSuchFieldException.
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static void press(int key) {
        game.keyPressed(key);
    }

    public static void release(int key) {
        game.keyReleased(key);
    }

    /** 按住 ms 毫秒再松开 */
    public static void hold(int key, int ms) throws Exception {
        press(key);
        Thread.sleep(ms);
        release(key);
    }

    /** 按下，等游戏走过两帧读到它，再松开 */
    public static void tap(int key) throws Exception {
        // A tick that falls below the start also ends the wait, so a tick counter reset while the
        // key is down does not hang it. Waiting two ticks makes sure the game loop saw the key
        // before it is released.
        int tick = (Integer) get("tick");
        press(key);
        until("two ticks", () -> (Integer) get("tick") < tick || (Integer) get("tick") >= tick + 2);
        release(key);
    }

    /** 轮询直到条件成立，超时失败 */
    public static void until(String what, Check check) throws Exception {
        // Polls every 10 ms and fails after 30 s, naming the condition in the error.
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what);
            }
            Thread.sleep(10);
        }
    }

    public static void waitFor(String name, Object value) throws Exception {
        // Uses equals, so the value must be the boxed type of the field: Integer 11 matches an int
        // field, but Long 11 would never match.
        until(name + " == " + value, () -> value.equals(get(name)));
    }
}
