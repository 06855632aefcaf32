/*
 * Checks play controls through Phone. The tests pause, read the tips, walk, run, teleport and stop
 * for waves, then read GameConfig and canvas fields to see what each key did. Pause is also driven
 * by swapping the Display's current screen.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PlayTest {
    @Test
    public void rightSoftPausesAndResumesAndHidingPauses() throws Exception {
        Phone.play();
        Phone.tap(-7);
        Phone.waitFor("paused", true);
        int x = GameConfig.frame;
        Phone.hold(-4, 300);
        // Frame does not change while -4 is held, which shows nothing moves while paused.
        assertEquals(x, GameConfig.frame);
        Phone.tap(-7);
        Phone.waitFor("paused", false);
        Phone.hold(-4, 300);
        assertTrue(GameConfig.frame > x);

        // Showing another Form hides the canvas and pauses the game, and showing the canvas again
        // resumes it.
        KingoffMidlet.display.setCurrent(new Form("call"));
        Phone.waitFor("paused", true);
        KingoffMidlet.display.setCurrent(Phone.game);
        Phone.waitFor("paused", false);
    }

    @Test
    public void tipsAtTheStartOfPlayAreEachSkippedWith5() throws Exception {
        Phone.title();
        Phone.tap(-5);
        Phone.waitFor("state", 0);
        Phone.tap(-5);
        Phone.waitFor("state", 1);
        assertTrue((Integer) Phone.get("dialogProgress") < 100);
        for (int tip = 1; tip <= 3; tip++) {
            int next = tip * 100;
            // Progress below 100 is the first tip. Each tip allows up to three taps to pass the
            // next hundred, and progress must then sit under that hundred plus 50, so one skip
            // never jumps two tips.
            for (int i = 0; i < 3 && (Integer) Phone.get("dialogProgress") < next; i++) {
                Phone.tap(Canvas.KEY_NUM5);
            }
            int progress = (Integer) Phone.get("dialogProgress");
            assertTrue(progress + " after skip " + tip, progress >= next && progress < next + 50);
        }
        assertEquals(true, Phone.get("dialogDone"));
    }

    @Test
    public void walkTurnMoveInTheLaneScrollAndRun() throws Exception {
        Phone.play();
        Phone.press(Canvas.KEY_NUM6);
        // Holding 6 goes into a running attack (action 20) and scrolls the map. Afterwards mode is
        // 1, and -3 turns the player to mode 0 and lowers frame.
        Phone.until("running attack", () -> GameConfig.action == 20);
        Phone.until("scrolled", () -> Phone.map().offsetX < 0);
        Phone.release(Canvas.KEY_NUM6);
        assertEquals(1, GameConfig.mode);
        int x = GameConfig.frame;
        Phone.hold(-3, 300);
        assertEquals(0, GameConfig.mode);
        assertTrue(GameConfig.frame < x);
        Phone.hold(Canvas.KEY_NUM8, 300);
        int lane = GameConfig.maxWidth;
        // Holding 8 raises maxWidth above 150, and -1 lowers it again.
        assertTrue(lane > 150);
        Phone.hold(-1, 300);
        assertTrue(GameConfig.maxWidth < lane);
    }

    @Test
    public void stageStopsEvery240ForItsWaveAndScrollsOnWhenItIsBeaten() throws Exception {
        Phone.play();
        Phone.press(-4);
        Phone.until("stopped", () -> !(Boolean) Phone.get("scrolling"));
        Phone.release(-4);
        // Scrolling stops at offset -240 for a wave of one kind 1 enemy, and the map stays put
        // while that enemy lives.
        assertEquals(-240, Phone.map().offsetX);
        Phone.waitFor("enemiesLeft", 1);
        Phone.waitFor("spawnBudget", 0);
        Player2 enemy = ((Player2[]) Phone.get("enemies"))[0];
        assertEquals(1, enemy.kind);
        Phone.hold(-4, 300);
        assertEquals(-240, Phone.map().offsetX);

        // Health 0 with action 7 kills the enemy, so scrolling resumes. The next stop, at -480,
        // brings two enemies.
        enemy.health = 0;
        enemy.action = 7;
        Phone.waitFor("scrolling", true);
        Phone.waitFor("enemiesLeft", 0);
        Phone.press(-4);
        Phone.until("second wave", () -> Phone.map().offsetX == -480);
        Phone.release(-4);
        Phone.waitFor("enemiesLeft", 2);
    }

    @Test
    public void keys1And3Teleport() throws Exception {
        Phone.play();
        // Frame 60 leaves room to move on both sides. Key 3 gives action 11, ends in mode 1 and
        // moves frame past 90. Key 1 gives action 10, ends in mode 0 and moves frame back more
        // than 30.
        GameConfig.frame = 60;
        Phone.tap(Canvas.KEY_NUM3);
        assertEquals(11, GameConfig.action);
        Phone.until("teleported right", () -> GameConfig.action == 0);
        assertEquals(1, GameConfig.mode);
        assertTrue(GameConfig.frame > 90);
        int x = GameConfig.frame;
        Phone.tap(Canvas.KEY_NUM1);
        assertEquals(10, GameConfig.action);
        Phone.until("teleported left", () -> GameConfig.action == 0);
        assertEquals(0, GameConfig.mode);
        assertTrue(GameConfig.frame < x - 30);
    }
}
