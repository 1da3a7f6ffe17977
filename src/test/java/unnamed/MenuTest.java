/*
 * Drives the main menu through Host the way the device does: key codes go to canvas.action and
 * taps to pointerPressed, with one frame run after each, and the tests then read MenuPage.state.
 * The constants name the state numbers the tests expect: items 2 to 9 in menu order, and above
 * them the screens and dialogs the items open. Taps hit the middle of child regions of the
 * /UI6.bin layout pack, drawn at the screen centre. Each test starts from Host.start, with no
 * save, sound on and the menu on New Game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;

import cat.platform.j2me.MainLet;

/**
 * The main menu's jobs, from the start of the program, with keys and taps.
 */
public class MenuTest {

    // MenuPage's states
    private static final int NEW = 2, CONTINUE = 3, ENDLESS = 4, LAST = 5, OPTION = 6, HELP = 7, ABOUT = 8, EXIT = 9;

    /**
     * These are the states of the screens and dialogs that the items open, as distinct from the
     * item states above.
     */
    private static final int HELP_TEXT = 11, EXIT_DIALOG = 13, OPTIONS = 16, NEW_DIALOG = 18, LAST_SCREEN = 19;

    private GameCanvas canvas;

    private MenuPage menu;

    @Before
    public void start() throws Exception {
        canvas = Host.start();
        menu = canvas.menuPage;
    }

    @Test
    public void theProgramStartsOnTheMenuWithItsMusic() {
        // The MIDlet must have made the canvas the display's current screen.
        assertSame(canvas, Display.getDisplay(MainLet.instance).getCurrent());
        assertSame(menu, canvas.current);
        assertEquals(NEW, menu.state);
        // Music is non-null while sound is on; the options test shows it turns null once sound is
        // off.
        assertNotNull(canvas.music);
    }

    @Test
    public void theStartOpensTheMenuOnContinueWhenASaveExists() {
        // A save of stage 4 goes into slot 0, then a restart reads it.
        GameUtil.write(0, true, 4);
        Host.restart();
        assertEquals(CONTINUE, menu.state);
        assertTrue(Game.saveSlots[0]);
    }

    @Test
    public void theItemsWrapBothWays() {
        // Left from the first item wraps to EXIT and right from EXIT wraps back to NEW; up acts as
        // left.
        Host.key(-3);
        assertEquals(EXIT, menu.state);
        Host.key(-4);
        assertEquals(NEW, menu.state);
        Host.key(-1);
        assertEquals(EXIT, menu.state);
        Host.key(-2);
        // From EXIT, down wraps to NEW; the digit key '6' then moves one item on, to CONTINUE.
        Host.key('6');
        assertEquals(CONTINUE, menu.state);
        // Taps on children 1 and 2 of region 0 move the highlight back to NEW and on to CONTINUE.
        Host.tap("/UI6.bin", 0, 1);
        assertEquals(NEW, menu.state);
        Host.tap("/UI6.bin", 0, 2);
        assertEquals(CONTINUE, menu.state);
    }

    @Test
    public void theHighlightFlashesAfterAMove() {
        // Three frames first let the picture settle before the reference is taken.
        Host.frames(3);
        int[] still = Host.picture();
        Host.key(-4);
        // The first paint after a move differs from the settled picture, and the next paint, with
        // no frame run between them, matches it again; the flash therefore ends through paint
        // alone.
        assertFalse(Arrays.equals(still, Host.picture()));
        assertTrue(Arrays.equals(still, Host.picture()));
    }

