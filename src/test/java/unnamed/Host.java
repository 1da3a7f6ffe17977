package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Boots the real host with the game's MIDlet once a test class, then stops the canvas's loop so
 * that the tests run its frames themselves, with keys and taps as the device sends them.
 */
final class Host {

    static GameCanvas canvas;

    /**
     * The program as at its start, with no save: the main menu on New Game.
     */
    static GameCanvas start() throws Exception {
        if (canvas == null) {
            // The host boots only once per JVM. Later calls reuse the same canvas and MIDlet.
            Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "cat.platform.j2me.MainLet" });
            canvas = GameCanvas.instance;
            // Wait until the menu is current and has left state 0, its not-yet-ready state.
            while (canvas.current != canvas.menuPage || canvas.menuPage.state == 0) {
                Thread.sleep(10);
            }
            // A single interrupt may not end the loop, so keep interrupting until the thread dies.
            // After that, only tick() advances frames.
            while (canvas.loop.isAlive()) {
                canvas.loop.interrupt();
                canvas.loop.join(50);
            }
        }
        try {
            // Dropping the store starts every case with no save. The exception on a missing store
            // is expected the first time.
            RecordStore.deleteRecordStore("save");
        } catch (Exception noSave) {
            // the first start
        }
        // These statics outlive a case and would carry settings from one case into the next.
        Game.soundEnabled = true;
        Globals.endlessMode = false;
        Dialog.text = null;
        return restart();
    }

    /**
     * The start again, with the record store as it is.
     */
    static GameCanvas restart() {
        canvas.switchTo(canvas.menuPage, -1, false, true, true);
        // State 0 makes the next tick choose the opening item, New Game or Continue, from the
        // record store.
        canvas.menuPage.setState(0);
        canvas.tick();
        return canvas;
    }

    /**
     * Continues a save of stage into play, as the menu's Continue does.
     */
    static GameCanvas play(int stage) {
        GameUtil.write(0, true, stage);
        restart();
        // The menu opens on Continue because of the save written above, so one press loads that
        // stage.
        key(-5);
        return canvas;
    }

    /**
     * The state field of a screen.
     */
    static int state(Screen screen) throws Exception {
        return field(screen, "state");
    }

    static int field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(owner);
    }

    /**
     * Turns the tutorial's pages and answers its skip prompt with yes.
     */
    static void skipTutorial() throws Exception {
        // Step 120 is the skip prompt.
        while (field(canvas.tutorialScreen, "step") != 120) {
            key(-5);
        }
        // The prompt ignores input for a span after it opens; 20 frames outlast that span.
        frames(20);
        key(-1);
        key(-5);
    }

    /**
     * Runs frames until the condition holds, at most limit of them; false if it never did.
     */
    static boolean until(java.util.concurrent.Callable<Boolean> condition, int limit) throws Exception {
        for (int i = 0; i < limit; i++) {
            // The condition is checked before each tick and once after the last, so limit ticks
            // give limit + 1 checks.
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            canvas.tick();
        }
        return Boolean.TRUE.equals(condition.call());
    }

    static void key(int keyCode) {
        // Each input is followed by exactly one frame.
        canvas.action(keyCode);
        canvas.tick();
    }

    static void keys(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            key(keyCode);
        }
    }

    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.tick();
    }

    /**
     * Taps the middle of a child region of a layout pack drawn at the screen's centre.
     */
    static void tap(String pack, int region, int child) {
        Region r = new ResourcePack(pack).getRegion(region).getChildren()[child];
        // Layout regions are placed relative to the screen's centre; the tap lands in the middle
        // of the child.
        tap(Game.screenWidth / 2 + r.x + r.width / 2, Game.screenHeight / 2 + r.y + r.height / 2);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.tick();
        }
    }

    /**
     * The screen as the canvas paints it now.
     */
    static int[] picture() {
        Image image = Image.createImage(Game.screenWidth, Game.screenHeight);
        Graphics g = image.getGraphics();
        // Painting does not tick. Even so, a paint can change what the next paint shows, as the
        // menu's flash does.
        canvas.paint(g);
        int[] rgb = new int[Game.screenWidth * Game.screenHeight];
        image.getRGB(rgb, 0, Game.screenWidth, 0, 0, Game.screenWidth, Game.screenHeight);
        return rgb;
    }
}
