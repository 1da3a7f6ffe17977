/*
 * Drives the whole program through Host: a stage is started with Host.play, or from the menu with
 * keys, and the tests then press keys, tap and run frames. They check the core page's logic, the
 * cursor, the save and which screen is current. Host.until polls a condition with a bound, and
 * each test asserts that it came true before checking further.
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
 * The game page's jobs, from the menu of the program, with keys and taps.
 */
public class GamePageTest {

    private GameCanvas canvas;

    @Before
    public void start() throws Exception {
        canvas = Host.start();
    }

    /**
     * Counts the actors of kind 2, the kind that Tower.update casts to Enemy.
     */
    private int enemies() {
        int count = 0;
        for (int i = 0; i < canvas.core.logic.actors.size(); i++) {
            count += ((Actor) canvas.core.logic.actors.elementAt(i)).kind == 2 ? 1 : 0;
        }
        return count;
    }

    /**
     * Moves the cursor from the start cell (6, 8) to (1, 1), beside the road's start, and builds
     * a basic tower there.
     */
    private Tower buildBesideTheRoad() {
        // Five lefts take the cursor from column 6 to 1 and seven ups take it from row 8 to 1; no
        // tower exists yet, so the new one is element 0.
        Host.keys(-3, 5);
        Host.keys(-1, 7);
        Host.key(-5);
        Host.key(-5);
        return (Tower) canvas.core.logic.towers.elementAt(0);
    }

    @Test
    public void continueStartsTheSavedStageInPlay() {
        Host.play(5);
        assertSame(canvas.core, canvas.current);
        assertEquals(5, canvas.core.stage);
        // The play begins with the cursor on cell (6, 8), and inGame turns true only after frames
        // have run.
        assertEquals("F", canvas.core.logic.mode);
        assertEquals(6, Game.cursor.gridX);
        assertEquals(8, Game.cursor.gridY);
        Host.frames(2);
        assertTrue(canvas.core.logic.inGame);
    }

    @Test
    public void arrowsAndTapsMoveTheCursorAndTheMapFollows() {
        Host.play(3);
        int[] before = Host.picture();
        int offset = canvas.core.logic.mapOffsetX;
        Host.keys(-3, 4);
        assertEquals(2, Game.cursor.gridX);
        // Arrow keys switch the cursor to mode 1; the number key '6' returns it to mode 0.
        assertEquals(1, Game.cursor.mode);
        assertNotEquals(offset, canvas.core.logic.mapOffsetX);
        assertFalse(Arrays.equals(before, Host.picture()));
        Host.key('6');
        assertEquals(0, Game.cursor.mode);
        Host.tap(Game.screenWidth / 2 + 16, Game.screenHeight / 3 - 8);
        assertEquals(4, Game.cursor.gridX);
        assertEquals(8, Game.cursor.gridY);
    }

    @Test
    public void wavesWalkTheRoadToTheWall() throws Exception {
        Host.play(3);
        assertTrue(Host.until(() -> enemies() > 0, 200));
        assertEquals(1, canvas.core.logic.waveCount);
        // The newest actor is taken to be the enemy that just appeared; over ten frames its x
        // grows as it walks the road.
        Actor enemy = (Actor) canvas.core.logic.actors.lastElement();
        int x = enemy.x;
        Host.frames(10);
        assertTrue(enemy.x > x);
        // A wall hp under 1000 means an enemy reached the wall, and that enemy must then be gone
        // from the actors.
        assertTrue(Host.until(() -> canvas.core.logic.wall.hp < 1000, 1000));
        assertFalse(canvas.core.logic.actors.contains(enemy));
    }

