/*
 * Checks the rules the screens rest on, through the static key state in Game and the static
 * helpers in ImageUtil, plus GameCanvas.switchTo. Key tests feed a code with press or keyPressed,
 * advance with nextFrame so the press becomes visible, and read the action flags. The wrap, split
 * and contains tests call ImageUtil directly. Every test begins from Host.start() with the keys
 * cleared, because the key state is static and would otherwise carry over between tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the screens rest on: the key mapping and the frame's input, text wrapping and
 * splitting, touch rectangles, and switching screens.
 */
public class FrameRulesTest {

    private GameCanvas canvas;

    @Before
    public void start() throws Exception {
        canvas = Host.start();
        Game.clearKeys();
    }

    /**
     * Turns one key code into the letters of every action it raises: the press shows only after
     * nextFrame, and clearKeys afterwards keeps one call's flags out of the next.
     */
    private static String pressed(int keyCode) {
        Game.press(keyCode);
        Game.nextFrame(false);
        String seen = (Game.isUp() ? "U" : "") + (Game.isDown() ? "D" : "") + (Game.isLeft() ? "L" : "")
                + (Game.isRight() ? "R" : "") + (Game.isSelect() ? "S" : "") + (Game.isMenu() ? "M" : "")
                + (Game.isCancel() ? "C" : "");
        Game.clearKeys();
        return seen;
    }

    @Test
    public void keysAndNumberKeysMapToTheirActions() {
        assertEquals("U", pressed(-1));
        assertEquals("U", pressed('2'));
        assertEquals("D", pressed(-2));
        assertEquals("D", pressed('8'));
        assertEquals("L", pressed(-3));
        assertEquals("L", pressed('4'));
        assertEquals("R", pressed(-4));
        assertEquals("R", pressed('6'));
        assertEquals("S", pressed(-5));
        assertEquals("S", pressed('5'));
        // This code raises two actions at once, select and menu, so its letters are "SM".
        assertEquals("SM", pressed(-6));
        assertEquals("C", pressed(-7));
        // A number key without a mapping raises nothing and gives the empty string.
        assertEquals("", pressed('1'));
    }

    @Test
    public void aPressWaitsForTheNextFrameAndClearingKeepsTheHold() {
        canvas.keyPressed(-5);
        // keyPressed alone changes nothing visible until the next frame.
        assertFalse(Game.isSelect());
        Game.nextFrame(true);
        assertTrue(Game.isSelect() && Game.isTouched() && Game.isHeld());
        Game.clearKeys();
        // clearKeys drops the flags of this frame but keeps the hold, which only keyReleased ends.
        assertFalse(Game.isSelect() || Game.isTouched());
        assertTrue(Game.isHeld());
        canvas.keyReleased(-5);
        assertFalse(Game.isHeld());
    }

    @Test
    public void textWrapsBetweenCharactersToFitItsWidth() {
        String text = "选择新游戏会清除原来的存档，是否继续？";
        String[] lines = ImageUtil.wrap(Game.font, text, 50);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(Game.font.stringWidth(lines[i]) <= 50);
            joined.append(lines[i]);
        }
        assertTrue(lines.length > 1);
        // Joining the lines must give back the whole text, so wrapping loses and repeats no
        // character.
        assertEquals(text, joined.toString());
        // At width 1 each character is wider than the line, so it stands alone: one line per
        // character.
        assertEquals(text.length(), ImageUtil.wrap(Game.font, text, 1).length);
        assertArrayEquals(new String[] { "" }, ImageUtil.wrap(Game.font, "", 50));
        // The empty piece between the two separators is kept, so three pieces come back.
        assertArrayEquals(new String[] { "操作说明", "", "经典模式：" }, ImageUtil.split("操作说明||经典模式：", "|"));
    }

    @Test
    public void aRectangleHoldsItsLeftAndTopEdgesButNotItsRightAndBottom() {
        // As {left, top, right, bottom}, the points inside run from 10 to 29 across and from 20 to
        // 39 down.
        int[] rect = { 10, 20, 30, 40 };
        assertTrue(ImageUtil.contains(10, 20, rect));
        assertTrue(ImageUtil.contains(29, 39, rect));
        assertFalse(ImageUtil.contains(30, 25, rect));
        assertFalse(ImageUtil.contains(15, 40, rect));
        assertFalse(ImageUtil.contains(9, 25, rect));
    }

    /**
     * A screen that records what is done to it.
     */
    private static final class Recorder implements Screen {

        String calls = "";

        public void load() {
            calls += "load ";
        }

        public void release() {
            calls += "release ";
        }

        public void update() {
        }

        public void paint(Graphics g) {
        }

        public void handlePointer(int x, int y) {
        }

        public void resetInput() {
        }
    }

    @Test
    public void switchingLoadsReleasesAndClearsAsAsked() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // The three flags, as this test shows, load the new screen, release the old one and clear
        // the keys.
        canvas.switchTo(first, -1, true, false, false);
        Game.press(-5);
        Game.nextFrame(false);
        canvas.switchTo(second, -1, false, false, false);
        assertEquals("load ", first.calls);
        // With the clear flag false, the select press survives the switch.
        assertTrue(Game.isSelect());
        canvas.switchTo(first, -1, false, true, true);
        assertEquals("release ", second.calls);
        // The load flag is false, so switching back to first does not load it again.
        assertEquals("load ", first.calls);
        assertFalse(Game.isSelect());
        assertSame(first, canvas.current);
    }
}
