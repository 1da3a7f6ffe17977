package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The start page: it reads the save and opens the main menu on Continue when a save exists, else
 * on New Game.
 */
public final class StartPage implements Screen {

    private static final int MENU_NEW = 2;

    private static final int MENU_CONTINUE = 3;

    private GameCanvas canvas;

    public StartPage(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * State 0, the only one: read the record store, then show the menu.
     */
    public void setState(int state) {
        // The read fills Game.saveSlots[0], which picks the menu entry below; only slot 0 counts.
        GameUtil.read(0);
        canvas.switchTo(canvas.menuPage, -1, true, true, true);
        // MENU_CONTINUE is used when slot 0 holds a save; with no record it is MENU_NEW.
        canvas.menuPage.setState(Game.saveSlots[0] ? MENU_CONTINUE : MENU_NEW);
    }

    public void load() {
    }

    public void release() {
    }

    public void update() {
    }

    public void paint(Graphics g) {
    }

    public void handlePointer(int x, int y) {
    }

    public void resetInput() {
        Game.clearKeys();
    }
}
