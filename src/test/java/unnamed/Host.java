package unnamed;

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
            Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "cat.platform.j2me.MainLet" });
            canvas = GameCanvas.instance;
            while (canvas.current != canvas.pendingLogic || canvas.pendingLogic.state == 0) {
                Thread.sleep(10);
            }
            canvas.running = false;
            Thread.sleep(300);
        }
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception noSave) {
            // the first start
        }
        Game.soundEnabled = true;
        Globals.endlessMode = false;
        Dialog.text = null;
        canvas.switchTo(canvas.pendingLogic, -1, false, true, true);
        canvas.pendingLogic.setState(0);
        canvas.tick();
        return canvas;
    }

    static void key(int keyCode) {
        canvas.action(keyCode);
        canvas.tick();
    }

    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.tick();
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.tick();
        }
    }
}
