package unnamed;

/**
 * The cursor on the map, the actor it has selected, and what the stage has unlocked.
 */
public final class Cursor {

    public int gridX;

    public int gridY;

    // the cell's position, in map pixels like Actor.x and y
    public int x;

    public int y;

    public Actor selected;

    // 0 a finger, 1 a red cross: the cell cannot be built on
    public int mode;

    // the cursor is drawn only while this is set
    public boolean visible;

    // tower types 1 to 5
    public boolean[] towerOpen = new boolean[5];

    // the tower menu's five actions; entry 0, rebuild, only for a type 0 tower
    public boolean[] actionUnlocked = new boolean[5];

    public boolean rebuildUnlocked;

    public boolean layerUnlocked;

    /**
     * Puts the cursor on the stage's start cell and unlocks what the stage has: build and
     * demolish; from stage 2 upgrade, rebuild and type 1; types 2 to 5 from stages 4, 6, 8 and
     * 10; from stage 11 the protective layer and repair.
     */
    void startStage(GameLogic logic, int stage) {
        visible = true;
        selected = null;
        // moveTo asks logic.canBuild about the cell, so logic's map must already be built when a
        // stage starts.
        moveTo(logic, logic.startX, logic.startY);
        for (int type = 1; type <= towerOpen.length; type++) {
            // Type n opens at stage 2n, so type 1 opens at stage 2 and type 5 at stage 10.
            towerOpen[type - 1] = stage >= type * 2;
        }
        rebuildUnlocked = actionUnlocked[1] = stage >= 2;
        layerUnlocked = actionUnlocked[2] = actionUnlocked[3] = stage >= 11;
        actionUnlocked[4] = true;
    }

    public void selectAt(int gridX, int gridY) {
        this.gridX = gridX;
        this.gridY = gridY;
        // Map pixels are the cell times CELL, so cell (3, 2) is at (48, 32).
        x = gridX * GameLogic.CELL;
        y = gridY * GameLogic.CELL;
    }

    /**
     * Moves to a cell of the map; off the map the cursor stays.
     */
    void moveTo(GameLogic logic, int gridX, int gridY) {
        if (gridX >= 0 && gridY >= 0 && gridX < logic.mapCols && gridY < logic.mapRows) {
            selectAt(gridX, gridY);
        }
        // This runs even when the target is off the map, so mode always matches the cell the
        // cursor is on.
        mode = logic.canBuild(this.gridX, this.gridY) ? 0 : 1;
    }

    public void moveUp(GameLogic logic) {
        moveTo(logic, gridX, gridY - 1);
    }

    public void moveDown(GameLogic logic) {
        moveTo(logic, gridX, gridY + 1);
    }

    public void moveLeft(GameLogic logic) {
        moveTo(logic, gridX - 1, gridY);
    }

    public void moveRight(GameLogic logic) {
        moveTo(logic, gridX + 1, gridY);
    }
}
