package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws labels in the system font, in white (style 0) or grey (style 1).
 */
public final class FontRenderer {

    private final Font font;

    public FontRenderer(Font font) {
        this.font = font;
    }

    public void drawString(Graphics g, String text, int style, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(style == 0 ? 0xffffff : 0x808080);
        // Anchor 0 is taken as top left.
        g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    public void drawText(Graphics g, String text, int x, int y, int anchor) {
        drawString(g, text, 0, x, y, anchor);
    }

    /**
     * The width of one Chinese character, which every label is made of.
     */
    public int getCharWidth() {
        // Labels are made of Chinese characters, so one of them gives the width every label is
        // laid out on.
        return font.charWidth('\u4e2d');
    }

    public int getCharHeight() {
        return font.getHeight();
    }
}
