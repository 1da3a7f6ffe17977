package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import cat.platform.j2me.MainLet;

/**
 * Exit: OK in the dialog shows the exit screen, whose Back quits; a class of its own, as the
 * host's MIDlet is gone after it.
 */
public class ExitQuitTest {

    @Test
    public void backOnTheExitScreenQuits() throws Exception {
        Host.start();
        // By the key mapping in FrameRulesTest, -3 is left, -5 select and -7 cancel, which is Back
        // on the exit screen.
        Host.key(-3);
        Host.key(-5);
        Host.key(-5);
        Host.key(-7);
        assertNotNull(MainLet.instance);
        // The MIDlet object is still there, but the emulator no longer holds a context for it.
        assertNull(MIDletBridge.getMIDletContext(MainLet.instance));
    }
}
