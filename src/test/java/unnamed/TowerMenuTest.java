/*
 * Drives the tower menu on towers built through the game page: Host.play continues a save of a
 * stage, select on the cursor's cell opens canvas.towerMenu, and the tests read its private state,
 * the towers, the gold and the dialog text after each press. States seen: 5 build, 6 action list,
 * 0 rebuild, 1 upgrade, 2 layer, 3 repair, 4 demolish. Taps use the /UI0.bin layout pack. By the
 * gold arithmetic, stages 4, 5 and 12 start with 700, 800 and 1500, and on stage 3 short gold
 * becomes 9999.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The tower menu's jobs on real towers, driven by keys and taps from the game page.
 */
public class TowerMenuTest {

    private GameCanvas canvas;

    @Before
    public void start() throws Exception {
        canvas = Host.start();
    }

    /**
     * Builds a basic tower on the cursor's cell, the start cell (6, 8).
     */
    private Tower build() {
        // The first select opens the build menu on the empty start cell and the second buys the
        // highlighted basic tower.
        Host.key(-5);
        Host.key(-5);
        // The new tower is the last one in the list.
        return (Tower) canvas.core.logic.towers.lastElement();
    }

    /**
     * Opens the tower's action menu and chooses the action at index.
     */
    private void choose(int index) {
        // Select on a cell with a tower opens the action list, and each right moves one action on.
        Host.key(-5);
        Host.keys(-4, index);
        Host.key(-5);
    }

    private int state() throws Exception {
        return Host.state(canvas.towerMenu);
    }

    @Test
    public void aBuildTakesTheCellAtItsPrice() throws Exception {
        Host.play(4);
        Host.key(-5);
        assertEquals(5, state());
        // Child 4 of region 0 buys the basic tower: 100 of the 700 gold, recorded as the tower's
        // storedCost.
        Host.tap("/UI0.bin", 0, 4);
        assertSame(canvas.core, canvas.current);
        Tower tower = (Tower) canvas.core.logic.towers.elementAt(0);
        assertEquals(0, tower.type);
        assertEquals(6, tower.gridX);
        assertEquals(8, tower.gridY);
        assertEquals(700 - 100, Game.gold);
        assertEquals(100, tower.storedCost);
        assertEquals(300, tower.durability);
    }

    @Test
    public void shortGoldStopsABuildButOnTrialStagesBecomes9999() {
        Host.play(4);
        // 50 is less than the basic tower's 100, so the build is refused and no tower appears.
        Game.gold = 50;
        Host.key(-5);
        Host.key(-5);
        assertEquals("金钱不足", Dialog.text);
        assertTrue(canvas.core.logic.towers.isEmpty());
        Host.key(-7);
        assertSame(canvas.core, canvas.current);
        // On stage 3 the same shortage lifts gold to 9999 before the price is taken: 9999 - 100.
        Host.play(3);
        Game.gold = 50;
        build();
        assertEquals("试玩关金钱无限", Dialog.text);
        assertEquals(9999 - 100, Game.gold);
        assertEquals(1, canvas.core.logic.towers.size());
    }

    @Test
    public void theActionsWrapAndLockedOnesAreRefused() throws Exception {
        Host.play(3);
        build();
        // Left from the first action wraps to demolish (state 4); -7 there returns to the list
        // (state 6).
        Host.key(-5);
        Host.key(-3);
        Host.key(-5);
        assertEquals(4, state());
        Host.key(-7);
        assertEquals(6, state());
        // Two rights land on an action still locked on stage 3; it is refused and the list stays
        // open.
        Host.keys(-4, 2);
        Host.key(-5);
        assertEquals("此功能尚未开启", Dialog.text);
        assertEquals(6, state());
        // Child 6 of region 1 closes the list and returns to play.
        Host.tap("/UI0.bin", 1, 6);
        assertSame(canvas.core, canvas.current);
        // A fresh start followed by New Game gives stage 1, where rebuild is still locked, once
        // the tutorial is skipped.
        Host.start();
        Host.key(-5);
        Host.skipTutorial();
        build();
        choose(0);
        assertEquals("再建设功能尚未开启", Dialog.text);
    }

    @Test
    public void aRebuildReplacesTheTowerAndCarriesItsCost() throws Exception {
        Host.play(4);
        Tower old = build();
        // Rebuild opens its type list (state 0); two downs reach a type that is not yet open on
        // stage 4.
        choose(0);
        assertEquals(0, state());
        Host.keys(-2, 2);
        Host.key(-5);
        assertEquals("此塔还未开启", Dialog.text);
        // The two taps on child 6 of region 2 and the select end on a type-1 tower bought for 150.
        Host.tap("/UI0.bin", 2, 6);
        Host.tap("/UI0.bin", 2, 6);
        Host.key(-5);
        assertSame(canvas.core, canvas.current);
        Tower rebuilt = (Tower) canvas.core.logic.towers.elementAt(0);
        assertNotSame(old, rebuilt);
        assertEquals(1, canvas.core.logic.towers.size());
        assertFalse(canvas.core.logic.actors.contains(old));
        assertEquals(1, rebuilt.type);
        assertEquals(old.gridX, rebuilt.gridX);
        // The new tower's cost includes the old one's: 100 + 150 = 250, and gold is 700 - 250 =
        // 450.
        assertEquals(100 + 150, rebuilt.storedCost);
        assertEquals(700 - 100 - 150, Game.gold);
        choose(0);
        // A type-1 tower offers no further rebuild.
        assertEquals("高级塔无法再建设", Dialog.text);
    }

