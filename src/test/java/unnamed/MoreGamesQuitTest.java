package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import cat.platform.j2me.MainLet;

/**
 * The more-games screen's OK opens the link and quits: a class of its own, as the host's MIDlet
 * is gone after it.
 */
public class MoreGamesQuitTest {

    @Test
    public void okOnTheMoreGamesScreenQuits() throws Exception {
        GameCanvas canvas = Host.start();
        Host.keys(-4, 3);
        Host.key(-5);
        // The bottom-left corner is the confirm of this screen; the bottom-right is back.
        Host.tap(0, Game.screenHeight - 1);
        assertNull(canvas.music);
        // The MIDlet has no context once it quits, so any later use of the host in this JVM would
        // fail.
        assertNull(MIDletBridge.getMIDletContext(MainLet.instance));
    }
}
