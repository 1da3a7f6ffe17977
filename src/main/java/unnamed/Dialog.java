package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A message box that GameCanvas paints over the current screen for about 1.5 s.
 */
public final class Dialog {

    /**
     * With 50 ms frames this is 30 frames.
     */
    private static final int FRAMES = 1500 / GameCanvas.FRAME_MS;

    // the message shown, or null
    static String text;

    private static int framesLeft;

    /**
     * Shows text; every box closes by itself, whatever the flag.
     */
    public static void show(String text, boolean timed) {
        Dialog.text = text;
        framesLeft = FRAMES;
    }

    static void update() {
        // framesLeft stops at zero, so text is cleared only once, 30 frames after the last show.
        if (framesLeft > 0 && --framesLeft == 0) {
            text = null;
        }
    }

    static void paint(Graphics g) {
        if (text == null) {
            return;
        }
        // Wrapped 10 pixels narrower than the panel, which is 40 narrower than the screen.
        String[] lines = ImageUtil.wrap(Game.font, text, Game.screenWidth - 50);
        int height = Game.lineHeight * lines.length + 10;
        // Centred vertically, with 5 pixels of padding above the first line.
        int y = (Game.screenHeight - height) / 2;
        Draw.drawPanel(g, 20, y, Game.screenWidth - 40, height, 0x202020, 0xffffff);
        g.setFont(Game.font);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], Game.screenWidth / 2, y + 5 + i * Game.lineHeight, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
