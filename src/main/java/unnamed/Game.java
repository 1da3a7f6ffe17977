package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The game's globals: screen metrics, settings, gold, the cursor, and the input of the frame.
 * Key presses arrive on the host's thread and wait until the loop takes them in at the start of a
 * frame, so a screen always sees a press before clearKeys drops it.
 */
public class Game {

    private static final int UP = 1;

    private static final int DOWN = 2;

    private static final int LEFT = 4;

    private static final int RIGHT = 8;

    private static final int FIRE = 16;

    private static final int SOFT_LEFT = 32;

    private static final int SOFT_RIGHT = 64;

    public static int screenWidth;

    public static int screenHeight;

    public static int lineHeight;

    public static int iconWidth;

    public static Font font;

    public static boolean soundEnabled = true;

    public static boolean locked;

    public static boolean trial;

    public static boolean editMode;

    // entry 0 is set while a save exists
    public static boolean[] saveSlots = new boolean[1];

    public static int gold;

    // milliseconds the game clock waits before it runs again
    public static int delay;

    public static Cursor cursor = new Cursor();

    // keys pressed since the frame began, and the keys of this frame
    private static int pending;

    private static int keys;

    /**
     * This is volatile because the host's key thread writes it and the loop reads it without the
     * lock.
     */
    private static volatile boolean held;

    private static boolean touched;

    /**
     * Arrows, fire and the soft keys, and the number keys 2, 8, 4, 6 and 5 in place of the arrows
     * and fire.
     */
    private static int keyBit(int keyCode) {
        switch (keyCode) {
            // The negative codes are the arrows, fire and soft keys as this canvas receives them.
            case -1: case '2': return UP;
            case -2: case '8': return DOWN;
            case -3: case '4': return LEFT;
            case -4: case '6': return RIGHT;
            case -5: case '5': return FIRE;
            case -6: return SOFT_LEFT;
            case -7: return SOFT_RIGHT;
            default: return 0;
        }
    }

    static synchronized void press(int keyCode) {
        // The bits are ORed in, so every key pressed within one frame counts; an unknown key adds
        // nothing.
        pending |= keyBit(keyCode);
    }

    static void hold(boolean down) {
        // All keys share one flag, so releasing any key clears it even while another key is still
        // down.
        held = down;
    }

    /**
     * Starts a frame: the keys pressed since the last one become this frame's keys.
     */
    static synchronized void nextFrame(boolean touch) {
        // Under the same lock as press, so a press lands in this frame or the next and is never
        // lost.
        keys = pending;
        pending = 0;
        touched = touch;
    }

    public static boolean isUp() {
        return (keys & UP) != 0;
    }

    public static boolean upPressed() {
        return isUp();
    }

    public static boolean isDown() {
        return (keys & DOWN) != 0;
    }

    public static boolean downPressed() {
        return isDown();
    }

    public static boolean isLeft() {
        return (keys & LEFT) != 0;
    }

    public static boolean isRight() {
        return (keys & RIGHT) != 0;
    }

    /**
     * Fire, 5 or the left soft key.
     */
    public static boolean isSelect() {
        // The left soft key counts as select and as menu; GamePage checks isMenu first.
        return (keys & (FIRE | SOFT_LEFT)) != 0;
    }

    public static boolean isFire() {
        return isSelect();
    }

    public static boolean wasConfirmed() {
        return isSelect();
    }

    public static boolean wasAdvanced() {
        return isSelect();
    }

    /**
     * The left soft key alone, which opens the pause menu in play.
     */
    public static boolean isMenu() {
        return (keys & SOFT_LEFT) != 0;
    }

    public static boolean isCancel() {
        return (keys & SOFT_RIGHT) != 0;
    }

    public static boolean isBack() {
        return isCancel();
    }

    /**
     * A key is down now.
     */
    public static boolean isHeld() {
        return held;
    }

    /**
     * A pointer press came in this frame.
     */
    public static boolean isTouched() {
        return touched;
    }

    /**
     * Drops this frame's keys and touch; a key held down stays held.
     */
    public static void clearKeys() {
        // pending is kept, so presses that come in during this frame still reach the next one.
        keys = 0;
        touched = false;
    }

    public static void clearInput() {
        clearKeys();
    }
}
