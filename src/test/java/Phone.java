import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/** 测试用：由 MicroEmulator 启动游戏，按键并读写游戏字段 */
public class Phone {
    public static GameCanvas game;
    // 启动后第一眼：闪屏状态与闪屏图片
    public static int firstState;
    public static boolean splashLoaded;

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
        tap(-5);
        waitFor("state", 0);
        tap(-5);
        waitFor("state", 1);
        while ((Integer) get("dialogProgress") < 300) {
            tap(Canvas.KEY_NUM5);
        }
    }

    public static Object get(String name) throws Exception {
        return field(name).get(game);
    }

    public static void set(String name, Object value) throws Exception {
        field(name).set(game, value);
    }

    private static Field field(String name) throws Exception {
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

    /** 按下再松开，松开前等一帧让游戏读到 */
    public static void tap(int key) throws Exception {
        press(key);
        Thread.sleep(120);
        release(key);
    }

    /** 轮询字段直到等于期望值，超时失败 */
    public static void waitFor(String name, Object value) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!value.equals(get(name))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " is " + get(name) + ", expected " + value);
            }
            Thread.sleep(20);
        }
    }
}