    @Test
    public void aRebuildKeepsTheProtectiveLayerOnceItIsOpen() throws Exception {
        Host.play(12);
        build();
        // The layer is bought first, and its value is then lowered to 70, so the check shows the
        // rebuild keeps that exact value rather than a fresh 130.
        choose(2);
        Host.key(-5);
        ((Tower) canvas.core.logic.towers.elementAt(0)).layerValue = 70;
        choose(0);
        // Four downs in the type list, then select, give type 5.
        Host.keys(-2, 4);
        Host.key(-5);
        Tower rebuilt = (Tower) canvas.core.logic.towers.elementAt(0);
        assertEquals(5, rebuilt.type);
        assertTrue(rebuilt.hasLayer);
        assertEquals(70, rebuilt.layerValue);
    }

    @Test
    public void upgradesRaiseTheirStatAtTheirPriceUpToTheMaximum() throws Exception {
        Host.play(5);
        Tower tower = build();
        choose(1);
        assertEquals(1, state());
        // The first damage upgrade costs 60 and gives damage 14; the second costs 120 and reaches
        // level 2, the last, so a third press only shows the maximum text.
        Host.key(-5);
        assertEquals("升级成功", Dialog.text);
        assertEquals(14, tower.damage());
        assertEquals(800 - 100 - 60, Game.gold);
        Host.key(-5);
        Host.key(-5);
        assertEquals("已到最高级", Dialog.text);
        assertEquals(2, tower.damageLevel);
        assertEquals(800 - 100 - 60 - 120, Game.gold);
        // Two taps on child 16 of region 6 buy a range upgrade for 50, giving range 48. storedCost
        // sums the build and every upgrade: 100 + 60 + 120 + 50 = 330.
        Host.tap("/UI0.bin", 6, 16);
        Host.tap("/UI0.bin", 6, 16);
        assertEquals(48, tower.range());
        assertEquals(100 + 60 + 120 + 50, tower.storedCost);
        // Right moves to speed. With 10 gold the speed upgrade is refused and speedLevel stays 0;
        // -7 then returns to the list.
        Host.key(-4);
        Game.gold = 10;
        Host.key(-5);
        assertEquals("金钱不足", Dialog.text);
        assertEquals(0, tower.speedLevel);
        Host.key(-7);
        assertEquals(6, state());
    }

    @Test
    public void theProtectiveLayerCosts400AndAbsorbs130() throws Exception {
        Host.play(12);
        Tower tower = build();
        choose(2);
        assertEquals(2, state());
        // Child 1 of region 9 buys the layer: 400 gold for 130 of absorption.
        Host.tap("/UI0.bin", 9, 1);
        assertSame(canvas.core, canvas.current);
        assertEquals(1500 - 100 - 400, Game.gold);
        assertTrue(tower.hasLayer);
        assertEquals(130, tower.layerValue);
    }

    @Test
    public void repairsRestoreATowerAndTheWall() throws Exception {
        Host.play(12);
        Tower tower = build();
        choose(3);
        // A repair at full durability is refused and play resumes.
        Host.key(-5);
        assertEquals("耐久度已满", Dialog.text);
        assertSame(canvas.core, canvas.current);
        // Durability goes from 100 back to 300 for 50 gold.
        tower.durability = 100;
        choose(3);
        Host.key(-5);
        assertEquals(300, tower.durability);
        assertEquals(1500 - 100 - 50, Game.gold);
        assertSame(canvas.core, canvas.current);
        canvas.core.logic.wall.hp = 100;
        // Three downs in play move the cursor three rows from the tower. Select there opens the
        // wall's repair (state 3), and 800 gold takes hp from 100 to 1000. 1500 - 150 - 800 counts
        // the tower, its repair and the wall.
        Host.keys(-2, 3);
        Host.key(-5);
        assertEquals(3, state());
        Host.key(-5);
        assertEquals(1000, canvas.core.logic.wall.hp);
        assertEquals(1500 - 150 - 800, Game.gold);
        assertSame(canvas.core, canvas.current);
    }

    @Test
    public void demolishPaysBackHalfOfTheStoredCost() throws Exception {
        Host.play(4);
        Tower tower = build();
        // An odd cost shows the rounding: half of 151 pays back 75, starting from gold 0.
        tower.storedCost = 151;
        Game.gold = 0;
        choose(4);
        assertEquals(4, state());
        Host.key(-5);
        assertEquals(75, Game.gold);
        assertTrue(canvas.core.logic.towers.isEmpty());
        assertFalse(canvas.core.logic.actors.contains(tower));
        assertSame(canvas.core, canvas.current);
    }
}
