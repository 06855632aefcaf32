/*
 * Walks through all three stages by setting the map offset just short of 600 and holding -4. It
 * checks which state follows each stage, which tiles and map name load for the next one, and that
 * the last stage ends back on the title menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StageTest {
    /** 把舞台放到 600 像素前，向右走过去 */
    private void walkPast600() throws Exception {
        // Offset -596 is 4 pixels short of the stage end, and frame 100 puts the player in the
        // field, so a short walk ends the stage.
        Phone.map().offsetX = -596;
        GameConfig.frame = 100;
        Phone.press(-4);
        Phone.until("stage end", () -> (Integer) Phone.get("state") != 1);
        Phone.release(-4);
    }

    private Image[] tiles() throws Exception {
        return (Image[]) Phone.get("tileImages");
    }

    @Test
    public void stagesLeadToTheNextMapAndTilesThenTheCompleteScreenAndTheMenu() throws Exception {
        Phone.play();
        walkPast600();
        assertEquals(4, Phone.get("state"));
        Phone.waitFor("state", 0);
        // Stage 2 loads up to tile 49 and leaves tile 50 empty; stage 3 later loads tile 56. Key
        // -5 and key -6 both start the next stage.
        Phone.until("stage 2 tiles", () -> tiles()[49] != null);
        assertNull(tiles()[50]);
        assertEquals(2, Phone.get("stageIndex"));
        assertEquals("2", Phone.map().name);
        assertEquals(0, Phone.map().offsetX);
        Phone.tap(-5);
        Phone.waitFor("state", 1);

        walkPast600();
        assertEquals(4, Phone.get("state"));
        Phone.waitFor("state", 0);
        Phone.until("stage 3 tiles", () -> tiles()[56] != null);
        assertEquals(3, Phone.get("stageIndex"));
        assertEquals("3", Phone.map().name);
        Phone.tap(-6);
        Phone.waitFor("state", 1);

        walkPast600();
        // After the third stage the state is 2 instead of 4, and it leads to the title menu with
        // no wrap and the cursor on index 0.
        assertEquals(2, Phone.get("state"));
        Phone.waitFor("state", 11);
        assertEquals(false, Phone.get("menuWrap"));
        assertEquals(0, Phone.get("menuIndex"));
    }
}
