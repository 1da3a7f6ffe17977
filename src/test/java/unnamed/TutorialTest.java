/*
 * Runs the tutorials that open before play on stages 1, 2 and 11, and checks on a stage-3 game at
 * which step the game page hands back after each demo. runPart presses select on every tutorial
 * page and runs frames until the player has the game, noting in seen the moments it passed.
 * textBox copies the dialog box's pixels out of a painted frame, so the typing can be compared
 * frame by frame. step and option are TutorialScreen's private fields, read by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The tutorial's jobs, from the start of the stages that have one.
 */
public class TutorialTest {

    private GameCanvas canvas;

    // what the tutorial showed on the way
    private String seen;

    @Before
    public void start() throws Exception {
        canvas = Host.start();
        // seen is emptied for each test, since runPart only appends to it.
        seen = "";
    }

    private int step() throws Exception {
        return Host.field(canvas.tutorialScreen, "step");
    }

    /**
     * The pixels of the dialog's text box, where the page types in.
     */
    private static int[] textBox() {
        int[] picture = Host.picture();
        // The first child of region 1 in /UI2.bin is the text box, placed relative to the screen
        // centre like the other layout packs.
        Region box = new ResourcePack("/UI2.bin").getRegion(1).getChildren()[0];
        int[] pixels = new int[box.width * box.height];
        for (int row = 0; row < box.height; row++) {
            // Each row is copied out of the row-major picture starting at index (centreY + box.y +
            // row) * width + centreX + box.x.
            System.arraycopy(picture, (Game.screenHeight / 2 + box.y + row) * Game.screenWidth + Game.screenWidth / 2 + box.x,
                    pixels, row * box.width, box.width);
        }
        return pixels;
    }

    /**
     * Answers no to the skip prompt and confirms every hint until the player has the game.
     */
    private void runPart() throws Exception {
        // The loop ends when the game page is current with tutorialActive false, or after 3000
        // frames; the assert after it checks that the game page is current.
        for (int i = 0; i < 3000 && (canvas.current != canvas.core || canvas.core.logic.tutorialActive); i++) {
            if (canvas.current == canvas.tutorialScreen) {
                // Select goes only to tutorial pages; on the game page, frames alone carry the
                // demo on.
                canvas.action(-5);
            }
            canvas.tick();
            Cursor cursor = Game.cursor;
            // The else chain notes at most one moment per frame and each moment only once: step 1
            // with the cursor on (4, 11), step 2 with the cursor hidden, step 6 in cursor mode 1,
            // then any tower built.
            if (canvas.current == canvas.tutorialScreen && step() == 1 && cursor.gridX == 4 && cursor.gridY == 11 && !seen.contains("road")) {
                seen += "road ";
            } else if (canvas.current == canvas.tutorialScreen && step() == 2 && !cursor.visible && !seen.contains("blink")) {
                seen += "blink ";
            } else if (canvas.current == canvas.tutorialScreen && step() == 6 && cursor.mode == 1 && !seen.contains("cross")) {
                seen += "cross ";
            } else if (!canvas.core.logic.towers.isEmpty() && !seen.contains("tower")) {
                seen += "tower ";
            }
        }
        assertSame(canvas.core, canvas.current);
    }

    /**
     * The end of a part: the game starts after its delay, with the cursor the player's.
     */
    private void assertThePlayerHasTheGame() {
        assertEquals("游戏开始", Dialog.text);
        assertEquals("F", canvas.core.logic.mode);
        assertFalse(canvas.core.logic.tutorialActive);
        // Two frames after the start text, play is in game but not running; after 20 more frames
        // it runs.
        Host.frames(2);
        assertTrue(canvas.core.logic.inGame);
        assertFalse(canvas.core.logic.running);
        Host.frames(20);
        assertTrue(canvas.core.logic.running);
        int x = Game.cursor.gridX;
        // Left moves the cursor one column, which shows input reaches the player's cursor again.
        Host.key(-3);
        assertEquals(x - 1, Game.cursor.gridX);
    }

    @Test
    public void aPageTypesInAHeldKeyOrATapShowsItAllAndAPressTurnsIt() throws Exception {
        // Select on New Game opens the tutorial at its first page, step 111.
        Host.key(-5);
        assertEquals(111, step());
        int[] typing = textBox();
        Host.frames(1);
        // The text box changes between frames while the page types in.
        assertFalse(Arrays.equals(typing, textBox()));
        // A tap shows the whole page without turning it; the box then stays still from frame to
        // frame.
        Host.tap(Game.screenWidth / 2, Game.screenHeight / 2);
        assertEquals(111, step());
        int[] whole = textBox();
        Host.frames(1);
        assertTrue(Arrays.equals(whole, textBox()));
        // A press, a frame and a release turn the page to the skip prompt, step 120.
        canvas.keyPressed(-5);
        canvas.tick();
        canvas.keyReleased(-5);
        assertEquals(120, step());
    }

