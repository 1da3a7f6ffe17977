package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The font that texts are wrapped with; GameCanvas sets it to Game.font.
 */
public final class TextConstants {

    /**
     * This is null until GameCanvas sets it, and wrapping non-empty text with it before then
     * throws.
     */
    public static Font font;
}
