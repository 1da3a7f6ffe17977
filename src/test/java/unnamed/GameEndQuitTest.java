package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import cat.platform.j2me.MainLet;

/**
 * Back on the end screen quits: a class of its own, as the host's MIDlet is gone after it.
 */
public class GameEndQuitTest {

    @Test
    public void backOnTheEndScreenQuits() throws Exception {
        GameCanvas canvas = Host.start();
        Host.play(12);
        canvas.core.logic.waveCount = 8;
        Host.frames(1);
        assertEquals(17, canvas.menuPage.state);
        Host.key(-7);
        assertNull(MIDletBridge.getMIDletContext(MainLet.instance));
    }
}
