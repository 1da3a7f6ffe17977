package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet the host starts: it shows the one GameCanvas and starts its loop.
 */
public final class MainLet extends MIDlet {

    public static MainLet instance;

    private GameCanvas canvas;

    public MainLet() {
        instance = this;
    }

    protected void startApp() {
        // startApp runs again after every pause; only the first call makes the canvas, shows it
        // and starts its loop, so a resume never starts a second loop.
        if (canvas == null) {
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
