package unnamed;

import java.util.Vector;

/**
 * One stage in play: the map, the towers, the enemies and the wall, the waves, and the tutorial's
 * flags.
 */
public final class GameLogic {

    // map pixels to a cell
    public static final int CELL = 16;

    private static final int WALL_HP = 1000;

    // frames between two enemies of a wave, and before a wave
    private static final int SPAWN_GAP = 20;

    private static final int WAVE_GAP = 60;

    /**
     * Right, left, down, up, the order in which a branching road is followed.
     */
    private static final int[] STEP_X = { 1, -1, 0, 0 };

    private static final int[] STEP_Y = { 0, 0, 1, -1 };

    /**
     * [layer][row][column]: 0 the ground (1 road), 1 the road's order from the spawn cell, 2 the
     * objects (2 obstacle, 3 wall), 3 what cannot be built on (1 road, 2 obstacle, 3 wall).
     */
    public int[][][] map;

    public int mapRows;

    public int mapCols;

    // where the isometric map is drawn: the left corner of cell (0, 0)
    public int mapOffsetX;

    public int mapOffsetY;

    // the cursor's start cell
    public int startX;

    public int startY;

    public Vector towers = new Vector();

    // towers, enemies and the wall
    public Vector actors = new Vector();

    public int waveCount;

    public int kills;

    public int difficulty;

    public boolean inGame;

    public boolean tutorialActive;

    public boolean skipIntro;

    public boolean demolishShown;

    public boolean upgradeShown;

    public boolean rebuildShown;

    public boolean layerShown;

    public boolean repairShown;

    // "F" while the player has the cursor
    public String mode = "";

    public Wall wall;

    // the road cells in map pixels, from the spawn cell to the one before the wall
    int[] roadX;

    int[] roadY;

    // the game clock
    boolean running;

    private final int stage;

    // waves of the stage, 0 for waves without end
    private final int waves;

    private int toSpawn;

    private int timer;

    /**
     * Builds the stage from the map's rows: . grass, # road, S the road's spawn cell, T an
     * obstacle, W the wall, C the cursor's start cell.
     */
    public GameLogic(int stage, String[] rows, boolean endless) {
        this.stage = stage;
        difficulty = stage;
        // Stage 1 has 2 waves and stage 12 has 8; endless play gets 0.
        waves = endless ? 0 : 2 + stage / 2;
        mapRows = rows.length;
        // The width comes from the first row, trimmed, and every row must have at least that many
        // characters.
        mapCols = rows[0].trim().length();
        map = new int[4][mapRows][mapCols];
        // This is the spawn cell; with no S the road starts at (0, 0).
        int column = 0;
        int row = 0;
        for (int r = 0; r < mapRows; r++) {
            for (int c = 0; c < mapCols; c++) {
                char tile = rows[r].charAt(c);
                if (tile == 'S') {
                    column = c;
                    row = r;
                    tile = '#';
                } else if (tile == 'C') {
                    startX = c;
                    startY = r;
                    tile = '.';
                }
                // S and C are already turned into # and . here; any other character gives -1,
                // drawn as grass and never buildable.
                int id = ".#TW".indexOf(tile);
                map[0][r][c] = id == 1 ? 1 : 0;
                map[2][r][c] = id >= 2 ? id : 0;
                map[3][r][c] = id;
                if (id == 3) {
                    // With several W every one becomes an actor, but wall is the last one.
                    wall = new Wall(c * CELL, r * CELL, WALL_HP);
                    actors.addElement(wall);
                }
            }
        }
        Vector road = new Vector();
        // Walks from the spawn cell to the first unvisited road neighbour, again and again, until
        // none is left.
        while (row >= 0) {
            road.addElement(new int[] { column, row });
            // The order starts at 1, so 0 marks a cell not yet on the road.
            map[1][row][column] = road.size();
            int at = row;
            row = -1;
            for (int d = 0; d < 4 && row < 0; d++) {
                int c = column + STEP_X[d];
                int r = at + STEP_Y[d];
                // Only value 1 is road; the wall is 3, so the road ends at the cell next to it.
                if (c >= 0 && r >= 0 && c < mapCols && r < mapRows && map[3][r][c] == 1 && map[1][r][c] == 0) {
                    column = c;
                    row = r;
                }
            }
        }
        roadX = new int[road.size()];
        roadY = new int[road.size()];
        for (int i = 0; i < roadX.length; i++) {
            int[] cell = (int[]) road.elementAt(i);
            // Cell (2, 5) becomes (32, 80).
            roadX[i] = cell[0] * CELL;
            roadY[i] = cell[1] * CELL;
        }
    }

