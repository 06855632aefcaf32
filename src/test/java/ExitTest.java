/*
 * Checks that the exit item of the title menu hands the emulator back from the game's MIDlet to
 * the MicroEmulator Launcher.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest {
    @Test
    public void exitTellsThePhoneTheMidletIsDone() throws Exception {
        Phone.title();
        // With music on, index 4 is skipped, so four taps of -4 from index 0 land on 5.
        for (int i = 0; i < 4; i++) {
            Phone.tap(-4);
        }
        assertEquals(5, Phone.get("menuIndex"));
        assertSame(KingoffMidlet.midlet, MIDletBridge.getCurrentMIDlet());
        Phone.press(-5);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
