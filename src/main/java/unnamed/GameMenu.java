/*
 * Runs the in-game pause menu as a small state machine over four states held in one field: 0 is
 * the five-entry list, 1 is a sound on/off setting, 2 is scrolling instructions and 3 is a prompt
 * to return to the menu page. load must run before any setState call, because setState reads
 * layout regions from the resource pack that load opens. setState lays out the current state's
 * child regions and builds touch rectangles for it; paint, update and handlePointer then all
 * branch on the same state value. Region offsets are relative to the screen centre, so every
 * screen position is formed as half the screen size plus the region offset. Keys are handled in
 * update, and pointer taps are turned into canvas commands in handlePointer.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu implements Screen {
    private GameCanvas canvas;
    /**
     * Current menu state, 0 to 3; setState is the only method that changes it, and each switch in
     * the class reads it.
     */
    private int state;
    private ResourcePack rp;
    private Region[] items;
    /**
     * Highlighted entry of the list, kept in 0..4 by the wrap-around in update and the tap checks
     * in handlePointer.
     */
    private int selectedItem;
    /**
     * Only the length of this array is used, to bound the selection and the label drawing loop;
     * the labels on screen come from image frames, not from these strings.
     */
    private final String[] menuStrings = { "\u7ee7\u7eed\u6e38\u620f", "\u91cd\u73a9\u672c\u5173", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u56de\u4e3b\u83dc\u5355" };
    /**
     * Label strip for state 0, treated as 10 rows of equal height; only rows 1, 2, 4, 5 and 8 are
     * drawn.
     */
    private Image img;
    private int imgWidth;
    /**
     * Height of one row of the strip; for example a 200-pixel-tall image gives 20.
     */
    private int itemHeight;
    /**
     * Sound choice being edited in state 1; Game.soundEnabled is only changed when the player
     * confirms.
     */
    private boolean soundOnTemp;
    /**
     * Instruction text after wrapping to the width of the text box, one entry per drawn line.
     */
    private String[] instructions;
    /**
     * Scroll offset in pixels, subtracted from each line's y, so a larger value moves the text up.
     */
    private int instructionY;
    // touch areas as {left, top, right, bottom}
    private int[][] rects;

    public GameMenu(final GameCanvas gameCanvas) {
        this.canvas = gameCanvas;
    }

    /**
     * Disposes the pack and drops the image, layout, text and touch data; load and setState must
     * run again before the menu is painted or updated.
     */
    public final void release() {
        if (this.rp != null) {
            this.rp.dispose();
        }
        this.rp = null;
        this.items = null;
        this.img = null;
        this.instructions = null;
        this.rects = null;
    }

    public final void load() {
        this.rp = new ResourcePack("/UI8.bin");
    }

    /**
     * Loads the regions, image, text and touch rectangles for the new state; paint and
     * handlePointer index these arrays directly, so this must run before either is used in a new
     * state. The item and image references are cleared first so nothing from the previous state is
     * kept.
     */
    public final void setState(final int state) {
        this.state = state;
        this.items = null;
        this.img = null;
        switch (this.state) {
            case 0: {
                // Region 0 must have at least seven children: five list entries plus two more that
                // only get touch areas.
                this.items = this.rp.getRegion(0).getChildren();
                this.rects = null;
                if (this.rects == null) {
                    this.rects = new int[7][4];
                    final int x0 = Game.screenWidth / 2 + this.items[0].x;
                    final int x1 = Game.screenWidth / 2 + this.items[1].x;
                    final int x2 = Game.screenWidth / 2 + this.items[2].x;
                    final int x3 = Game.screenWidth / 2 + this.items[3].x;
                    final int x4 = Game.screenWidth / 2 + this.items[4].x;
                    final int x5 = Game.screenWidth / 2 + this.items[5].x;
                    final int x6 = Game.screenWidth / 2 + this.items[6].x;
                    final int y0 = Game.screenHeight / 2 + this.items[0].y;
                    final int y1 = Game.screenHeight / 2 + this.items[1].y;
                    final int y2 = Game.screenHeight / 2 + this.items[2].y;
                    final int y3 = Game.screenHeight / 2 + this.items[3].y;
                    final int y4 = Game.screenHeight / 2 + this.items[4].y;
                    final int y5 = Game.screenHeight / 2 + this.items[5].y;
                    final int y6 = Game.screenHeight / 2 + this.items[6].y;
                    final int width = this.items[0].width;
                    final int width2 = this.items[1].width;
                    final int width3 = this.items[2].width;
                    final int width4 = this.items[3].width;
                    final int width5 = this.items[4].width;
                    final int width6 = this.items[5].width;
                    final int width7 = this.items[6].width;
                    final int height = this.items[0].height;
                    final int height2 = this.items[1].height;
                    final int height3 = this.items[2].height;
                    final int height4 = this.items[3].height;
                    final int height5 = this.items[4].height;
                    final int height6 = this.items[5].height;
                    final int height7 = this.items[6].height;
                    // Each row is {left, top, right, bottom}; for example, on a 240-pixel-wide
                    // screen an item at x -50 with width 100 spans 70 to 170.
                    this.rects[0][0] = x0;
                    this.rects[0][1] = y0;
                    this.rects[0][2] = x0 + width;
                    this.rects[0][3] = y0 + height;
                    this.rects[1][0] = x1;
                    this.rects[1][1] = y1;
                    this.rects[1][2] = x1 + width2;
                    this.rects[1][3] = y1 + height2;
                    this.rects[2][0] = x2;
                    this.rects[2][1] = y2;
                    this.rects[2][2] = x2 + width3;
                    this.rects[2][3] = y2 + height3;
                    this.rects[3][0] = x3;
                    this.rects[3][1] = y3;
                    this.rects[3][2] = x3 + width4;
                    this.rects[3][3] = y3 + height4;
                    this.rects[4][0] = x4;
                    this.rects[4][1] = y4;
                    this.rects[4][2] = x4 + width5;
                    this.rects[4][3] = y4 + height5;
                    this.rects[5][0] = x5;
                    this.rects[5][1] = y5;
                    this.rects[5][2] = x5 + width6;
                    this.rects[5][3] = y5 + height6;
                    this.rects[6][0] = x6;
                    this.rects[6][1] = y6;
                    this.rects[6][2] = x6 + width7;
                    this.rects[6][3] = y6 + height7;
                }
                // Entering the list always highlights the first entry, including after returning
                // from a sub-screen.
                this.selectedItem = 0;
                this.img = ImageUtil.loadImage("/gamemenu.png");
                this.imgWidth = this.img.getWidth();
                // Dividing by 10 matches the ten-row layout of the strip; any remainder rows at
                // the bottom of the image are ignored.
                this.itemHeight = this.img.getHeight() / 10;
                break;
            }
            case 2: {
                // Child 0 of region 3 is the text box; children 1 and 2 only provide the two touch
                // areas.
                this.items = this.rp.getRegion(3).getChildren();
                this.rects = null;
                if (this.rects == null) {
                    this.rects = new int[2][4];
                    final int x1 = Game.screenWidth / 2 + this.items[1].x;
                    final int x2 = Game.screenWidth / 2 + this.items[2].x;
                    final int y1 = Game.screenHeight / 2 + this.items[1].y;
                    final int y2 = Game.screenHeight / 2 + this.items[2].y;
                    final int width8 = this.items[1].width;
                    final int width9 = this.items[2].width;
                    final int height8 = this.items[1].height;
                    final int height9 = this.items[2].height;
                    this.rects[0][0] = x1;
                    this.rects[0][1] = y1;
                    this.rects[0][2] = x1 + width8;
                    this.rects[0][3] = y1 + height8;
                    this.rects[1][0] = x2;
                    this.rects[1][1] = y2;
                    this.rects[1][2] = x2 + width9;
                    this.rects[1][3] = y2 + height9;
                }
                // The text is split on the bar character into paragraphs before wrapping.
                final String[] lines = ImageUtil.split("\u64cd\u4f5c\u8bf4\u660e|\u65b9\u5411\u952e\u4e0a\uff08\u6216\u6570\u5b57\u952e2\uff09\uff1a\u5149\u6807\u5411\u4e0a\u79fb\u52a8|\u65b9\u5411\u952e\u4e0b\uff08\u6216\u6570\u5b57\u952e8\uff09\uff1a\u5149\u6807\u5411\u4e0b\u79fb\u52a8|\u65b9\u5411\u952e\u5de6\uff08\u6216\u6570\u5b57\u952e4\uff09\uff1a\u5149\u6807\u5411\u5de6\u79fb\u52a8|\u65b9\u5411\u952e\u53f3\uff08\u6216\u6570\u5b57\u952e6\uff09\uff1a\u5149\u6807\u5411\u53f3\u79fb\u52a8|\u5bfc\u822a\u952e\u4e2d\u95f4\u952e\uff08\u6216\u6570\u5b57\u952e5\uff09\uff1a\u786e\u8ba4\u9009\u62e9/\u6253\u5f00\u5efa\u8bbe\u83dc\u5355|*\u952e\uff1a\u5f00/\u5173\u8840\u69fd\u663e\u793a|#\u952e\uff1a\u4f7f\u7528\u98de\u706b\u6d41\u661f|\u5de6\u4fa7\u8f6f\u952e\uff1a\u8fdb\u5165\u7cfb\u7edf\u83dc\u5355|\u53f3\u4fa7\u8f6f\u952e\uff1a\u53d6\u6d88/\u8fd4\u56de||\u9632\u5fa1\u5854\u529f\u80fd\u4ecb\u7ecd|\u57fa\u7840\u578b\u9632\u5fa1\u5854\uff1a\u5355\u4f53\u5730\u9762\u653b\u51fb|\u5bf9\u7a7a\u578b\u9632\u5fa1\u5854\uff1a\u5bf9\u7a7a\u4e2d\u654c\u4eba\u5355\u4f53\u653b\u51fb|\u5f3a\u653b\u578b\u9632\u5fa1\u5854\uff1a\u8303\u56f4\u578b\u5730\u9762\u653b\u51fb|\u7f13\u901f\u578b\u9632\u5fa1\u5854\uff1a\u8303\u56f4\u578b\u5bf9\u6240\u6709\u654c\u4eba\u6709\u51cf\u901f\u6548\u679c|\u9ad8\u70ed\u578b\u9632\u5fa1\u5854\uff1a\u8303\u56f4\u578b\u5730\u9762\u653b\u51fb|\u7206\u70b8\u578b\u9632\u5fa1\u5854\uff1a\u8303\u56f4\u578b\u5730\u9762\u653b\u51fb|\u7ecf\u5178\u6a21\u5f0f\uff1a|\u5408\u7406\u5efa\u8bbe\u5404\u79cd\u70ae\u5854\u6765\u6d88\u706d\u4e0d\u65ad\u6d8c\u5165\u7684\u50f5\u5c38\uff0c\u53ea\u6709\u6253\u8d25\u4e24\u4e2a\u5934\u76ee\u540e\u624d\u7b97\u901a\u8fc7\u3002\u7ecf\u5178\u6a21\u5f0f\u4e0d\u80fd\u4f7f\u7528\u98de\u706b\u6d41\u661f\u3002", "|");
                final Vector vector = new Vector<Object>();
                for (int i = 0; i < lines.length; ++i) {
                    // Each paragraph is wrapped to the width of child 0, the same box that paint
                    // clips the text to, so no line runs past the clip.
                    final String[] wrap = ImageUtil.wrap(TextConstants.font, lines[i], this.items[0].width);
                    for (int j = 0; j < wrap.length; ++j) {
                        vector.addElement(wrap[j]);
                    }
                }
                // Vector.copyInto fills the array in the order lines were added, keeping the
                // paragraph order.
                this.instructions = new String[vector.size()];
                vector.copyInto(this.instructions);
                // Scrolling starts with the first line at the top edge of the box.
                this.instructionY = 0;
                break;
            }
            case 1: {
                // Children 0 and 1 of region 2 hold the label and the value, children 2 and 3 hold
                // the two arrows, and 4 and 5 are further tap targets; touch rows 0 to 3 map to
                // children 2 to 5.
                this.items = this.rp.getRegion(2).getChildren();
                // Copies the live setting so that cancelling leaves Game.soundEnabled unchanged.
                this.soundOnTemp = Game.soundEnabled;
                this.rects = null;
                if (this.rects == null) {
                    this.rects = new int[4][4];
                    final int x2 = Game.screenWidth / 2 + this.items[2].x;
                    final int x3 = Game.screenWidth / 2 + this.items[3].x;
                    final int x4 = Game.screenWidth / 2 + this.items[4].x;
                    final int x5 = Game.screenWidth / 2 + this.items[5].x;
                    final int y2 = Game.screenHeight / 2 + this.items[2].y;
                    final int y3 = Game.screenHeight / 2 + this.items[3].y;
                    final int y4 = Game.screenHeight / 2 + this.items[4].y;
                    final int y5 = Game.screenHeight / 2 + this.items[5].y;
                    final int width10 = this.items[2].width;
                    final int width11 = this.items[3].width;
                    final int width12 = this.items[4].width;
                    final int width13 = this.items[5].width;
                    final int height10 = this.items[2].height;
                    final int height11 = this.items[3].height;
                    final int height12 = this.items[4].height;
                    final int height13 = this.items[5].height;
                    this.rects[0][0] = x2;
                    this.rects[0][1] = y2;
                    this.rects[0][2] = x2 + width10;
                    this.rects[0][3] = y2 + height10;
                    this.rects[1][0] = x3;
                    this.rects[1][1] = y3;
                    this.rects[1][2] = x3 + width11;
                    this.rects[1][3] = y3 + height11;
                    this.rects[2][0] = x4;
                    this.rects[2][1] = y4;
                    this.rects[2][2] = x4 + width12;
                    this.rects[2][3] = y4 + height12;
                    this.rects[3][0] = x5;
                    this.rects[3][1] = y5;
                    this.rects[3][2] = x5 + width13;
                    this.rects[3][3] = y5 + height13;
                    break;
                }
                break;
            }
            case 3: {
                // The prompt screen has no layout regions; its two touch areas are the bottom
                // corners where paint draws the two answer words.
                this.rects = null;
                if (this.rects == null) {
                    this.rects = new int[2][4];
                    // Left edge of the bottom-right corner area, one icon width in from the right
                    // edge.
                    final int x1 = Game.screenWidth - Game.iconWidth;
                    final int y = Game.screenHeight - Game.lineHeight;
                    this.rects[0][0] = 0;
                    this.rects[0][1] = y;
                    this.rects[0][2] = Game.iconWidth;
                    this.rects[0][3] = y + Game.lineHeight;
                    this.rects[1][0] = x1;
                    this.rects[1][1] = y;
                    this.rects[1][2] = x1 + Game.iconWidth;
                    this.rects[1][3] = y + Game.lineHeight;
                    break;
                }
                break;
            }
        }
    }

    public final void paint(final Graphics g) {
        // Draws the game scene first so each menu screen is drawn over it; state 3 then covers it
        // with a full-screen fill.
        this.canvas.core.render(g);
        switch (this.state) {
            case 0: {
                this.drawMenuWindow(g, 0);
                // The highlight from region 1 is drawn at the selected entry's position before the
                // labels, so the label stays visible on top.
                this.rp.getRegion(1).draw(g, Game.screenWidth / 2 + this.items[this.selectedItem].x, Game.screenHeight / 2 + this.items[this.selectedItem].y);
                for (int i = 0; i < this.menuStrings.length; ++i) {
                    // Centres frame i in its item box and picks its strip row via the mapping 0→1,
                    // 1→2, 2→4, 3→5, 4→8; with itemHeight 20, entry 2 reads from source y 80.
                    Draw.drawFrame(g, this.img, Game.screenWidth / 2 + this.items[i].x + (this.items[i].width - this.imgWidth) / 2, Game.screenHeight / 2 + this.items[i].y + (this.items[i].height - this.itemHeight) / 2, 0, (i == 0) ? 1 : ((i == 1) ? 2 : ((i == 2) ? 4 : ((i == 3) ? 5 : ((i == 4) ? 8 : 0)))) * this.itemHeight, this.imgWidth, this.itemHeight, 0);
                }
                break;
            }
            case 2: {
                this.drawMenuWindow(g, 3);
                // Clips to the text box so lines scrolled above or below it are not drawn.
                g.setClip(Game.screenWidth / 2 + this.items[0].x, Game.screenHeight / 2 + this.items[0].y, this.items[0].width, this.items[0].height);
                // The offset grows by one pixel on every paint call, so scroll speed follows the
                // paint rate.
                ++this.instructionY;
                // Once the offset passes the full text height, it resets to minus the box height
                // so the text re-enters from the bottom; for example, 30 lines at 16 pixels reset
                // after 480 to -120 for a 120-pixel box.
                if (this.instructionY > this.instructions.length * Game.lineHeight) {
                    this.instructionY = -this.items[0].height;
                }
                g.setColor(16777215);
                final int x = Game.screenWidth / 2 + this.items[0].x;
                final int y = Game.screenHeight / 2 + this.items[0].y;
                for (int j = 0; j < this.instructions.length; ++j) {
                    g.drawString(this.instructions[j], x, y + j * Game.lineHeight - this.instructionY, 0);
                }
                // Restores a full-screen clip so later drawing in the same frame is not cut to the
                // text box.
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                break;
            }
            case 1: {
                this.drawMenuWindow(g, 2);
                final String s = "\u58f0\u97f3\uff1a";
                g.setColor(-1);
                // Centres each string in its box horizontally by measured width and vertically by
                // line height.
                g.drawString(s, Game.screenWidth / 2 + this.items[0].x + (this.items[0].width - Game.font.stringWidth(s)) / 2, Game.screenHeight / 2 + this.items[0].y + (this.items[0].height - Game.lineHeight) / 2, 0);
                final String s2 = this.soundOnTemp ? "\u5f00" : "\u5173";
                g.drawString(s2, Game.screenWidth / 2 + this.items[1].x + (this.items[1].width - Game.font.stringWidth(s2)) / 2, Game.screenHeight / 2 + this.items[1].y + (this.items[1].height - Game.lineHeight) / 2, 0);
                g.setColor(16711680);
                final int x2 = Game.screenWidth / 2 + this.items[2].x;
                final int y2 = Game.screenHeight / 2 + this.items[2].y;
                // Left-pointing 10×10 red triangle at the top-left of child 2; the next one points
                // right at child 3.
                g.fillTriangle(x2, y2 + 5, x2 + 10, y2, x2 + 10, y2 + 10);
                final int x3 = Game.screenWidth / 2 + this.items[3].x;
                final int y3 = Game.screenHeight / 2 + this.items[3].y;
                g.fillTriangle(x3 + 10, y3 + 5, x3, y3, x3, y3 + 10);
                break;
            }
            case 3: {
                g.setColor(0);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                g.setColor(16777215);
                g.setFont(Game.font);
                // The question sits centred just above the middle of the screen; the two answers
                // are anchored to the bottom-left and bottom-right corners that match the touch
                // areas from setState.
                g.drawString("\u662f\u5426\u56de\u4e3b\u83dc\u5355", Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
                g.drawString("\u662f", 0, Game.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("\u5426", Game.screenWidth, Game.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            }
        }
    }

    private void drawMenuWindow(final Graphics g, final int region) {
        this.rp.getRegion(region).draw(g, Game.screenWidth >> 1, Game.screenHeight >> 1);
    }

    /**
     * Handles one key action per call; the else-if chains give up/down or left/right precedence
     * over select, and select precedence over cancel.
     */
    public final void update() {
        switch (this.state) {
            case 0: {
                if (Game.isUp()) {
                    // Wraps around: moving up from 0 goes to 4, and moving down from 4 goes back
                    // to 0.
                    if (--this.selectedItem < 0) {
                        this.selectedItem = this.menuStrings.length - 1;
                    }
                } else if (Game.isDown()) {
                    if (++this.selectedItem > this.menuStrings.length - 1) {
                        this.selectedItem = 0;
                    }
                } else if (Game.isSelect()) {
                    switch (this.selectedItem) {
                        case 0: {
                            // Resumes play by starting the current game core again; cancel at the
                            // list level does the same.
                            this.canvas.startGame(this.canvas.core, -1, true, true, false);
                            break;
                        }
                        case 4: {
                            this.setState(3);
                            break;
                        }
                        case 2: {
                            this.setState(1);
                            break;
                        }
                        case 3: {
                            this.setState(2);
                            break;
                        }
                        case 1: {
                            // Refuses a restart when the game is not locked and no wave or kill
                            // has been recorded, shows a dialog, and returns early after clearing
                            // keys itself.
                            if (!Game.locked && this.canvas.core.logic.waveCount == 0 && this.canvas.core.logic.kills == 0) {
                                Dialog.show("本关不能重新开始", true);
                                Game.clearKeys();
                                return;
                            }
                            // Any other case restarts the level through the core.
                            this.canvas.core.restart();
                            break;
                        }
                    }
                } else if (Game.isCancel()) {
                    this.canvas.startGame(this.canvas.core, -1, true, true, false);
                }
                Game.clearKeys();
                return;
            }
            case 1: {
                if (Game.isLeft() || Game.isRight()) {
                    this.soundOnTemp = !this.soundOnTemp;
                }
                else if (Game.isSelect()) {
                    // The assignment commits the edited value first, and the branch then tests the
                    // new value to start or stop the music.
                    if (Game.soundEnabled = this.soundOnTemp) {
                        this.canvas.playMusic();
                    }
                    else {
                        this.canvas.stopMusic();
                    }
                    // Confirming or cancelling both return to the list; only confirming writes the
                    // value.
                    this.setState(0);
                }
                else if (Game.isCancel()) {
                    this.setState(0);
                }
                Game.clearKeys();
                return;
            }
            case 2: {
                // Select and cancel both leave the instructions and return to the list.
                if (Game.isSelect()) {
                    this.setState(0);
                }
                else if (Game.isCancel()) {
                    this.setState(0);
                }
                Game.clearKeys();
                return;
            }
            case 3: {
                if (Game.isSelect()) {
                    final GameLogic logic = this.canvas.core.logic;
                    // Saves the game state before leaving so the progress is stored before the
                    // menu page starts.
                    logic.save();
                    if (Game.saveSlots[0]) {
                        // The same menuPage object is started in both branches. Only the state
                        // differs, 3 when Game.saveSlots[0] is set and 2 otherwise. The state is
                        // assigned after startGame but before init, so init sees the chosen state.
                        this.canvas.startGame(this.canvas.menuPage, -1, true, true, true);
                        this.canvas.menuPage.state = 3;
                        this.canvas.menuPage.init();
                    }
                    else {
                        this.canvas.startGame(this.canvas.menuPage, -1, true, true, true);
                        this.canvas.menuPage.state = 2;
                        this.canvas.menuPage.init();
                    }
                }
                else if (Game.isCancel()) {
                    // Declining stays in the game and goes back to the list.
                    this.setState(0);
                }
                // Key state is cleared whether or not a key matched, as in the other states.
                Game.clearKeys();
            }
        }
    }

    public final void readFrom(final DataInputStream dataInputStream) {
    }

    public final void handleEvent(final Event event) {
    }

    /**
     * n and n2 are the tap's x and y, tested against the current state's touch rows in order, and
     * the first match wins. Most taps are turned into numeric codes for canvas.sendCommand, so
     * pointer input goes through the same command path rather than changing state here.
     */
    public final void handlePointer(final int n, final int n2) {
        switch (this.state) {
            case 0: {
                // A first tap on an entry only moves the highlight; a second tap on the
                // already-highlighted entry sends -5.
                if (ImageUtil.contains(n, n2, this.rects[0])) {
                    if (this.selectedItem != 0) {
                        this.selectedItem = 0;
                        return;
                    }
                    this.canvas.sendCommand(-5);
                    return;
                }
                else if (ImageUtil.contains(n, n2, this.rects[1])) {
                    if (this.selectedItem != 1) {
                        this.selectedItem = 1;
                        return;
                    }
                    this.canvas.sendCommand(-5);
                    return;
                }
                else if (ImageUtil.contains(n, n2, this.rects[2])) {
                    if (this.selectedItem != 2) {
                        this.selectedItem = 2;
                        return;
                    }
                    this.canvas.sendCommand(-5);
                    return;
                }
                else if (ImageUtil.contains(n, n2, this.rects[3])) {
                    if (this.selectedItem != 3) {
                        this.selectedItem = 3;
                        return;
                    }
                    this.canvas.sendCommand(-5);
                    return;
                }
                else if (ImageUtil.contains(n, n2, this.rects[4])) {
                    if (this.selectedItem != 4) {
                        this.selectedItem = 4;
                        return;
                    }
                    this.canvas.sendCommand(-5);
                    return;
                }
                else {
                    // Rows 5 and 6 come from children 5 and 6, which have no label in the list,
                    // and they send -6 and -7.
                    if (ImageUtil.contains(n, n2, this.rects[5])) {
                        this.canvas.sendCommand(-6);
                        return;
                    }
                    if (ImageUtil.contains(n, n2, this.rects[6])) {
                        this.canvas.sendCommand(-7);
                        return;
                    }
                    break;
                }
            }
            case 1: {
                // Rows 0 and 1 are the left and right arrow areas and send -3 and -4; rows 2 and 3
                // send -6 and -7.
                if (ImageUtil.contains(n, n2, this.rects[0])) {
                    this.canvas.sendCommand(-3);
                    return;
                }
                if (ImageUtil.contains(n, n2, this.rects[1])) {
                    this.canvas.sendCommand(-4);
                    return;
                }
                if (ImageUtil.contains(n, n2, this.rects[2])) {
                    this.canvas.sendCommand(-6);
                    return;
                }
                if (ImageUtil.contains(n, n2, this.rects[3])) {
                    this.canvas.sendCommand(-7);
                    return;
                }
                break;
            }
            case 3: {
                // Row 0 is the bottom-left answer area and row 1 the bottom-right one.
                if (ImageUtil.contains(n, n2, this.rects[0])) {
                    this.canvas.sendCommand(-6);
                    return;
                }
                if (ImageUtil.contains(n, n2, this.rects[1])) {
                    this.canvas.sendCommand(-7);
                    return;
                }
                break;
            }
            case 2: {
                // Rows 0 and 1 are built from children 1 and 2 of region 3, not from the text box.
                if (ImageUtil.contains(n, n2, this.rects[0])) {
                    this.canvas.sendCommand(-6);
                    return;
                }
                if (ImageUtil.contains(n, n2, this.rects[1])) {
                    this.canvas.sendCommand(-7);
                    return;
                }
                break;
            }
        }
    }

    /**
     * Drops any pending key state through Game.clearKeys.
     */
    public final void resetInput() {
        Game.clearKeys();
    }
}