    @Test
    public void newGameWithASaveAsksFirst() {
        GameUtil.write(0, true, 4);
        Host.restart();
        // Up from CONTINUE reaches NEW; with a save present, select opens a dialog instead of
        // starting.
        Host.key(-1);
        Host.key(-5);
        assertEquals(NEW_DIALOG, menu.state);
        // -7 closes the dialog back onto NEW without starting.
        Host.key(-7);
        assertEquals(NEW, menu.state);
        Host.key(-5);
        // Child 1 of dialog region 3 confirms: play starts at stage 1 and the save flag is
        // cleared. Reading slot 0 again keeps it cleared, so the store itself was overwritten.
        Host.tap("/UI6.bin", 3, 1);
        assertEquals(1, canvas.core.stage);
        assertFalse(Game.saveSlots[0]);
        GameUtil.read(0);
        assertFalse(Game.saveSlots[0]);
    }

    @Test
    public void continueWithoutASaveSaysSo() {
        Host.key(-4);
        Host.key(-5);
        // With no save, the menu stays current on CONTINUE and only shows a dialog text.
        assertEquals("无存档", Dialog.text);
        assertEquals(CONTINUE, menu.state);
        assertSame(menu, canvas.current);
    }

    @Test
    public void endlessIsClosedUntilTheGameIsCleared() {
        Host.keys(-4, 2);
        Host.key(-5);
        // Endless is refused while gameCleared is false; one more frame shows the menu is still
        // current.
        assertEquals("通关后自动开启", Dialog.text);
        assertEquals(ENDLESS, menu.state);
        Host.frames(1);
        assertSame(menu, canvas.current);
    }

    @Test
    public void moreGamesBackReturnsToTheMenu() {
        Host.keys(-4, 3);
        Host.key(-5);
        // Three rights from NEW reach the LAST item and open its screen; a tap in the bottom right
        // corner backs out of it.
        assertEquals(LAST_SCREEN, menu.state);
        Host.tap(Game.screenWidth - 1, Game.screenHeight - 1);
        assertEquals(LAST, menu.state);
    }

    @Test
    public void optionsFlipTheSoundAndOkKeepsIt() {
        Host.keys(-2, 4);
        Host.key(-5);
        assertEquals(OPTIONS, menu.state);
        // In the options screen, right flips the sound, but -7 leaves without keeping the change,
        // so sound stays on.
        Host.key(-4);
        Host.key(-7);
        assertEquals(OPTION, menu.state);
        assertTrue(Game.soundEnabled);
        assertNotNull(canvas.music);
        Host.key(-5);
        // Taps on child 2 then child 4 of region 1 flip the sound and confirm it: sound is off and
        // the music is released.
        Host.tap("/UI6.bin", 1, 2);
        Host.tap("/UI6.bin", 1, 4);
        assertEquals(OPTION, menu.state);
        assertFalse(Game.soundEnabled);
        assertNull(canvas.music);
        Host.key(-5);
        // Left flips the sound back and -6 confirms it, which brings the music back.
        Host.key(-3);
        Host.key(-6);
        assertTrue(Game.soundEnabled);
        assertNotNull(canvas.music);
    }

    @Test
    public void helpScrollsInItsBoxAndOkReturns() {
        Host.keys(-2, 5);
        Host.key(-5);
        assertEquals(HELP_TEXT, menu.state);
        int[] before = Host.picture();
        Host.frames(1);
        // The help text moves by itself: a single frame changes the picture.
        assertFalse(Arrays.equals(before, Host.picture()));
        Host.key(-5);
        assertEquals(HELP, menu.state);
    }

    @Test
    public void aboutBackReturns() {
        // Six downs from NEW reach ABOUT; child 2 of region 2 is its back.
        Host.keys(-2, 6);
        Host.key(-5);
        Host.tap("/UI6.bin", 2, 2);
        assertEquals(ABOUT, menu.state);
    }

    @Test
    public void exitAsksAndBackReturns() {
        Host.key(-3);
        Host.key(-5);
        assertEquals(EXIT_DIALOG, menu.state);
        // On the exit dialog, child 2 of region 3 goes back; -6 confirms and moves to the LAST
        // screen.
        Host.tap("/UI6.bin", 3, 2);
        assertEquals(EXIT, menu.state);
        Host.key(-5);
        Host.key(-6);
        assertEquals(LAST_SCREEN, menu.state);
    }
}
