package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A page that GameCanvas shows, one at a time: switchTo loads and releases it, and every frame the
 * loop hands it a pointer press, then calls update, paint and resetInput.
 */
public interface Screen {

    void load();

    void release();

    void update();

    void paint(Graphics g);

    void handlePointer(int x, int y);

    /**
     * This comes after paint, so the frame's input is seen by both update and paint.
     */
    void resetInput();
}
