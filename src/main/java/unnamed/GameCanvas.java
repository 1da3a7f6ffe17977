package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The one canvas: it sets the screen metrics, creates the pages, runs the frame loop, takes the
 * device's keys and pointer presses, and plays the music.
 */
public class GameCanvas extends Canvas implements Runnable {

    /**
     * A frame every 50 ms, 20 a second; Dialog's timeout and Game.delay count in these steps.
     */
    static final int FRAME_MS = 50;

    public static GameCanvas instance;

    // the main menu page
    public MenuPage menuPage;

    public StartPage startPage;

    // the game page
    public GamePage core;

    // the tower menu
    public TowerMenu towerMenu;

    // the pause menu
    public GameMenu gameMenu;

    // the running tutorial
    public TutorialScreen tutorialScreen;

    public FontRenderer fontRenderer;

    public FontRenderer textFont;

    Screen current;

    volatile boolean running;

    Thread loop;

    Player music;

    // a pointer press waiting for the next frame
    private boolean tapped;

    private int tapX;

    private int tapY;

    public GameCanvas() {
        instance = this;
        setFullScreenMode(true);
        // These are read after setFullScreenMode, so they measure the full screen.
        Game.screenWidth = Globals.canvasWidth = getWidth();
        Game.screenHeight = Globals.canvasHeight = getHeight();
        Game.font = TextConstants.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Game.lineHeight = Game.font.getHeight() + 2;
        Globals.charWidth = Game.font.charWidth('\u4e2d');
        Game.iconWidth = Globals.charWidth << 1;
        fontRenderer = textFont = new FontRenderer(Game.font);
        menuPage = new MenuPage(this);
        startPage = new StartPage(this);
        core = new GamePage(this);
        towerMenu = new TowerMenu(this);
        gameMenu = new GameMenu(this);
        // the menu page's state 0 hands over to the start page
        current = menuPage;
    }

    public void start() {
        running = true;
        loop = new Thread(this);
        loop.start();
        if (Game.soundEnabled) {
            startSound();
        }
    }

    public void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            tick();
            // The loop sleeps for whatever is left of the frame; a frame that ran long still
            // sleeps 1 ms.
            long rest = FRAME_MS - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good.
                return;
            }
        }
    }

    /**
     * One frame: a pointer press goes to the screen, then it updates, the message box counts
     * down, the screen is painted unless the game has exited, and its input is reset.
     */
    void tick() {
        boolean tap;
        int x;
        int y;
        // These are read under the lock that pointerPressed holds, so flag and coordinates come
        // from one press; the last press of a frame wins.
        synchronized (this) {
            tap = tapped;
            tapped = false;
            x = tapX;
            y = tapY;
        }
        if (tap) {
            // This runs before nextFrame, so keys the screen injects for the tap become this
            // frame's keys.
            current.handlePointer(x, y);
        }
        Game.nextFrame(tap);
        current.update();
        Dialog.update();
        // exit clears running, so no repaint follows notifyDestroyed.
        if (running) {
            repaint();
            serviceRepaints();
        }
        // This runs after paint, so the frame is drawn before its input is reset, and it resets
        // the screen that is current by then.
        current.resetInput();
    }

    protected void paint(Graphics g) {
        // Clearing to black keeps anything from the last frame out of areas a screen does not
        // draw.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        current.paint(g);
        Dialog.paint(g);
    }

    protected void keyPressed(int keyCode) {
        Game.hold(true);
        Game.press(keyCode);
    }

    protected void keyReleased(int keyCode) {
        Game.hold(false);
    }

    protected synchronized void pointerPressed(int x, int y) {
        tapped = true;
        tapX = x;
        tapY = y;
    }

    /**
     * Makes next the current screen, releasing the one it replaces when asked; the int is not
     * read.
     */
    public void switchTo(Screen next, int unused, boolean load, boolean clearKeys, boolean releaseOld) {
        // A screen that stays current is never released.
        if (releaseOld && current != next) {
            current.release();
        }
        current = next;
        if (load) {
            next.load();
        }
        if (clearKeys) {
            // Later checks in the same frame see no key, so the press that changed screens is not
            // acted on again.
            Game.clearKeys();
        }
    }

    public void changePage(Screen next, int unused, boolean load, boolean clearKeys, boolean releaseOld) {
        switchTo(next, unused, load, clearKeys, releaseOld);
    }

    public void startGame(Screen next, int unused, boolean load, boolean clearKeys, boolean releaseOld) {
        switchTo(next, unused, load, clearKeys, releaseOld);
    }

    public void switchScreen(Screen next, int unused, boolean load, boolean clearKeys, boolean releaseOld) {
        switchTo(next, unused, load, clearKeys, releaseOld);
    }

    /**
     * Injects a key press, as the device's keys and the screens' touch areas do.
     */
    public void action(int keyCode) {
        Game.press(keyCode);
    }

    public void simulateKey(int keyCode) {
        action(keyCode);
    }

    public void sendCommand(int keyCode) {
        action(keyCode);
    }

    public void handleKey(int keyCode) {
        action(keyCode);
    }

    public void startSound() {
        if (music == null) {
            try {
                music = Manager.createPlayer(getClass().getResourceAsStream("/music.wav"), "audio/x-wav");
                // A loop count of -1 repeats the music without end.
                music.setLoopCount(-1);
                music.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopSound() {
        if (music != null) {
            music.close();
            // Set to null so that startSound builds a new player.
            music = null;
        }
    }

    public void playMusic() {
        startSound();
    }

    public void stopMusic() {
        stopSound();
    }

    public void exit() {
        running = false;
        MainLet.instance.notifyDestroyed();
    }
}
