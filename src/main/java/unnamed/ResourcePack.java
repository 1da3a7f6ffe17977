package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A layout pack, read from a text resource: each line "x y width height [fill as rrggbb]" is a
 * region, a top region when it starts at the line's first column and else a child of the top
 * region above it; lines starting with # are comments.
 */
public final class ResourcePack {

    private Region[] regions;

    public ResourcePack(String path) {
        String[] lines = ImageUtil.split(ImageUtil.loadText(path), "\n");
        Vector tops = new Vector();
        Region top = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            // The trimmed line decides whether there is content, but the untrimmed line decides
            // nesting below.
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            // Fields must be separated by single spaces: split keeps empty pieces, and parseInt
            // rejects the empty field that a double space makes.
            String[] v = ImageUtil.split(line, " ");
            Region region = new Region(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]),
                    Integer.parseInt(v[3]), v.length > 4 ? Integer.parseInt(v[4], 16) : -1);
            // Only a leading space makes a child; a line indented with a tab is trimmed and
            // becomes a top region.
            if (lines[i].charAt(0) == ' ') {
                // An indented line before any top region has no parent and throws a
                // NullPointerException.
                top.add(region);
            } else {
                top = region;
                tops.addElement(top);
            }
        }
        regions = new Region[tops.size()];
        tops.copyInto(regions);
    }

    public Region getRegion(int index) {
        return regions[index];
    }

    public Region getSprite(int index) {
        return getRegion(index);
    }

    public Region getFrame(int index) {
        return getRegion(index);
    }

    public Region getGroup(int index) {
        return getRegion(index);
    }

    public void dispose() {
        // After this, draw and getRegion throw a NullPointerException.
        regions = null;
    }

    public void release() {
        dispose();
    }

    public void free() {
        dispose();
    }

    /**
     * Draws the first region at (x, y).
     */
    public void draw(Graphics g, int x, int y) {
        // Only the first top region is drawn; the others are reached through getRegion.
        regions[0].draw(g, x, y);
    }

    /**
     * Steps the pack's animation (its index, and how often it loops; -1 loops for ever). Each pack
     * here is one still picture, so a step leaves it as it is.
     */
    public void move(int animation, int loops) {
    }
}
