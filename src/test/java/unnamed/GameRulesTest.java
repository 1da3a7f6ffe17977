/*
 * Checks GameLogic, Cursor, Tower and the save below the screens. Each test takes the shared host
 * from Host.start, which empties the record store, and gets a fresh stage-3 logic built from the
 * map text. The tower helper places towers by grid cell through GameLogic.addTower, so they land
 * in both the towers and actors vectors that the assertions count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules play rests on: the cursor's moves, the cells that can be built on, towers replaced on
 * their cell, the end of the waves, the protective layer, the unlocks, and the save.
 */
public class GameRulesTest {

    private GameCanvas canvas;

    private GameLogic logic;

    @Before
    public void start() throws Exception {
        canvas = Host.start();
        // Stage 3, not endless. Each test gets its own logic, so towers, waves and actors do not
        // carry over between tests.
        logic = stage(3, false);
    }

    private static GameLogic stage(int stage, boolean endless) {
        // The map text is trimmed before the split, so leading or trailing whitespace never
        // reaches the row split.
        return new GameLogic(stage, ImageUtil.split(ImageUtil.loadText("/map.txt").trim(), "\n"), endless);
    }

    private Tower tower(int gridX, int gridY, int type) {
        Tower tower = new Tower(logic);
        tower.setType(type);
        // The pixel position is grid times CELL; cell (5, 9) sits at (5*CELL, 9*CELL), the same
        // scale the cursor test checks with y == CELL on row 1.
        tower.setPosition(gridX * GameLogic.CELL, gridY * GameLogic.CELL);
        tower.init();
        GameLogic.addTower(logic.towers, tower);
        return tower;
    }

    @Test
    public void theCursorMovesOneCellAndStaysOnTheMap() {
        Cursor cursor = new Cursor();
        cursor.selectAt(0, 0);
        cursor.moveUp(logic);
        cursor.moveLeft(logic);
        // Up and left at the corner (0, 0) must leave the cursor there; the sum is 0 only if both
        // coordinates stayed 0.
        assertEquals(0, cursor.gridX + cursor.gridY);
        cursor.moveDown(logic);
        assertEquals(1, cursor.gridY);
        assertEquals(GameLogic.CELL, cursor.y);
        // At the opposite corner, right and down must not step past the last column or row.
        cursor.selectAt(logic.mapCols - 1, logic.mapRows - 1);
        cursor.moveRight(logic);
        cursor.moveDown(logic);
        assertEquals(logic.mapCols - 1, cursor.gridX);
        assertEquals(logic.mapRows - 1, cursor.gridY);
    }

    @Test
    public void onlyFreeGroundCanBeBuiltOn() {
        // Arguments are column then row, on the map read from map.txt: (4, 11), (11, 4) and (6,
        // 11) are refused, (7, 11) and (5, 9) accepted.
        assertFalse(logic.canBuild(4, 11));
        assertFalse(logic.canBuild(11, 4));
        assertFalse(logic.canBuild(6, 11));
        assertTrue(logic.canBuild(7, 11));
        assertTrue(logic.canBuild(5, 9));
        tower(5, 9, 0);
        // Once a tower stands on it, the same cell is refused.
        assertFalse(logic.canBuild(5, 9));
    }

    @Test
    public void aTowerTakesThePlaceOfTheTowerOnItsCell() {
        tower(1, 1, 0);
        Tower other = tower(7, 11, 0);
        // Building type 2 on (1, 1) again replaces the first tower in place: the list stays at
        // two, the new tower keeps index 0 and the other stays at 1.
        Tower rebuilt = tower(1, 1, 2);
        assertEquals(2, logic.towers.size());
        assertSame(rebuilt, logic.towers.elementAt(0));
        assertSame(other, logic.towers.elementAt(1));
        assertTrue(logic.actors.contains(rebuilt));
        // Three actors, not four, shows the first tower left actors when it was replaced.
        assertEquals(3, logic.actors.size());
    }

    @Test
    public void aStageEndsOnceItsWavesHaveComeAndGone() {
        logic.startGame();
        logic.setRunning(true);
        // Stage 3 counts as cleared from waveCount 3 but not at 2, with no enemy left.
        logic.waveCount = 2;
        assertFalse(logic.cleared());
        logic.waveCount = 3;
        assertTrue(logic.cleared());
        // One enemy among the actors holds the stage open even with every wave counted.
        logic.actors.addElement(new Enemy(logic));
        assertFalse(logic.cleared());
        // An endless stage does not report cleared, even at waveCount 1000.
        GameLogic endless = stage(12, true);
        endless.waveCount = 1000;
        assertFalse(endless.cleared());
    }

    @Test
    public void theProtectiveLayerTakesTheDamageFirst() {
        Tower tower = tower(1, 1, 0);
        tower.hasLayer = true;
        tower.layerValue = 130;
        // Worked numbers: the 130 layer absorbs the 100, leaving 30, so durability stays 300. Of
        // the next 50, the layer takes its last 30 and is gone, and 20 lands on durability: 300 -
        // 20 = 280.
        tower.wear(100);
        assertEquals(300, tower.durability);
        tower.wear(50);
        assertFalse(tower.hasLayer);
        assertEquals(280, tower.durability);
        // Wear equal to the remaining durability removes the tower from both towers and actors.
        tower.wear(280);
        assertFalse(logic.towers.contains(tower) || logic.actors.contains(tower));
    }

    @Test
    public void stagesUnlockTypesAndActions() {
        Cursor cursor = new Cursor();
        // Thresholds seen: action 4 is open from stage 1; rebuild, action 1 and towerOpen[0] from
        // stage 2; towerOpen[4] by stage 10; the layer and actions 2 and 3 at stage 11.
        cursor.startStage(logic, 1);
        assertFalse(cursor.rebuildUnlocked || cursor.actionUnlocked[1] || cursor.towerOpen[0]);
        assertTrue(cursor.actionUnlocked[4]);
        cursor.startStage(logic, 2);
        assertTrue(cursor.rebuildUnlocked && cursor.actionUnlocked[1] && cursor.towerOpen[0]);
        assertFalse(cursor.towerOpen[1] || cursor.layerUnlocked || cursor.actionUnlocked[3]);
        cursor.startStage(logic, 10);
        assertTrue(cursor.towerOpen[4]);
        assertFalse(cursor.actionUnlocked[2]);
        cursor.startStage(logic, 11);
        assertTrue(cursor.layerUnlocked && cursor.actionUnlocked[2] && cursor.actionUnlocked[3]);
        // startStage also puts the cursor on the stage's start column and shows it.
        assertEquals(logic.startX, cursor.gridX);
        assertTrue(cursor.visible);
    }

    @Test
    public void theSaveIsReadBackIntoTheGamePage() {
        // gameCleared is set before the save and both flags are cleared after it, so the values
        // seen after loadSave can only come from the store.
        Globals.gameCleared = true;
        stage(7, false).save();
        Game.saveSlots[0] = Globals.gameCleared = false;
        GameUtil.loadSave(canvas, 0);
        assertEquals(7, canvas.core.stage);
        assertTrue(Game.saveSlots[0] && Globals.gameCleared);
        // Writing slot 0 with false and stage 1: read returns the stage, saveSlots[0] follows the
        // false, and gameCleared keeps the loaded value.
        GameUtil.write(0, false, 1);
        assertEquals(1, GameUtil.read(0));
        assertFalse(Game.saveSlots[0]);
        assertTrue(Globals.gameCleared);
    }
}
