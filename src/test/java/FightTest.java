/*
 * Drives fights in the running emulator: each test starts play through Phone, places enemies with
 * Phone.enemy, sends keys, and polls game fields until a hit, a corpse, a transform or a state
 * change shows. All tests share one GameCanvas and the static GameConfig fields. Values a test
 * writes directly, such as health, frame or an enemy's timer, are picked up on the game's next
 * ticks, so a write must come before the wait that depends on it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FightTest {
    @Test
    public void attackHurtsAnEnemyInReachAndKillsItIntoACorpse() throws Exception {
        Phone.play();
        int corpses = (Integer) Phone.get("corpseCount");
        // The first enemy is 30 ahead in the player's own lane; the second is 30 ahead but 20 off
        // in lane.
        Player2 enemy = Phone.enemy(1, 30, 0, 0, 40);
        Player2 otherLane = Phone.enemy(2, 30, 20, 0, 40);
        Phone.tap(Canvas.KEY_NUM5);
        Phone.until("hit", () -> enemy.health < 40);
        // 40 minus 28 is a 12-point hit, and action 4 is the stun that the next wait sees end.
        assertEquals(28, enemy.health);
        assertEquals(4, enemy.action);
        // The enemy in the other lane keeps its 60, so a 5 strike reaches only its own lane.
        assertEquals(60, otherLane.health);

        Phone.until("stun over", () -> enemy.action != 4);
        // The enemy is placed back 30 ahead with a fresh timer, since the stun may have moved it.
        // Health 10 is below one 12-point hit, so the next strike kills it.
        enemy.action = 0;
        enemy.posY = 40;
        enemy.level = GameConfig.frame + 30;
        enemy.health = 10;
        Phone.tap(-5);
        Phone.until("corpse", () -> (Integer) Phone.get("corpseCount") == corpses + 1);
        // Kind 0 is the value the other tests write to clear an enemy, and a dead enemy ends with
        // it once its corpse is counted.
        assertEquals(0, enemy.kind);
    }

    @Test
    public void heavyAttackReachesAcrossLanes() throws Exception {
        Phone.play();
        Player2 enemy = Phone.enemy(1, 30, 20, 0, 40);
        // Star starts action 13, and it still takes 12 from an enemy 20 off in lane, where a 5
        // strike missed.
        Phone.tap(Canvas.KEY_STAR);
        assertEquals(13, GameConfig.action);
        Phone.until("hit", () -> enemy.health < 40);
        assertEquals(28, enemy.health);
    }

    @Test
    public void aLongCloseFightGivesTheWiderStrike() throws Exception {
        Phone.play();
        Player2 enemy = Phone.enemy(1, 10, 0, 0, 400);
        // Health 1000 keeps the enemy alive through many hits, so the close fight can go on long
        // enough.
        enemy.health = 1000;
        Phone.tap(-5);
        assertEquals(1, GameConfig.action);
        Phone.until("close fight", () -> GameConfig.closeFightTicks > 0);
        // Holds -5 in 50 ms steps, at most 60 times (about 3 s), until action 5 shows. That strike
        // then takes only 2, from 1000 to 998.
        for (int i = 0; i < 60 && GameConfig.action != 5; i++) {
            Phone.press(-5);
            Thread.sleep(50);
        }
        Phone.release(-5);
        assertEquals(5, GameConfig.action);
        Phone.until("wider strike hit", () -> enemy.health < 1000);
        assertEquals(998, enemy.health);
    }

    @Test
    public void enemiesComeTurnAndStrikeTheHealthBarButNotAGuard() throws Exception {
        Phone.play();
        // Frame 100 keeps the left enemy at 20, still on the stage. Both enemies use action 2 with
        // timer 20.
        GameConfig.frame = 100;
        Player2 left = Phone.enemy(1, -80, 0, 2, 20);
        Player2 right = Phone.enemy(1, 80, 0, 2, 20);
        Phone.until("come", () -> left.level > 20 && right.level < 180);
        // Damage ends 1 for the enemy that came from the left and 0 for the one from the right.
        assertEquals(1, left.damage);
        assertEquals(0, right.damage);
        // Clearing both enemies leaves only the next enemy to strike.
        left.kind = right.kind = 0;

        Player2 enemy = Phone.enemy(1, 30, 0, 1, 9);
        Phone.until("struck", () -> GameConfig.health < 100);
        // 100 minus 93 is a 7-point blow, and it puts the player in action 4.
        assertEquals(93, GameConfig.health);
        assertEquals(4, GameConfig.action);

        Phone.until("recovered", () -> GameConfig.action == 0);
        // Key 0 is held through the whole wait, so the blow lands during the guard (action 21).
        // Health stays 93 and the front effect is shown instead.
        Phone.press(Canvas.KEY_NUM0);
        Phone.until("guard", () -> GameConfig.action == 21);
        enemy.level = GameConfig.frame + 30;
        enemy.action = 1;
        enemy.posY = 9;
        Phone.until("blow", () -> enemy.posY < 4);
        Phone.release(Canvas.KEY_NUM0);
        assertEquals(93, GameConfig.health);
        assertEquals(true, Phone.get("frontEffectShown"));
    }

    @Test
    public void hashBesideACorpseTransformsIntoThatEnemy() throws Exception {
        Phone.play();
        // With touchedKind 0 there is no corpse beside the player. # still transforms, sets delay
        // 0 and costs 9 health, from 100 to 91.
        Phone.set("touchedKind", 0);
        Phone.tap(Canvas.KEY_POUND);
        Phone.until("transformed", () -> GameConfig.action == 0);
        assertEquals(0, GameConfig.delay);
        assertEquals(91, GameConfig.health);

        int corpses = (Integer) Phone.get("corpseCount");
        // A kind 3 enemy with action 7 and timer 1 dies at once and becomes a corpse. Walking
        // until touchedKind reads 3 puts the player beside it, and # then gives delay 3 for
        // another 9 health, from 91 to 82.
        Phone.enemy(3, 30, 0, 7, 1);
        Phone.until("corpse", () -> (Integer) Phone.get("corpseCount") == corpses + 1);
        Phone.press(-4);
        Phone.waitFor("touchedKind", 3);
        Phone.release(-4);
        Phone.tap(Canvas.KEY_POUND);
        Phone.until("transformed", () -> GameConfig.delay == 3);
        assertEquals(82, GameConfig.health);
    }

    @Test
    public void aStruckCrateBreaksAndStruckAgainHeals() throws Exception {
        Phone.play();
        // Walking until scrollOffset is below -130 brings the first obstacle within reach. Health
        // 50 lets the heal show as a rise to 100.
        SpriteState crate = ((SpriteState[]) Phone.get("obstacles"))[0];
        Phone.press(-4);
        Phone.until("at the crate", () -> (Integer) Phone.get("scrollOffset") < -130);
        Phone.release(-4);
        GameConfig.health = 50;
        Phone.tap(-5);
        Phone.until("broken", () -> crate.item == 1);
        Phone.until("strike over", () -> GameConfig.action == 0);
        Phone.tap(-5);
        // The second strike on the broken crate (item 1) shows as action 12 and leaves the item at
        // 5.
        Phone.until("healed", () -> GameConfig.action == 12);
        assertEquals(100, GameConfig.health);
        assertEquals(5, crate.item);
    }

    @Test
    public void deathInAWaveShowsGameOverThenTheMenuAndStartPlaysAgain() throws Exception {
        Phone.play();
        Phone.press(-4);
        Phone.until("wave", () -> !(Boolean) Phone.get("scrolling"));
        Phone.release(-4);
        // Once spawnBudget is 0 the wave's first enemy exists, and it is armed in the player's
        // lane while the player has only 5 health.
        Phone.waitFor("spawnBudget", 0);
        GameConfig.health = 5;
        Player2 enemy = ((Player2[]) Phone.get("enemies"))[0];
        enemy.level = GameConfig.frame + 30;
        enemy.experience = GameConfig.maxWidth;
        enemy.damage = 0;
        enemy.action = 1;
        enemy.posY = 9;
        // State 3 is the game over screen, then state 11 returns to the menu at index 0. startGame
        // must reset health to 100 and let the map scroll again.
        Phone.until("game over", () -> (Integer) Phone.get("state") == 3);
        Phone.waitFor("state", 11);
        assertEquals(0, Phone.get("menuIndex"));
        Phone.startGame();
        assertEquals(100, GameConfig.health);
        Phone.press(-4);
        Phone.until("scrolls again", () -> Phone.map().offsetX < 0);
        Phone.release(-4);
    }
}
