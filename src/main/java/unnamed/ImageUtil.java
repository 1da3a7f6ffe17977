package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Loading of images and text resources, and the text and rectangle helpers the screens share.
 */
public class ImageUtil {

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            // A missing image becomes an unchecked exception naming the path, so callers need no
            // throws clause.
            throw new IllegalArgumentException(path);
        }
    }

    /**
     * The resource at path, read as UTF-8 text.
     */
    public static String loadText(String path) {
        try {
            // A missing resource gives null here and fails with a NullPointerException, not the
            // IllegalArgumentException below.
            InputStream in = ImageUtil.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(path);
        }
    }

    /**
     * The pieces of text between the separators; empty pieces are kept.
     */
    public static String[] split(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        // The separator must not be empty. For example, "a||b" split on "|" gives "a", "" and "b",
        // and a text with no separator gives one piece, the whole text.
        for (int at; (at = text.indexOf(separator, start)) >= 0; start = at + separator.length()) {
            pieces.addElement(text.substring(start, at));
        }
        pieces.addElement(text.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    /**
     * Breaks text between characters into lines no wider than width; an empty text is one empty
     * line, and a character wider than width stands on a line of its own.
     */
    public static String[] wrap(Font font, String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            int charWidth = font.charWidth(text.charAt(i));
            // The i > start test keeps at least one character on each line, so a character wider
            // than width gets a line to itself rather than an empty line before it.
            if (lineWidth + charWidth > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += charWidth;
        }
        // The last line is always added, so an empty text gives { "" }.
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static String[] wrapText(Font font, String text, int width) {
        return wrap(font, text, width);
    }

    /**
     * Whether (x, y) lies in rect, given as {left, top, right, bottom}; right and bottom are
     * outside.
     */
    public static boolean contains(int x, int y, int[] rect) {
        // For example, {10, 20, 30, 40} holds (29, 39) but not (30, 25) or (15, 40).
        return x >= rect[0] && y >= rect[1] && x < rect[2] && y < rect[3];
    }

    public static boolean hitTest(int x, int y, int[] rect) {
        return contains(x, y, rect);
    }
}
