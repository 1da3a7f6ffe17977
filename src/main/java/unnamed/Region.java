package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle of a layout pack, placed relative to the point the pack is drawn at, with the child
 * regions the screens place their parts and touch areas by. There is no art: a region is drawn as
 * plain rectangles.
 */
public final class Region {

    public int x;

    public int y;

    public int width;

    public int height;

    // the same as width and height
    public int w;

    public int h;

    // the fill colour, or -1 for an outline alone
    private final int fill;

    private Region[] children = new Region[0];

    Region(int x, int y, int width, int height, int fill) {
        this.x = x;
        this.y = y;
        // Both pairs are set only here; code that resizes a region must write both, as nothing
        // keeps them in step.
        this.width = this.w = width;
        this.height = this.h = height;
        this.fill = fill;
    }

    void add(Region child) {
        // The array grows by one on each add, so children keep the order in which they were added.
        Region[] grown = new Region[children.length + 1];
        System.arraycopy(children, 0, grown, 0, children.length);
        grown[children.length] = child;
        children = grown;
    }

    public Region[] getChildren() {
        return children;
    }

    public Region[] getRegions() {
        return children;
    }

    public Region[] getElements() {
        return children;
    }

    /**
     * Draws this region and its children, all placed relative to (x, y).
     */
    public void draw(Graphics g, int x, int y) {
        // A negative fill, the -1 of a line with no colour, draws the outline alone.
        if (fill >= 0) {
            g.setColor(fill);
            g.fillRect(x + this.x, y + this.y, width, height);
        }
        g.setColor(0xc0c0c0);
        // drawRect covers width + 1 pixels, so the minus one keeps the outline on the filled area.
        g.drawRect(x + this.x, y + this.y, width - 1, height - 1);
        for (int i = 0; i < children.length; i++) {
            // Children get the same origin, not this region's corner, because their x and y are
            // relative to the pack's point too.
            children[i].draw(g, x, y);
        }
    }

    public void paint(Graphics g, int x, int y) {
        draw(g, x, y);
    }
}
