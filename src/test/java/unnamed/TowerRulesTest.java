package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules under the tower menu: prices that grow with the level, the last level, stats without
 * a price, and the trial stages' gold on upgrades.
 */
public class TowerRulesTest {

    private GameCanvas canvas;

    @Before
    public void start() throws Exception {
        canvas = Host.start();
    }

    /**
     * Builds on the start cell, rebuilds into type (1 to 5) when it is not 0, and opens the
     * upgrade menu.
     */
    private Tower upgradeMenu(int type) {
        // The first two presses build the basic tower on the start cell.
        Host.key(-5);
        Host.key(-5);
        if (type > 0) {
            Host.key(-5);
            Host.key(-5);
            // The rebuild list starts at type 1, so type - 1 steps down reach the given type.
            Host.keys(-2, type - 1);
            Host.key(-5);
        }
        Host.key(-5);
        // One step right in the action menu is upgrade.
        Host.key(-4);
        Host.key(-5);
        return (Tower) canvas.core.logic.towers.elementAt(0);
    }

    @Test
    public void pricesGrowWithTheLevelUpToTheLast() {
        Host.play(12);
        Tower tower = upgradeMenu(4);
        // One step right is the next stat in the upgrade menu. For type 4, its single level costs
        // 90.
        Host.key(-4);
        int gold = Game.gold;
        Host.key(-5);
        assertEquals(gold - 90, Game.gold);
        Host.key(-5);
        assertEquals("已到最高级", Dialog.text);
        assertEquals(48, tower.range());
        Host.key(-4);
        Host.key(-5);
        Host.key(-5);
        // Speed for type 4 costs 110 for the first level and 220 for the second.
        assertEquals(gold - 90 - 110 - 220, Game.gold);
        assertEquals(4, TowerConfig.speed[4][tower.speedLevel]);
    }

    @Test
    public void aStatWithoutAPriceCannotBeRaised() {
        Host.play(12);
        Tower tower = upgradeMenu(3);
        int gold = Game.gold;
        Host.key(-5);
        // Type 3's damage has no price, so it cannot be raised and no gold is taken.
        assertEquals("此项无法升级", Dialog.text);
        assertEquals(0, tower.damageLevel);
        assertEquals(gold, Game.gold);
    }

    @Test
    public void onTrialStagesShortGoldBecomes9999ForUpgradesToo() {
        Host.play(3);
        Tower tower = upgradeMenu(0);
        Game.gold = 10;
        Host.key(-5);
        assertEquals(1, tower.damageLevel);
        // Trial stage 3 raises short gold to 9999 for upgrades as well: 9999 - 60.
        assertEquals(9999 - 60, Game.gold);
    }
}