    @Test
    public void towersKillTheEnemiesInRangeForGoldAndWearAsTheyPass() throws Exception {
        Host.play(3);
        Tower tower = buildBesideTheRoad();
        int gold = Game.gold;
        assertTrue(Host.until(() -> canvas.core.logic.kills > 0, 1000));
        // Each kill pays 13 gold: with 3 kills, the gold is the starting amount plus 39.
        assertEquals(gold + 13 * canvas.core.logic.kills, Game.gold);
        assertTrue(tower.durability < TowerConfig.maxDurability[0]);
    }

    @Test
    public void fireOpensTheTowerMenuByTheCellAndTheLeftSoftKeyThePauseMenu() throws Exception {
        Host.play(3);
        Host.key(-3);
        Host.keys(-1, 2);
        Host.key(-5);
        // Fire on a cell away from any tower or the wall keeps the core page current.
        assertSame(canvas.core, canvas.current);
        Host.key(-2);
        Host.key(-5);
        assertSame(canvas.towerMenu, canvas.current);
        // One row lower, fire opens the tower menu in state 5; two more presses reach state 6 and
        // mark the selected item.
        assertEquals(5, Host.state(canvas.towerMenu));
        Host.key(-5);
        Host.key(-5);
        assertEquals(6, Host.state(canvas.towerMenu));
        assertTrue(Game.cursor.selected.selected);
        Host.key(-7);
        Host.key(-4);
        Host.keys(-2, 4);
        Host.key(-5);
        assertEquals(3, Host.state(canvas.towerMenu));
        // From the tower's place, one right and four downs reach the wall, whose menu is state 3.
        assertSame(canvas.core.logic.wall, Game.cursor.selected);
        Host.key(-7);
        Host.key(-6);
        assertSame(canvas.gameMenu, canvas.current);
        assertEquals(0, Host.state(canvas.gameMenu));
    }

    @Test
    public void aClearedStageLeadsToTheNextAndIsSaved() throws Exception {
        // There is no save, so fire on the menu starts a new game, which begins at stage 1 before
        // the tutorial is skipped.
        Host.key(-5);
        Host.skipTutorial();
        assertEquals(1, canvas.core.stage);
        assertTrue(Host.until(() -> canvas.core.stage == 2, 2000));
        // Reading slot 0 gives back stage 2, so clearing stage 1 wrote the save.
        assertEquals(2, GameUtil.read(0));
        assertTrue(Game.saveSlots[0]);
        assertSame(canvas.tutorialScreen, canvas.current);
    }

    @Test
    public void theLastStageClearedSavesItAndShowsTheEnd() throws Exception {
        Host.play(12);
        // Eight waves on stage 12 count as the last stage cleared, and one frame later the end
        // screen, menu state 17, shows.
        canvas.core.logic.waveCount = 8;
        Host.frames(1);
        assertSame(canvas.menuPage, canvas.current);
        assertEquals(17, canvas.menuPage.state);
        GameUtil.read(0);
        assertTrue(Globals.gameCleared);
        Host.key(-5);
        assertEquals(2, canvas.menuPage.state);
    }

    @Test
    public void theWallDestroyedShowsGameOver() throws Exception {
        Host.play(3);
        // With no towers built, enemies bring the wall down and the menu opens in state 14.
        assertTrue(Host.until(() -> canvas.current == canvas.menuPage, 3000));
        assertEquals(14, canvas.menuPage.state);
        Host.key(-6);
        assertEquals(2, canvas.menuPage.state);
    }

    @Test
    public void endlessPlaysStageTwelveWithAllUnlocked() {
        Globals.gameCleared = true;
        // The cleared flag is written into slot 0 with no save there, and the restart reads it, so
        // the menu offers endless mode two steps to the right.
        GameUtil.write(0, false, 1);
        Host.restart();
        Host.keys(-4, 2);
        Host.key(-5);
        assertSame(canvas.core, canvas.current);
        assertEquals(12, canvas.core.stage);
        assertEquals("F", canvas.core.logic.mode);
        assertTrue(Game.cursor.towerOpen[4] && Game.cursor.layerUnlocked && Game.cursor.actionUnlocked[3]);
    }
}