    public void enterMode(String mode) {
        this.mode = mode;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void startGame() {
        inGame = true;
        // The first wave comes WAVE_GAP frames after the start.
        timer = WAVE_GAP;
    }

    /**
     * One frame of play while the game is on and its clock runs: the next wave or enemy comes,
     * enemies walk and towers fire.
     */
    public void update() {
        if (!inGame || !running) {
            return;
        }
        // The gap counts down only while no enemy is left; when it runs out, timer is already at
        // or below zero, so the next check spawns the first enemy in the same frame.
        if (toSpawn == 0 && enemies() == 0 && (waves == 0 || waveCount < waves) && --timer <= 0) {
            waveCount++;
            // Wave 1 has 4 enemies and wave 5 has 8.
            toSpawn = 3 + waveCount;
        }
        if (toSpawn > 0 && --timer <= 0) {
            actors.addElement(new Enemy(this));
            toSpawn--;
            timer = toSpawn > 0 ? SPAWN_GAP : WAVE_GAP;
        }
        // The pass runs over a copy because kills and wall hits remove actors during it; contains
        // skips an actor already removed in this pass.
        Actor[] all = new Actor[actors.size()];
        actors.copyInto(all);
        for (int i = 0; i < all.length; i++) {
            if (all[i].kind == 2 && actors.contains(all[i])) {
                ((Enemy) all[i]).update();
            } else if (all[i].kind == 1 && actors.contains(all[i])) {
                ((Tower) all[i]).update();
            }
        }
    }

    /**
     * Every wave of the stage has come and no enemy is left.
     */
    boolean cleared() {
        // Endless play, with waves at 0, is never cleared.
        return waves > 0 && waveCount >= waves && toSpawn == 0 && enemies() == 0;
    }

    private int enemies() {
        int count = 0;
        for (int i = 0; i < actors.size(); i++) {
            if (((Actor) actors.elementAt(i)).kind == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Saves the stage, to be continued from its start.
     */
    public void save() {
        GameUtil.write(0, true, stage);
    }

    public void clearSelection() {
        Game.cursor.selected = null;
        for (int i = 0; i < actors.size(); i++) {
            ((Actor) actors.elementAt(i)).selected = false;
        }
    }

    /**
     * Adds tower to towers and to its stage's actors, in the place of a tower on the same cell.
     */
    public static void addTower(Vector towers, Tower tower) {
        Vector actors = tower.logic.actors;
        for (int i = 0; i < towers.size(); i++) {
            Tower old = (Tower) towers.elementAt(i);
            if (old.gridX == tower.gridX && old.gridY == tower.gridY) {
                towers.setElementAt(tower, i);
                // The new tower takes the old one's index in actors, so the drawing order stays;
                // the old tower must be in actors.
                actors.setElementAt(tower, actors.indexOf(old));
                return;
            }
        }
        towers.addElement(tower);
        actors.addElement(tower);
    }

    /**
     * The tower or the wall on a cell, or null.
     */
    Actor actorAt(int gridX, int gridY) {
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            // Integer division places an actor on the cell holding its top left corner; enemies
            // are skipped, so they never block a build.
            if (a.kind != 2 && a.x / CELL == gridX && a.y / CELL == gridY) {
                return a;
            }
        }
        return null;
    }

    boolean canBuild(int gridX, int gridY) {
        // The map is indexed directly, so the cell must be on the map.
        return map[3][gridY][gridX] == 0 && actorAt(gridX, gridY) == null;
    }

    static boolean near(Actor a, Actor b, int distance) {
        int dx = a.x - b.x;
        int dy = a.y - b.y;
        // Compares squares, so no root is needed; exactly at the distance counts as near.
        return dx * dx + dy * dy <= distance * distance;
    }
}
