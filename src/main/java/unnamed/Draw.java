package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers.
 */
public final class Draw {

    /**
     * Draws the w x h part of img at (srcX, srcY) with its top left corner at (x, y).
     */
    public static void drawFrame(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        g.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawSprite(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        drawFrame(g, img, x, y, srcX, srcY, w, h, transform);
    }

    /**
     * Draws text in white, one character every gap pixels, starting at x when leftAligned and
     * else ending at x, inside the screen.
     */
    public static void drawText(Graphics g, Font font, int gap, String text, int x, int y, boolean leftAligned, int screenW, int screenH) {
        // The clip is reset to the whole screen and not restored, so a clip set earlier never cuts
        // the text.
        g.setClip(0, 0, screenW, screenH);
        g.setFont(font);
        g.setColor(0xffffff);
        // Right aligned, 3 characters with a gap of 10 that end at x = 100 start at 70.
        int left = leftAligned ? x : x - gap * text.length();
        for (int i = 0; i < text.length(); i++) {
            g.drawChar(text.charAt(i), left + i * gap, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawPanel(Graphics g, int x, int y, int w, int h, int fill, int border) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(border);
        // w - 1 and h - 1 keep the border inside the filled w x h rectangle.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(Game.font);
        g.drawString(text, x, y, anchor);
    }
}