    @Test
    public void theSkipPromptIgnoresInputAtFirstThenUpDownAndTapsChooseAndYesSkips() throws Exception {
        Host.play(2);
        Host.key(-5);
        assertEquals(120, step());
        // After up and 19 frames in all, select still leaves the prompt on step 120.
        Host.key(-1);
        Host.frames(18);
        Host.key(-5);
        assertEquals(120, step());
        Host.key(-1);
        Host.key(-2);
        Host.key(-2);
        // Up then two downs leave option 0; after one more down, the tap on child 1 of region 2
        // skips into play with skipIntro set.
        assertEquals(0, Host.field(canvas.tutorialScreen, "option"));
        Host.key(-2);
        Host.tap("/UI2.bin", 2, 1);
        assertSame(canvas.core, canvas.current);
        assertTrue(canvas.core.logic.skipIntro);
        assertEquals("F", canvas.core.logic.mode);
        assertFalse(canvas.core.logic.tutorialActive);
        Host.frames(2);
        assertTrue(canvas.core.logic.inGame);
    }

    @Test
    public void stageOnesPartBuildsAndDemolishesATowerForHalfItsPrice() throws Exception {
        Host.key(-5);
        runPart();
        // All four moments were seen, in this order.
        assertEquals("road blink cross tower ", seen);
        assertTrue(canvas.core.logic.demolishShown);
        assertTrue(canvas.core.logic.towers.isEmpty());
        // 400 gold, less the 100 tower, plus half of it back from the demolish, makes 350.
        assertEquals(400 - 100 + 50, Game.gold);
        assertEquals(canvas.core.logic.startX, Game.cursor.gridX);
        assertThePlayerHasTheGame();
    }

    @Test
    public void stageTwosPartsUpgradeThenRebuildATower() throws Exception {
        Host.play(2);
        runPart();
        Tower tower = (Tower) canvas.core.logic.towers.elementAt(0);
        assertEquals(5, tower.gridX);
        assertEquals(9, tower.gridY);
        assertEquals(1, tower.damageLevel);
        assertEquals("游戏开始", Dialog.text);
        assertFalse(canvas.core.logic.tutorialActive);
        Host.frames(2);
        // Two frames after stage 2's first part, the tutorial comes back at step 113 for the
        // second part.
        assertSame(canvas.tutorialScreen, canvas.current);
        assertEquals(113, step());
        runPart();
        Tower rebuilt = (Tower) canvas.core.logic.towers.elementAt(0);
        assertNotEquals(tower, rebuilt);
        assertEquals(1, rebuilt.type);
        assertEquals(5, rebuilt.gridX);
        // The rebuilt type-1 tower carries 150 for its type + 100 for the build + 60 for the
        // damage upgrade = 310.
        assertEquals(150 + 100 + 60, rebuilt.storedCost);
        assertTrue(canvas.core.logic.rebuildShown);
        assertThePlayerHasTheGame();
    }

    @Test
    public void stageElevensPartGivesATowerItsLayerAndRepairsIt() throws Exception {
        Host.play(11);
        runPart();
        Tower tower = (Tower) canvas.core.logic.towers.elementAt(0);
        assertEquals(7, tower.gridX);
        assertEquals(11, tower.gridY);
        assertTrue(tower.hasLayer);
        assertTrue(canvas.core.logic.repairShown);
        // 1400, less the tower's 100, the layer's 400 and the repair's 50, makes 850.
        assertEquals(1400 - 100 - 400 - 50, Game.gold);
        assertThePlayerHasTheGame();
    }

    @Test
    public void afterEachDemoTheGamePageHandsBackAtTheNextStep() throws Exception {
        Host.play(3);
        // Each row holds a questionIndex, a code for which demos are marked shown (0 none, 1
        // demolish only, 2 layer only, 3 layer and repair), and the step expected.
        int[][] routes = { { 0, 0, 9 }, { 0, 1, 11 }, { 1, 0, 14 }, { 2, 0, 20 }, { 3, 0, 23 }, { 3, 2, 24 }, { 3, 3, 27 } };
        for (int i = 0; i < routes.length; i++) {
            GameLogic logic = canvas.core.logic;
            logic.tutorialActive = true;
            logic.demolishShown = routes[i][1] == 1;
            logic.layerShown = routes[i][1] >= 2;
            logic.repairShown = routes[i][1] == 3;
            // A new TutorialScreen each round keeps the step and option of the last round from
            // carrying over.
            canvas.tutorialScreen = new TutorialScreen(canvas);
            canvas.tutorialScreen.questionIndex = routes[i][0];
            // Switching back to the game page while tutorialActive is set makes it hand back to
            // the tutorial within one frame.
            canvas.switchTo(canvas.core, -1, true, true, false);
            Host.frames(1);
            assertSame(canvas.tutorialScreen, canvas.current);
            assertEquals(routes[i][2], step());
        }
        // Running through the routes leaves rebuild marked as shown.
        assertTrue(canvas.core.logic.rebuildShown);
    }
}
