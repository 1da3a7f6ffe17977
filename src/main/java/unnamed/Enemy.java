package unnamed;

/**
 * An enemy: it walks the road from the spawn cell to the wall, wears the towers it passes next to,
 * and hits the wall when it gets there.
 */
final class Enemy extends Actor {

    // map pixels a frame
    private static final int SPEED = 1;

    private static final int TOWER_DAMAGE = 10;

    private static final int WALL_DAMAGE = 100;

    // frames between two blows at a tower
    private static final int RELOAD = 20;

    private final GameLogic logic;

    private int hp;

    // the road cell it has reached
    private int step;

    private int reload;

    Enemy(GameLogic logic) {
        this.logic = logic;
        kind = 2;
        // Stage 1, wave 1 gives 10 + 5 + 5 = 20 hit points.
        hp = 10 + 5 * logic.difficulty + 5 * logic.waveCount;
        x = logic.roadX[0];
        y = logic.roadY[0];
    }

    /**
     * Takes a shot; a kill counts and pays gold.
     */
    void hit(int damage) {
        hp -= damage;
        if (hp <= 0) {
            logic.actors.removeElement(this);
            logic.kills++;
            Game.gold += 10 + logic.difficulty;
        }
    }

    void update() {
        if (reload > 0) {
            reload--;
        } else {
            for (int i = 0; i < logic.towers.size(); i++) {
                Tower tower = (Tower) logic.towers.elementAt(i);
                // A blow wears only the first tower within one and a half cells (24 pixels), and
                // reloading takes RELOAD frames.
                if (GameLogic.near(this, tower, GameLogic.CELL * 3 / 2)) {
                    tower.wear(TOWER_DAMAGE);
                    reload = RELOAD;
                    break;
                }
            }
        }
        // The last road cell is the one before the wall; there the enemy hits the wall once and
        // leaves.
        if (step == logic.roadX.length - 1) {
            logic.wall.hp -= WALL_DAMAGE;
            logic.actors.removeElement(this);
            return;
        }
        // Neighbouring road cells differ by CELL on one axis only, so after 16 frames the enemy
        // lands exactly on the next cell.
        x += toward(logic.roadX[step + 1] - x);
        y += toward(logic.roadY[step + 1] - y);
        if (x == logic.roadX[step + 1] && y == logic.roadY[step + 1]) {
            step++;
        }
    }

    private static int toward(int distance) {
        // Clamps to -SPEED..SPEED, so a distance of 16 gives 1 and a distance of 0 gives 0.
        return Math.max(-SPEED, Math.min(SPEED, distance));
    }
}
