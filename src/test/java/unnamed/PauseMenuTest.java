/*
 * Drives the pause menu during a continued stage-4 save: setUp plays the save and presses -6 to
 * open canvas.gameMenu, whose private state is read by reflection through Host.state. State 0 is
 * the item list, 1 the sound screen, 2 help and 3 the return-to-menu prompt. Taps use the /UI8.bin
 * layout pack. Leaving the menu must keep the same GameLogic object unless restart was chosen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The pause menu's jobs, opened with the left soft key in play, with keys and taps.
 */
public class PauseMenuTest {

    private GameCanvas canvas;

    @Before
    public void start() throws Exception {
        canvas = Host.start();
        Host.play(4);
        // The left soft key opens the pause menu over the game.
        Host.key(-6);
    }

    private int state() throws Exception {
        return Host.state(canvas.gameMenu);
    }

    @Test
    public void resumeOrBackReturnsToTheGameAsItWas() throws Exception {
        assertSame(canvas.gameMenu, canvas.current);
        assertEquals(0, state());
        GameLogic logic = canvas.core.logic;
        // Select on the first item resumes with the same logic object; -7, and a tap on child 0 of
        // region 0, do the same.
        Host.key(-5);
        assertSame(canvas.core, canvas.current);
        assertSame(logic, canvas.core.logic);
        Host.key(-6);
        Host.key(-7);
        assertSame(canvas.core, canvas.current);
        Host.key(-6);
        Host.tap("/UI8.bin", 0, 0);
        assertSame(canvas.core, canvas.current);
        assertSame(logic, canvas.core.logic);
    }

    @Test
    public void restartIsRefusedUntilAWaveHasComeThenStartsAfresh() throws Exception {
        // The restart item, one down, is refused at the very start because no wave has come yet.
        Host.key(-2);
        Host.key(-5);
        assertEquals("本关不能重新开始", Dialog.text);
        assertSame(canvas.gameMenu, canvas.current);
        Host.key(-7);
        // -7 goes back to play, and frames then run until the first wave, at most 200 of them.
        assertTrue(Host.until(() -> canvas.core.logic.waveCount > 0, 200));
        GameLogic logic = canvas.core.logic;
        // Gold is lowered first, so the restart's reset to stage 4's 700 can be seen.
        Game.gold = 5;
        Host.key(-6);
        Host.tap("/UI8.bin", 0, 1);
        // The restart child is tapped twice; after that a new logic starts at wave 0 with gold
        // back at 700.
        Host.tap("/UI8.bin", 0, 1);
        assertSame(canvas.core, canvas.current);
        assertNotSame(logic, canvas.core.logic);
        assertEquals(0, canvas.core.logic.waveCount);
        assertEquals(700, Game.gold);
    }

    @Test
    public void soundFlipsAndOkKeepsItWhileBackDropsIt() throws Exception {
        Host.keys(-2, 2);
        Host.key(-5);
        // In the sound screen, state 1, right flips the sound and -7 cancels, so sound stays on.
        assertEquals(1, state());
        Host.key(-4);
        Host.key(-7);
        assertEquals(0, state());
        assertTrue(Game.soundEnabled);
        Host.keys(-2, 2);
        Host.key(-5);
        // Children 2 then 4 of region 2 flip the sound and confirm it: sound is off and the music
        // is released.
        Host.tap("/UI8.bin", 2, 2);
        Host.tap("/UI8.bin", 2, 4);
        assertEquals(0, state());
        assertFalse(Game.soundEnabled);
        assertNull(canvas.music);
        Host.keys(-2, 2);
        Host.key(-5);
        // Left flips the sound back and select confirms, which restores sound and music.
        Host.key(-3);
        Host.key(-5);
        assertTrue(Game.soundEnabled);
        assertNotNull(canvas.music);
    }

    @Test
    public void helpScrollsInItsBoxAndOkOrBackReturns() throws Exception {
        // The list has five items: resume, restart, sound, help and return. Two ups and three
        // downs both reach help, at index 3.
        Host.keys(-1, 2);
        Host.key(-5);
        assertEquals(2, state());
        int[] before = Host.picture();
        Host.frames(1);
        assertFalse(Arrays.equals(before, Host.picture()));
        Host.key(-5);
        assertEquals(0, state());
        Host.keys(-2, 3);
        Host.key(-5);
        // Child 2 of region 3 is help's back.
        Host.tap("/UI8.bin", 3, 2);
        assertEquals(0, state());
    }

    @Test
    public void returningToTheMenuSavesAndOpensItOnContinue() throws Exception {
        Host.key(-1);
        Host.key(-5);
        assertEquals(3, state());
        // A tap in the bottom right corner backs out of the return prompt; one in the bottom left
        // confirms it.
        Host.tap(Game.screenWidth - 1, Game.screenHeight - 1);
        assertEquals(0, state());
        Host.key(-1);
        Host.key(-5);
        Host.tap(0, Game.screenHeight - 1);
        assertSame(canvas.menuPage, canvas.current);
        // The menu opens on CONTINUE (3) and slot 0 holds stage 4, so returning to the menu saved
        // the game.
        assertEquals(3, canvas.menuPage.state);
        assertEquals(4, GameUtil.read(0));
        assertTrue(Game.saveSlots[0]);
        // Select on Continue loads the save straight back into stage 4 play.
        Host.key(-5);
        assertSame(canvas.core, canvas.current);
        assertEquals(4, canvas.core.stage);
    }
}
