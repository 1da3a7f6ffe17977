package unnamed;

/**
 * A tower on a cell: it fires at the enemies in its range, wears down when enemies pass next to it
 * (its protective layer first), and is upgraded, repaired and demolished through TowerMenu.
 */
public final class Tower extends Actor {

    final GameLogic logic;

    public int type;

    public int gridX;

    public int gridY;

    // all spent on this tower and on the towers it replaced
    public int storedCost;

    public int durability;

    public int damageLevel;

    public int rangeLevel;

    public int speedLevel;

    // the protective layer and what it still absorbs
    public boolean hasLayer;

    public int layerValue;

    // frames until the next shot
    private int cooldown;

    // the range and damage in use, set by applyUpgrade
    private int reach;

    private int power;

    public Tower(GameLogic logic) {
        this.logic = logic;
        // Kind 1 marks a tower; update fires only at kind 2 actors.
        kind = 1;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addCost(int cost) {
        storedCost += cost;
    }

    public void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        // Integer division maps any point inside a cell to that cell.
        gridX = x / GameLogic.CELL;
        gridY = y / GameLogic.CELL;
    }

    public void init() {
        durability = TowerConfig.maxDurability[type];
        applyUpgrade();
    }

    public void applyUpgrade() {
        reach = range();
        power = damage();
    }

    public int damage() {
        return TowerConfig.damage[type][damageLevel];
    }

    public int range() {
        return TowerConfig.range[type][rangeLevel];
    }

    public int damageCost() {
        // For example, type 0 at damage level 1 pays 60 * 2 = 120 for level 2.
        return TowerConfig.damagePrice[type] * (damageLevel + 1);
    }

    public int rangeCost() {
        return TowerConfig.rangePrice[type] * (rangeLevel + 1);
    }

    public int speedCost() {
        return TowerConfig.speedPrice[type] * (speedLevel + 1);
    }

    /**
     * The level indexes the stat array, so the last index is the top level; type 3's damage has a
     * single entry and so a top level of 0.
     */
    public int maxDamageLevel() {
        return TowerConfig.damage[type].length - 1;
    }

    public int maxRangeLevel() {
        return TowerConfig.range[type].length - 1;
    }

    public int maxSpeedLevel() {
        return TowerConfig.speed[type].length - 1;
    }

    /**
     * Charges price; on stages 1 to 3 gold short of it becomes 9999 first. False, with the message
     * shown, when the gold is short.
     */
    private static boolean pay(int price) {
        if (Game.gold < price) {
            if (!Game.trial && GameCanvas.instance.core.stage <= 3) {
                Dialog.show("试玩关金钱无限", true);
                Game.gold = 9999;
            } else {
                Dialog.show("金钱不足", true);
                // This clears this frame's actions, so the refused press goes no further.
                Game.clearKeys();
                return false;
            }
        }
        Game.gold -= price;
        return true;
    }

    /**
     * The damage upgrade.
     */
    public void upgradeDamage() {
        // This is checked before the level, so a stat priced 0, such as type 3's damage, reports
        // that it cannot be upgraded.
        if (damageCost() <= 0) {
            Dialog.show("此项无法升级", true);
            Game.clearKeys();
            return;
        }
        if (damageLevel >= maxDamageLevel()) {
            Dialog.show("已到最高级", true);
            Game.clearKeys();
            return;
        }
        int price = damageCost();
        if (pay(price)) {
            // storedCost includes upgrades, so demolish refunds half of them too.
            storedCost += price;
            damageLevel++;
            applyUpgrade();
            Dialog.show("升级成功", true);
        }
    }

    /**
     * Buys the protective layer and returns to the game.
     */
    public void addLayer(boolean on) {
        if (pay(TowerConfig.LAYER_COST)) {
            hasLayer = on;
            // Buying again refills the layer to LAYER_VALUE; layers do not stack.
            layerValue = TowerConfig.LAYER_VALUE;
            backToGame();
        }
    }

    /**
     * Buys a full repair and returns to the game.
     */
    public void repair() {
        if (pay(TowerConfig.repairCost[type])) {
            durability = TowerConfig.maxDurability[type];
            Dialog.show("修理成功", true);
            backToGame();
        }
    }

    public void repair(int amount) {
        // A partial repair is free and never goes past the maximum.
        durability = Math.min(durability + amount, TowerConfig.maxDurability[type]);
    }

    public void demolish() {
        // Integer division rounds down: 100 spent building plus a 120 upgrade refunds 110, and 221
        // would refund 110 too.
        Game.gold += storedCost / 2;
        remove();
    }

    private static void backToGame() {
        GameCanvas.instance.switchTo(GameCanvas.instance.core, -1, true, true, false);
    }

    /**
     * The tower must leave both lists, or it would still be drawn or still be found by the grid.
     */
    private void remove() {
        logic.towers.removeElement(this);
        logic.actors.removeElement(this);
    }

    /**
     * Takes damage, the protective layer first; the tower is gone when its durability is.
     */
    void wear(int damage) {
        if (hasLayer) {
            layerValue -= damage;
            // For example, a layer of 130 hit for 150 goes to -20 and 20 reaches durability, while
            // a hit for 100 leaves 30 and nothing passes through.
            damage = layerValue < 0 ? -layerValue : 0;
            // A layer drained to exactly 0 is dropped as well.
            if (layerValue <= 0) {
                hasLayer = false;
                layerValue = 0;
            }
        }
        durability -= damage;
        if (durability <= 0) {
            remove();
        }
    }

    /**
     * Fires at the first enemy in range once reloaded.
     */
    void update() {
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        // The scan runs from the end of actors, so the enemy added last among those in range is
        // hit.
        for (int i = logic.actors.size() - 1; i >= 0; i--) {
            Actor a = (Actor) logic.actors.elementAt(i);
            if (a.kind == 2 && GameLogic.near(this, a, reach)) {
                ((Enemy) a).hit(power);
                // Speed is shots per two seconds, so this is frames per shot; the countdown skips
                // cooldown frames and fires on the next, so shots come cooldown + 1 frames apart.
                cooldown = 2000 / GameCanvas.FRAME_MS / TowerConfig.speed[type][speedLevel];
                return;
            }
        }
    }
}
