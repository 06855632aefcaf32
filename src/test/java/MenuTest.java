/*
 * Checks the title menu. Each test starts from Phone.title, which resets the cursor and turns
 * music on, and then taps keys and reads menuIndex, state or the MIDI player's state after each
 * tap.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    @Before
    public void titleMenu() throws Exception {
        Phone.title();
    }

    /**
     * Taps the key once for each index, checking after every tap that the cursor is on the next
     * listed index.
     */
    private void moves(int key, int... indexes) throws Exception {
        for (int i = 0; i < indexes.length; i++) {
            Phone.tap(key);
            assertEquals(indexes[i], Phone.get("menuIndex"));
        }
    }

    @Test
    public void cursorSkipsTheSoundItemThatDoesNotApplyAndWraps() throws Exception {
        // With music on, item 4 is passed in both directions. Item 5 and item 0 wrap to each
        // other, and at 0 the cursor Y is back at 166.
        moves(-4, 1, 2, 3, 5, 0);
        moves(-3, 5, 3, 2, 1, 0);
        assertEquals(166, Phone.get("menuCursorY"));
    }

    @Test
    public void helpByFireAndAboutByLeftSoftGoBackWithRightSoft() throws Exception {
        moves(-4, 1);
        Phone.tap(-5);
        assertEquals(13, Phone.get("state"));
        Phone.tap(-7);
        assertEquals(11, Phone.get("state"));
        moves(-4, 2);
        Phone.tap(-6);
        assertEquals(12, Phone.get("state"));
        Phone.tap(-7);
        assertEquals(11, Phone.get("state"));
        moves(-3, 1, 0);
    }

    @Test
    public void soundOffThenOnStopsAndStartsTheMidiPlayer() throws Exception {
        moves(-4, 1, 2, 3);
        // Fire on item 3 turns music off. The player stops but stays PREFETCHED, and the cursor
        // moves to 4, so the next moves pass 3 instead. Key -6 on item 4 turns music back on and
        // moves the cursor to 3.
        Phone.tap(-5);
        assertFalse(GameCanvas.musicOn);
        Phone.waitFor("musicPlaying", false);
        assertEquals(Player.PREFETCHED, GameCanvas.midiPlayer.getState());
        assertEquals(4, Phone.get("menuIndex"));
        moves(-3, 2);
        moves(-4, 4, 5);
        moves(-3, 4);
        Phone.tap(-6);
        assertTrue(GameCanvas.musicOn);
        Phone.waitFor("musicPlaying", true);
        assertEquals(Player.STARTED, GameCanvas.midiPlayer.getState());
        assertEquals(3, Phone.get("menuIndex"));
        moves(-3, 2, 1, 0);
    }

    @Test
    public void startLoadsEveryImageThenIntroThenPlay() throws Exception {
        Phone.tap(-5);
        // Start first shows state 10, then loads in state 0. loadStep 6 marks the loading done,
        // and tile 56 must already be loaded too.
        assertEquals(10, Phone.get("state"));
        Phone.waitFor("state", 0);
        Phone.waitFor("loadStep", 6);
        for (String images : new String[]{"actorImages", "enemyImages", "itemImages", "uiImages"}) {
            for (Object image : (Object[]) Phone.get(images)) {
                assertNotNull(images, image);
            }
        }
        assertNotNull(((Object[]) Phone.get("tileImages"))[56]);
        Phone.tap(-5);
        Phone.waitFor("state", 1);
    }

    @Test
    public void leftSoftInPlayOpensTheMenuAndReturnToGameGoesBack() throws Exception {
        Phone.play();
        // Holding -4 first moves the player, so a restarted stage would show as a changed frame.
        Phone.hold(-4, 500);
        Object map = Phone.get("map");
        int x = GameConfig.frame;
        Phone.tap(-6);
        Phone.waitFor("state", 11);
        // Entered from play, -3 from the first item wraps to index 6, which the title menu never
        // reaches. Fire there resumes with the same map object and frame.
        moves(-3, 6);
        Phone.tap(-5);
        assertEquals(1, Phone.get("state"));
        assertSame(map, Phone.get("map"));
        assertEquals(x, GameConfig.frame);
    }
}
