package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game page: a stage in play on the isometric map. It starts the stages and their tutorials,
 * moves the cursor, and opens the tower menu and the pause menu.
 */
public final class GamePage implements Screen {

    /**
     * Endless play always runs at this stage, and clearing this stage ends the game.
     */
    private static final int LAST_STAGE = 12;

    // grass and road
    private static final int[] GROUND = { 0x3c7a2c, 0x9a7a4a };

    private static final int OBSTACLE = 0x1e3c1e;

    private static final int[] TOWER = { 0xc0c0c0, 0x40a0ff, 0xff8000, 0x80ffff, 0xff4040, 0xffff40 };

    private GameCanvas canvas;

    public GameLogic logic;

    public int stage;

    public Font[] fonts;

    private String[] mapRows;

    // stage 2's second tutorial, 113, has been shown
    private boolean laterTutorialShown;

    public GamePage(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Loads the fonts and the map once; it runs at every return to the page.
     */
    public void load() {
        if (fonts == null) {
            fonts = new Font[] { Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL) };
            // One map row a line; GameLogic takes the width from the first.
            mapRows = ImageUtil.split(ImageUtil.loadText("/map.txt").trim(), "\n");
        }
    }

    public void release() {
        fonts = null;
        mapRows = null;
    }

    /**
     * State 0, the only one: a new game from stage 1.
     */
    public void setState(int state) {
        stage = 1;
        start();
    }

    /**
     * Shows the page and starts the stage afresh, with its tutorial when one is due.
     */
    public void start() {
        // The switch loads the page first, so mapRows is ready for GameLogic.
        canvas.switchTo(this, -1, true, true, true);
        if (Globals.newGame) {
            Globals.newGame = false;
            GameUtil.write(0, false, 1);
        }
        if (Globals.endlessMode) {
            stage = LAST_STAGE;
        }
        logic = new GameLogic(stage, mapRows, Globals.endlessMode);
        // Stage 1 starts with 400 gold and stage 12 with 1500.
        Game.gold = 300 + 100 * stage;
        Game.delay = 0;
        // This comes after the new logic, so the start cell and the build checks use this stage's
        // map.
        Game.cursor.startStage(logic, stage);
        laterTutorialShown = false;
        if (!Globals.endlessMode && (stage == 1 || stage == 2 || stage == 11)) {
            // "F" is set only outside the tutorials, and update starts no waves until it is set.
            showTutorial(stage == 1 ? 111 : stage == 2 ? 112 : 114);
        } else {
            logic.enterMode("F");
        }
    }

    public void restart() {
        start();
    }

    private void showTutorial(int step) {
        canvas.tutorialScreen = new TutorialScreen(canvas);
        canvas.switchTo(canvas.tutorialScreen, -1, true, true, false);
        canvas.tutorialScreen.setStep(step);
    }

    /**
     * Hands control back to the tutorial after a tower menu demo, at the step that follows it.
     */
    private void resumeTutorial() {
        TutorialScreen tutorial = canvas.tutorialScreen;
        int step;
        switch (tutorial.questionIndex) {
            case 0:
                step = logic.demolishShown ? 11 : 9;
                break;
            case 1:
                step = 14;
                break;
            case 2:
                step = 20;
                logic.rebuildShown = true;
                break;
            default:
                step = logic.repairShown ? 27 : logic.layerShown ? 24 : 23;
        }
        canvas.switchTo(tutorial, -1, true, true, false);
        tutorial.setStep(step);
    }

    public void update() {
        if (logic.tutorialActive) {
            // While the flag is set, every frame on this page goes straight back to the tutorial.
            resumeTutorial();
            return;
        }
        // Shown once, when a stage 2 game is on and the first tower stands.
        if (stage == 2 && !laterTutorialShown && logic.inGame && logic.towers.size() > 0) {
            laterTutorialShown = true;
            showTutorial(113);
            return;
        }
        if (!logic.inGame && "F".equals(logic.mode)) {
            logic.startGame();
        }
        if (!logic.running) {
            // Game.delay holds the clock in milliseconds, and each frame takes one frame's worth
            // off.
            if (Game.delay > 0) {
                Game.delay -= GameCanvas.FRAME_MS;
            } else {
                logic.setRunning(true);
            }
        }
        // Only one action is taken a frame, in this order, so an arrow wins over the menu and
        // fire.
        if (Game.isUp()) {
            Game.cursor.moveUp(logic);
        } else if (Game.isDown()) {
            Game.cursor.moveDown(logic);
        } else if (Game.isLeft()) {
            Game.cursor.moveLeft(logic);
        } else if (Game.isRight()) {
            Game.cursor.moveRight(logic);
        } else if (Game.isMenu()) {
            canvas.switchTo(canvas.gameMenu, -1, true, true, false);
            canvas.gameMenu.setState(0);
            return;
        } else if (Game.isSelect() && openTowerMenu()) {
            return;
        }
        // Play goes on in a frame where the cursor moved.
        logic.update();
        // The wall falling is checked before a clear, so when both happen in one frame the loss
        // wins.
        if (logic.wall.hp <= 0) {
            showMenu(14);
        } else if (logic.cleared()) {
            if (stage == LAST_STAGE) {
                Globals.gameCleared = true;
                logic.save();
                showMenu(17);
            } else {
                stage++;
                // start makes a new logic first, so save stores the next stage.
                start();
                logic.save();
            }
        }
    }

