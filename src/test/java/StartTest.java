/*
 * Checks the first launch: the canvas is on screen, the splash (state 20) came first with its
 * images, and the title menu's images and music are ready.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenTitleMenu() throws Exception {
        GameCanvas game = Phone.start();
        assertSame(game, KingoffMidlet.display.getCurrent());
        // firstState and splashLoaded were read by Phone.start right after launch, before state
        // 11.
        assertEquals(20, Phone.firstState);
        assertTrue(Phone.splashLoaded);
        assertEquals(11, Phone.get("state"));
        assertNotNull(Phone.get("titleImage"));
        assertNotNull(Phone.get("upArrowImage"));
        assertNotNull(Phone.get("menuImage"));
        assertNotNull(Phone.get("addImage"));
        assertEquals(Player.STARTED, GameCanvas.midiPlayer.getState());
    }
}
