package unnamed;

/**
 * The six tower types: names, prices and the stats of each level. A stat's upgrade from level n
 * costs its price times n + 1; a price of 0 marks a stat that cannot be upgraded.
 */
public final class TowerConfig {

    /**
     * Every array here is indexed by tower type, in this order, and must have six entries.
     */
    public static final String[] towerNames = { "基础型防御塔", "对空型防御塔", "强攻型防御塔", "缓速型防御塔", "高热型防御塔", "爆炸型防御塔" };

    public static final int[] cost = { 100, 150, 200, 250, 300, 350 };

    public static final int[] maxDurability = { 300, 350, 400, 400, 450, 500 };

    public static final int[] repairCost = { 50, 60, 80, 80, 100, 120 };

    // [type][level]
    public static final int[][] damage = { { 10, 14, 18 }, { 12, 16, 20, 24 }, { 20, 26, 32 }, { 4 }, { 16, 20, 24, 28 }, { 24, 30, 36 } };

    public static final int[][] range = { { 40, 48, 56 }, { 56, 64, 72 }, { 40, 44, 48 }, { 48, 56, 64 }, { 40, 48 }, { 48, 56, 64 } };

    // shots every two seconds
    public static final int[][] speed = { { 2, 3, 4 }, { 3, 4, 5 }, { 1, 2 }, { 2, 3 }, { 2, 3, 4 }, { 1, 2, 3 } };

    public static final int[] damagePrice = { 60, 80, 100, 0, 120, 140 };

    public static final int[] rangePrice = { 50, 60, 80, 70, 90, 100 };

    public static final int[] speedPrice = { 70, 80, 100, 90, 110, 130 };

    // the price and the strength of the protective layer
    public static final int LAYER_COST = 400;

    public static final int LAYER_VALUE = 130;
}