    /**
     * Opens the tower menu on the cursor's cell: a tower's actions, the wall's repair, or a build
     * on an empty cell that can be built on.
     */
    private boolean openTowerMenu() {
        Cursor cursor = Game.cursor;
        Actor actor = logic.actorAt(cursor.gridX, cursor.gridY);
        int state;
        if (actor instanceof Tower) {
            state = 6;
            cursor.actionUnlocked[0] = cursor.rebuildUnlocked && ((Tower) actor).type == 0;
        } else if (actor instanceof Wall) {
            state = 3;
        } else if (logic.canBuild(cursor.gridX, cursor.gridY)) {
            state = 5;
        } else {
            return false;
        }
        logic.clearSelection();
        if (actor != null) {
            cursor.selected = actor;
            actor.selected = true;
        }
        canvas.switchTo(canvas.towerMenu, -1, true, true, false);
        canvas.towerMenu.setState(state);
        return true;
    }

    private void showMenu(int state) {
        canvas.switchTo(canvas.menuPage, -1, true, true, true);
        canvas.menuPage.setState(state);
    }

    /**
     * Draws the map, the towers, the enemies, the wall, the cursor and the gold. The map follows
     * the cursor, which stays above the middle of the screen, where the tutorial's hints and the
     * message boxes stand.
     */
    public void render(Graphics g) {
        Cursor cursor = Game.cursor;
        // Keeps the cursor's cell still on screen: its left corner always lands at half the width
        // less 16, and at a third of the height.
        logic.mapOffsetX = Game.screenWidth / 2 - 16 - ((cursor.gridX + cursor.gridY) << 4);
        logic.mapOffsetY = Game.screenHeight / 3 + ((cursor.gridX - cursor.gridY) << 3);
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        for (int r = 0; r < logic.mapRows; r++) {
            for (int c = 0; c < logic.mapCols; c++) {
                int sx = logic.mapOffsetX + (c << 4) + (r << 4);
                // Each cell is a 32 x 16 diamond; a column step moves 16 right and 8 up, and a row
                // step moves 16 right and 8 down.
                int sy = logic.mapOffsetY - ((c << 4) - (r << 4)) / 2;
                // An obstacle from layer 2 is drawn over the ground; otherwise layer 0 picks grass
                // or road.
                g.setColor(logic.map[2][r][c] == 2 ? OBSTACLE : GROUND[logic.map[0][r][c]]);
                g.fillTriangle(sx, sy, sx + 16, sy - 8, sx + 32, sy);
                g.fillTriangle(sx, sy, sx + 16, sy + 8, sx + 32, sy);
            }
        }
        for (int i = 0; i < logic.actors.size(); i++) {
            Actor a = (Actor) logic.actors.elementAt(i);
            // Actors use the cells' projection, and the +16 puts them at the middle of the
            // diamond.
            int x = logic.mapOffsetX + a.x + a.y + 16;
            int y = logic.mapOffsetY - (a.x - a.y) / 2;
            if (a instanceof Tower) {
                Tower tower = (Tower) a;
                g.setColor(TOWER[tower.type]);
                g.fillRect(x - 6, y - 16, 12, 16);
                if (tower.hasLayer) {
                    g.setColor(0x00ffff);
                    g.drawRect(x - 8, y - 18, 15, 19);
                }
            } else if (a instanceof Wall) {
                Wall wall = (Wall) a;
                g.setColor(0x808080);
                g.fillRect(x - 10, y - 20, 20, 20);
                g.setColor(0x00ff00);
                // The health bar is 20 pixels wide at full hp, and hp below zero draws as empty.
                g.fillRect(x - 10, y - 24, 20 * Math.max(wall.hp, 0) / wall.maxHp, 3);
            } else {
                g.setColor(0xff0000);
                g.fillArc(x - 4, y - 8, 8, 8, 0, 360);
            }
            if (a.selected) {
                g.setColor(0xffffff);
                g.drawRect(x - 11, y - 21, 21, 21);
            }
        }
        if (cursor.visible) {
            int x = logic.mapOffsetX + cursor.x + cursor.y;
            int y = logic.mapOffsetY - (cursor.x - cursor.y) / 2;
            if (cursor.mode == 0) {
                g.setColor(0xffff00);
                g.drawLine(x, y, x + 16, y - 8);
                g.drawLine(x + 16, y - 8, x + 32, y);
                g.drawLine(x + 32, y, x + 16, y + 8);
                g.drawLine(x + 16, y + 8, x, y);
            } else {
                g.setColor(0xff0000);
                g.drawLine(x + 10, y - 5, x + 22, y + 5);
                g.drawLine(x + 10, y + 5, x + 22, y - 5);
            }
        }
        g.setColor(0xffff00);
        Draw.drawString(g, "金钱：" + Game.gold, 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    public void paint(Graphics g) {
        render(g);
    }

    /**
     * A tap on the left soft key's corner opens the pause menu; a tap on a cell moves the cursor
     * there, and a tap on the cursor's cell is fire.
     */
    public void handlePointer(int x, int y) {
        if (ImageUtil.contains(x, y, new int[] { 0, Game.screenHeight - Game.lineHeight, Game.iconWidth, Game.screenHeight })) {
            canvas.action(-6);
            return;
        }
        // Inverts the projection in render; the middle of cell (2, 1) gives u 48 and v -16, and so
        // column 2 and row 1.
        int u = x - logic.mapOffsetX - 16;
        int v = 2 * (y - logic.mapOffsetY);
        // floor rounds toward minus infinity, so points left of or above the map give negative
        // cells, which moveTo ignores.
        int column = (int) Math.floor((u - v + 16) / 32.0);
        int row = (int) Math.floor((u + v + 16) / 32.0);
        if (column == Game.cursor.gridX && row == Game.cursor.gridY) {
            // -5 is fire; tick calls nextFrame after the pointer, so this press lands in this
            // frame.
            canvas.action(-5);
        } else {
            Game.cursor.moveTo(logic, column, row);
        }
    }

    public void resetInput() {
        Game.clearKeys();
    }
}
