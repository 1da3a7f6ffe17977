/*
 * Runs a scripted tutorial on top of the live game map as a step machine keyed by the step field.
 * setStep prepares a step's hint text, cursor state, counters and dialog regions. update then
 * advances the step on a confirm press, by walking the cursor one grid cell at a time to a fixed
 * target, or by switching to the tower menu. paint draws the game view first and then the step's
 * overlay. Steps 111–114 type out a question and step 120 asks whether to skip; the answer either
 * returns to the engine screen or starts one of four tutorial sections, and load must run before
 * those steps because they read introSprite frames.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TutorialScreen implements Screen {
    /**
     * Owning canvas, used to reach the engine (core and its logic), the tower menu, the bitmap
     * text font and key handling.
     */
    private GameCanvas game;
    /**
     * Current tutorial step. setStep handles 0–27, 100, 111–114 and 120, and any other value only
     * clears regions, lines and hint.
     */
    private int step;
    /**
     * Which entry of questionTexts is on screen, 0 to 3; step 120 later reads it to choose which
     * tutorial section to start.
     */
    public int questionIndex;
    /**
     * Question text wrapped to the width of dialog region 0. It is set only by steps 111–114 and
     * nulled by every other setStep, and paint and update for 111–114 index into it.
     */
    private String[] lines;
    /**
     * Questions shown by steps 111–114, indexed by questionIndex.
     */
    private final String[] questionTexts = {
        "还需要我再详细说明下功能吗？",
        "开启了防御塔升级功能，还需要我再详细说明下吗？",
        "开启了新型防御塔，还需要我再详细说明下吗？",
        "开启了修复和防护层功能，还需要我再详细说明下吗？"
    };
    /**
     * Highlighted answer in step 120: 0 for the first button, 1 for the second. It starts at 1 and
     * wraps at both ends.
     */
    private int option;
    /**
     * Only the length of this array is read, as the bound for wrapping option.
     */
    private final String[] answers = {"是", "否"};
    /**
     * Frames during which step 120 ignores input after it opens, so a press carried over from the
     * question does not answer at once.
     */
    private int pauseFrames;
    /**
     * Panel text for the hint steps; setStep resets it to an empty string before each case sets
     * its own.
     */
    private String hint;
    /**
     * Grid column of the first tower, filled by step 18 as the cursor's walking target; targetY
     * holds the row.
     */
    private int targetX;
    private int targetY;
    /**
     * Frame counter shared by alignX and alignY, so one cursor move happens on every second frame
     * off target; steps that walk the cursor reset it first.
     */
    private int holdCount;
    /**
     * UI pack whose frames serve as the question dialog (1), the skip dialog (2) and the answer
     * marker (3).
     */
    private ResourcePack introSprite;
    private ResourcePack portrait;
    private int progress;
    /**
     * Named rectangles of the current dialog frame, with offsets relative to the screen centre.
     * Index 0 is the text box; 1 and 2 are the name plate or the two answer buttons; 3 and 4 are
     * marker spots for option 0 and 1.
     */
    private Region[] regions;
    /**
     * Frames left in the step 2 blink. paint, not update, counts it down, so step 2 ends only as
     * frames are painted.
     */
    private int fadeTimer;
    /**
     * Frames the cursor stays on its target in step 5 before step 6 starts.
     */
    private int countdown;
    /**
     * Index of the first wrapped line on the current question page; it moves forward by
     * linesPerPage.
     */
    private int lineIndex;
    /**
     * Lines per question page. The reveal-all count in update adds only the lines at lineIndex and
     * lineIndex + 1, which matches a page of 2.
     */
    private static int linesPerPage = 2;
    /**
     * Characters revealed so far on the current page. paint raises it by one each frame and update
     * resets it to 0 on each page turn; it is static, so all instances share it.
     */
    private static int charsShown;
    /**
     * Whole-screen box in {left, top, right, bottom} form, read once at construction; a tap
     * anywhere inside it counts as a confirm in the text steps.
     */
    private int[] touchArea = new int[]{0, 0, Game.screenWidth, Game.screenHeight};
    /**
     * Screen boxes for the two answer buttons in step 120, built from regions by buildTouchAreas.
     */
    private int[][] touchAreas;

    public TutorialScreen(GameCanvas game) {
        this.game = game;
    }

    /**
     * Frees both resource packs and drops the region and touch data; load must run again before
     * steps 111–114 or 120 can be set.
     */
    public final void release() {
        if (this.introSprite != null) {
            this.introSprite.free();
        }
        this.introSprite = null;
        if (this.portrait != null) {
            this.portrait.free();
        }
        this.portrait = null;
        this.regions = null;
        this.touchAreas = null;
    }

    /**
     * Opens the dialog UI pack and the portrait pack that the question and skip steps draw from.
     */
    public final void load() {
        this.introSprite = new ResourcePack("/UI2.bin");
        this.portrait = new ResourcePack("/F02.bin");
        this.progress = 0;
    }

    /**
     * Cases that end in break (8, 18 and 100) fall through to the holdCount reset at the end; the
     * other cases return at once. Regions, lines and hint are cleared first, so each step starts
     * with no leftover dialog text.
     */
    public final void setStep(int step) {
        this.step = step;
        this.regions = null;
        this.lines = null;
        this.hint = "";
        switch (this.step) {
            case 0:
                this.holdCount = 0;
                return;
            case 1:
                this.hint = "道路上是无法建设防御塔的";
                return;
            case 2:
                // Hides the cursor while the blocked tiles blink; step 4 shows it again.
                Game.cursor.visible = false;
                this.fadeTimer = 30;
                return;
            case 3:
                this.hint = "注意，光标变为红色叉子代表无法建设";
                return;
            case 4:
                Game.cursor.visible = true;
                this.hint = "建筑物、石块、树木等位置无法建设防御塔";
                return;
            case 5:
                this.holdCount = 0;
                // Step 5 first walks the cursor to its target, then holds there for these 15
                // frames.
                this.countdown = 15;
                return;
            case 6:
                this.hint = "注意，光标变为红色叉子代表无法建设";
                return;
            case 7:
                this.hint = "在光标为‘手指’状态下按5键可建设防御塔";
                return;
            case 8:
                // Step 5 set cursor mode 1 at its target; this returns it to mode 0 for the build
                // walk in step 8.
                Game.cursor.mode = 0;
                break;
            case 10:
                return;
            case 9:
                this.hint = "对防御塔建设不满意情况下，可选择拆除";
                return;
            case 11:
                this.hint = "拆除后会得到全部建设、升级费用的一半，注意，左上角的金钱增加了";
                return;
            case 12:
                this.hint = "首先建立一座防御塔";
                return;
            case 13:
                this.holdCount = 0;
                return;
            case 14:
                this.hint = "在防御塔上按5键打开菜单可升级";
                return;
            case 15:
                return;
            case 16:
                this.hint = "攻速、伤害、范围每种防御塔都各有不同，要善加利用";
                return;
            case 17:
                this.hint = "当建设新型防御塔时，只能在‘基础型防御塔’上选择‘再建设’功能";
                return;
            case 18:
                // Needs towers to hold at least one tower. Its first tower becomes the cursor
                // target, and its grid cell is where stage 18 walks the cursor.
                Game.cursor.selected = (Tower) this.game.core.logic.towers.elementAt(0);
                ((Tower) Game.cursor.selected).selected = true;
                this.targetX = ((Tower) Game.cursor.selected).gridX;
                this.targetY = ((Tower) Game.cursor.selected).gridY;
                break;
            case 19:
                return;
            case 20:
                this.hint = "每个基础型防御塔只能“再建设”一次。";
                return;
            case 21:
                this.hint = "防护层只可以对防御塔施加，打开防御塔菜单选择即可";
                return;
            case 22:
                this.holdCount = 0;
                return;
            case 23:
                return;
            case 24:
                this.hint = "防护层吸收一定伤害后就会损坏，但可以重新施加";
                return;
            case 25:
                this.hint = "修理功能介绍";
                return;
            case 26:
                ((Tower) Game.cursor.selected).repair(100);
                return;
            case 27:
                this.hint = "防御塔修理后耐久值全满，庇护所修理后耐久值全满";
                return;
            case 100:
                break;
            case 111:
                // Question steps take their layout from dialog frame 1 and wrap the question to
                // the width of its text box; steps 112–114 repeat this with indexes 1 to 3.
                this.regions = this.introSprite.getFrame(1).getRegions();
                this.questionIndex = 0;
                this.lines = ImageUtil.wrap(Game.font, this.questionTexts[this.questionIndex], this.regions[0].width);
                return;
            case 112:
                this.regions = this.introSprite.getFrame(1).getRegions();
                this.questionIndex = 1;
                this.lines = ImageUtil.wrap(Game.font, this.questionTexts[this.questionIndex], this.regions[0].width);
                return;
            case 113:
                this.regions = this.introSprite.getFrame(1).getRegions();
                this.questionIndex = 2;
                this.lines = ImageUtil.wrap(Game.font, this.questionTexts[this.questionIndex], this.regions[0].width);
                return;
            case 114:
                this.regions = this.introSprite.getFrame(1).getRegions();
                this.questionIndex = 3;
                this.lines = ImageUtil.wrap(Game.font, this.questionTexts[this.questionIndex], this.regions[0].width);
                return;
            case 120:
                Game.cursor.visible = false;
                // The second answer starts highlighted, and input is ignored for the next 20
                // updates.
                this.option = 1;
                this.pauseFrames = 20;
                this.regions = this.introSprite.getFrame(2).getRegions();
                // touchAreas is cleared so buildTouchAreas builds the boxes again from the regions
                // just loaded.
                this.touchAreas = null;
                this.buildTouchAreas();
                return;
            default:
                return;
        }
        this.holdCount = 0;
    }

    /**
     * Renders the game first so every overlay lands on top of the map.
     */
    public final void paint(Graphics g) {
        this.game.core.render(g);
        switch (this.step) {
            case 100:
                break;
            case 1:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
            case 12:
            case 14:
            case 16:
            case 17:
            case 20:
            case 21:
            case 24:
            case 25:
            case 27: {
                // Hint panel: the panel is 40 px narrower than the screen and the text wraps 10 px
                // narrower again, leaving 5 px on each side. With a 240 px screen the panel is 200
                // wide at x = 20 and the text wraps at 190. Panel and text are both centred on the
                // screen.
                String[] lines = ImageUtil.wrap(Game.font, this.hint, Game.screenWidth - 40 - 10);
                int width = Game.screenWidth - 40;
                int height = Game.lineHeight * lines.length + 10;
                int x = Game.screenWidth - width >> 1;
                int y = Game.screenHeight - height >> 1;
                Draw.drawPanel(g, x, y, width, height, 8046847, 1148086);
                x = Game.screenWidth >> 1;
                y += 5;
                g.setFont(Game.font);
                g.setColor(16777215);
                int lh = Game.lineHeight;
                for (int i = 0; i < lines.length; ++i) {
                    g.drawString(lines[i], x, y + i * lh, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            }
            case 2:
                // blink red outlines over the tiles that cannot be built on
                if (this.fadeTimer > 0) {
                    // Outlines are drawn only while fadeTimer % 10 is 3 to 7, so 5 of every 10
                    // frames. From 30, frames 27 to 23 draw, 22 to 18 are blank, and so on.
                    if (this.fadeTimer % 10 >= 3 && this.fadeTimer % 10 < 8) {
                        for (int r = 0; r < this.game.core.logic.mapRows; r++) {
                            for (int c = 0; c < this.game.core.logic.mapCols; c++) {
                                // Tiles are tested on map layer 3; only ids in this list are
                                // outlined, and every other id is skipped.
                                int id = this.game.core.logic.map[3][r][c];
                                if (id != -1 && id != -2 && id != -3 && id != -5 && id != -6 && id != -7 && id != -9 && id != -10 && id != -12 && id != -14 && id != -15 && id != -16 && id != -17 && id != -18 && id != -19 && id != -20 && id != -21 && id != 1 && id != 2 && id != 3 && id != 5 && id != 6 && id != 7 && id != 8 && id != 9 && id != 10 && id != 12 && id != 14 && id != 15 && id != 16 && id != 17 && id != 18 && id != 19 && id != 20 && id != 21) {
                                    continue;
                                }
                                // Isometric projection: each column step moves right 16 and up 8,
                                // and each row step moves right 16 and down 8. Column 1, row 0
                                // lands at mapOffsetX + 16, mapOffsetY − 8.
                                int sx = this.game.core.logic.mapOffsetX + (c << 4) + (r << 4);
                                int sy = this.game.core.logic.mapOffsetY - ((c << 4) - (r << 4)) / 2;
                                int tx = sx + 16;
                                int ty = sy - 8;
                                int rx = sx + 16;
                                int ry = sy + 8;
                                int lx = sx + 32;
                                int ly = sy;
                                g.setColor(16711680);
                                // Draws a diamond 32 wide and 16 tall from its left corner (sx,
                                // sy) through top (sx+16, sy−8), right (sx+32, sy) and bottom
                                // (sx+16, sy+8), then both diagonals, which marks an X inside it.
                                g.drawLine(sx, sy, tx, ty);
                                g.drawLine(tx, ty, lx, ly);
                                g.drawLine(sx, sy, rx, ry);
                                g.drawLine(rx, ry, lx, ly);
                                g.drawLine(sx, sy, lx, ly);
                                g.drawLine(tx, ty, rx, ry);
                            }
                        }
                    }
                    --this.fadeTimer;
                }
                break;
            case 111:
            case 112:
            case 113:
            case 114:
                this.introSprite.getFrame(1).draw(g, Game.screenWidth >> 1, Game.screenHeight >> 1);
                this.portrait.move(0, -1);
                this.portrait.draw(g, Game.screenWidth >> 1, Game.screenHeight >> 1);
                // The text is clipped to region 0, which is given relative to the screen centre
                // like every region.
                this.clipRegion(g, this.regions[0].x, this.regions[0].y, this.regions[0].width, this.regions[0].height);
                int tx = this.regions[0].x + (Game.screenWidth >> 1);
                int ty = this.regions[0].y + (Game.screenHeight >> 1);
                int y2 = ty;
                int x2 = tx;
                // typewriter effect: one more character is revealed each frame
                ++charsShown;
                g.setColor(16777215);
                int lh = g.getFont().getHeight();
                int shown = 0;
                drawing:
                for (int i = this.lineIndex; i < this.lines.length && i < this.lineIndex + linesPerPage; ++i) {
                    for (int ci = 0; ci < this.lines[i].length(); ++ci) {
                        char ch = this.lines[i].charAt(ci);
                        g.drawChar(ch, x2, y2, Graphics.LEFT | Graphics.TOP);
                        x2 += g.getFont().charWidth(ch);
                        ++shown;
                        if (shown != charsShown) continue;
                        break drawing;
                    }
                    y2 += lh;
                    x2 = tx;
                }
                // The clip is reset to the full screen before the name plate is drawn, otherwise
                // it would be cut by the text box.
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                tx = this.regions[1].x + (Game.screenWidth >> 1);
                ty = this.regions[1].y + (Game.screenHeight >> 1);
                String speaker = "士兵";
                // Centres the speaker name in region 1 using the fixed character width and height
                // of the bitmap text font.
                int ox = (this.regions[1].width - this.game.textFont.getCharWidth() * speaker.length()) / 2;
                int oy = (this.regions[1].height - this.game.textFont.getCharHeight()) / 2;
                this.game.textFont.drawText(g, speaker, tx + ox, ty + oy, 0);
                break;
            case 120: {
                this.introSprite.getFrame(2).draw(g, Game.screenWidth >> 1, Game.screenHeight >> 1);
                int index = 0;
                this.clipRegion(g, this.regions[index].x, this.regions[index].y, this.regions[index].width, this.regions[index].height);
                ty = this.regions[index].y + (Game.screenHeight >> 1);
                g.setColor(16777215);
                String prompt = "是否跳过新手教学";
                String[] lines2 = ImageUtil.wrap(Game.font, prompt, this.regions[0].width);
                lh = Game.font.getHeight() + 1;
                x2 = Game.screenWidth >> 1;
                // Shift binds looser than subtraction, so this is (height − lh·n) / 2. For a 60 px
                // box with lh 13 and 2 lines, the text starts 17 px down.
                y2 = this.regions[0].height - lh * lines2.length >> 1;
                for (int j = 0; j < lines2.length; ++j) {
                    g.drawString(lines2[j], x2, ty + y2 + j * lh, Graphics.HCENTER | Graphics.TOP);
                }
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                tx = this.regions[1].x + (Game.screenWidth >> 1);
                ty = this.regions[1].y + (Game.screenHeight >> 1);
                // Each answer is one character, so one character width centres it in its button.
                ox = (this.regions[1].width - this.game.textFont.getCharWidth()) / 2;
                oy = (this.regions[1].height - this.game.textFont.getCharHeight()) / 2;
                this.game.textFont.drawText(g, "是", tx + ox, ty + oy, 0);
                tx = this.regions[2].x + (Game.screenWidth >> 1);
                ty = this.regions[2].y + (Game.screenHeight >> 1);
                ox = (this.regions[2].width - this.game.textFont.getCharWidth()) / 2;
                oy = (this.regions[2].height - this.game.textFont.getCharHeight()) / 2;
                this.game.textFont.drawText(g, "否", tx + ox, ty + oy, 0);
                // The marker is drawn at region 3 for option 0 or region 4 for option 1.
                tx = this.regions[this.option + 3].x + (Game.screenWidth >> 1);
                ty = this.regions[this.option + 3].y + (Game.screenHeight >> 1);
                this.introSprite.getFrame(3).draw(g, tx, ty);
            }
        }
    }

    /**
     * Converts a centre-relative region into a screen clip rectangle.
     */
    private void clipRegion(Graphics g, int x, int y, int width, int height) {
        g.setClip((Game.screenWidth >> 1) + x, (Game.screenHeight >> 1) + y, width, height);
    }

    /**
     * Returns true only once the cursor column equals targetX. Otherwise it moves one column
     * toward the target every second call. From column 2 to 4, calls 2 and 4 move the cursor and
     * call 5 returns true. Because holdCount is shared with alignY, callers finish X before Y.
     */
    private boolean alignX(int targetX) {
        if (Game.cursor.gridX != targetX) {
            ++this.holdCount;
            if (this.holdCount >= 2) {
                this.holdCount = 0;
                if (Game.cursor.gridX < targetX) {
                    Game.cursor.moveRight(this.game.core.logic);
                } else if (Game.cursor.gridX > targetX) {
                    Game.cursor.moveLeft(this.game.core.logic);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Same as alignX, but for the row, using moveDown and moveUp.
     */
    private boolean alignY(int targetY) {
        if (Game.cursor.gridY != targetY) {
            ++this.holdCount;
            if (this.holdCount >= 2) {
                this.holdCount = 0;
                if (Game.cursor.gridY < targetY) {
                    Game.cursor.moveDown(this.game.core.logic);
                } else if (Game.cursor.gridY > targetY) {
                    Game.cursor.moveUp(this.game.core.logic);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Walking steps return early while the cursor is off target, which also skips the final
     * clearInput for that frame.
     */
    public final void update() {
        switch (this.step) {
            case 0:
                // Step 0 walks to column 4, row 11, selects that cell and shows the first hint.
                if (!this.alignX(4)) {
                    return;
                }
                if (!this.alignY(11)) {
                    return;
                }
                Game.cursor.selectAt(Game.cursor.gridX, Game.cursor.gridY);
                this.setStep(1);
                break;
            case 1:
                if (Game.wasConfirmed()) {
                    this.setStep(2);
                }
                break;
            case 2:
                // Waits for paint to run the blink timer down to zero.
                if (this.fadeTimer <= 0) {
                    this.setStep(3);
                }
                break;
            case 3:
                if (Game.wasConfirmed()) {
                    this.setStep(4);
                }
                break;
            case 4:
                if (Game.wasConfirmed()) {
                    this.setStep(5);
                }
                break;
            case 5:
                if (!this.alignX(11)) {
                    return;
                }
                if (!this.alignY(4)) {
                    return;
                }
                // Selection and mode 1 are reapplied on every frame of the 15-frame hold, not only
                // the first.
                Game.cursor.selectAt(Game.cursor.gridX, Game.cursor.gridY);
                Game.cursor.mode = 1;
                --this.countdown;
                if (this.countdown <= 0) {
                    this.countdown = 0;
                    this.setStep(6);
                }
                break;
            case 6:
                if (Game.wasConfirmed()) {
                    this.setStep(7);
                }
                break;
            case 7:
                if (Game.wasConfirmed()) {
                    this.setStep(8);
                }
                break;
            case 8:
                if (!this.alignX(7)) {
                    return;
                }
                if (!this.alignY(11)) {
                    return;
                }
                Game.cursor.selectAt(Game.cursor.gridX, Game.cursor.gridY);
                // Hands control to the tower menu in state 5. The step is not changed here, so
                // while this screen stays current the same switch would repeat each frame.
                this.game.switchScreen(this.game.towerMenu, -1, true, true, false);
                this.game.towerMenu.setState(5);
                break;
            case 9:
                if (Game.wasConfirmed()) {
                    this.setStep(10);
                }
                break;
            case 10:
                // Steps 10, 15, 19, 23 and 26 have no wait of their own and open the tower menu in
                // state 6 on their first update.
                this.game.switchScreen(this.game.towerMenu, -1, true, true, false);
                this.game.towerMenu.setState(6);
                break;
            case 11:
                if (Game.wasConfirmed()) {
                    this.setStep(100);
                }
                break;
            case 12:
                if (Game.wasConfirmed()) {
                    this.setStep(13);
                }
                break;
            case 13:
                // The upgrade section walks to column 5, row 9 before opening the menu, while the
                // build and shield sections use column 7, row 11.
                if (!this.alignX(5)) {
                    return;
                }
                if (!this.alignY(9)) {
                    return;
                }
                Game.cursor.selectAt(Game.cursor.gridX, Game.cursor.gridY);
                this.game.switchScreen(this.game.towerMenu, -1, true, true, false);
                this.game.towerMenu.setState(5);
                break;
            case 14:
                if (Game.wasConfirmed()) {
                    this.setStep(15);
                }
                break;
            case 15:
                this.game.switchScreen(this.game.towerMenu, -1, true, true, false);
                this.game.towerMenu.setState(6);
                break;
            case 16:
                if (Game.wasConfirmed()) {
                    this.setStep(100);
                }
                break;
            case 17:
                if (Game.wasConfirmed()) {
                    this.setStep(18);
                }
                break;
            case 18:
                // Targets come from the first tower's cell, captured when step 18 was set.
                if (!this.alignX(this.targetX)) {
                    return;
                }
                if (!this.alignY(this.targetY)) {
                    return;
                }
                Game.cursor.selectAt(Game.cursor.gridX, Game.cursor.gridY);
                this.setStep(19);
                break;
            case 19:
                this.game.switchScreen(this.game.towerMenu, -1, true, true, false);
                this.game.towerMenu.setState(6);
                break;
            case 20:
                if (Game.wasConfirmed()) {
                    this.setStep(100);
                }
                break;
            case 21:
                if (Game.wasConfirmed()) {
                    this.setStep(22);
                }
                break;
            case 22:
                if (!this.alignX(7)) {
                    return;
                }
                if (!this.alignY(11)) {
                    return;
                }
                Game.cursor.selectAt(Game.cursor.gridX, Game.cursor.gridY);
                this.game.switchScreen(this.game.towerMenu, -1, true, true, false);
                this.game.towerMenu.setState(5);
                break;
            case 23:
                this.game.switchScreen(this.game.towerMenu, -1, true, true, false);
                this.game.towerMenu.setState(6);
                break;
            case 24:
                if (Game.wasConfirmed()) {
                    this.setStep(25);
                }
                break;
            case 25:
                if (Game.wasConfirmed()) {
                    this.setStep(26);
                }
                break;
            case 26:
                this.game.switchScreen(this.game.towerMenu, -1, true, true, false);
                this.game.towerMenu.setState(6);
                break;
            case 27:
                if (Game.wasConfirmed()) {
                    this.setStep(100);
                }
                break;
            case 100:
                // If the engine is already at stage 2 and the game is in play, the tutorial ends
                // at once. Otherwise the cursor is first walked to the start cell.
                if (this.game.core.stage == 2 && this.game.core.logic.inGame) {
                    this.finishTutorial();
                    return;
                }
                if (!this.alignX(this.game.core.logic.startX)) {
                    return;
                }
                if (!this.alignY(this.game.core.logic.startY)) {
                    return;
                }
                Game.cursor.selectAt(Game.cursor.gridX, Game.cursor.gridY);
                this.finishTutorial();
                break;
            case 111:
            case 112:
            case 113:
            case 114:
                // Without a hold or touch, an advance press turns the page, or goes to step 120 on
                // the last page. With five lines, lineIndex 2 moves to 4, and at 4, 4 + 2 ≥ 5
                // opens step 120.
                if (!Game.isHeld() && !Game.isTouched()) {
                    if (Game.wasAdvanced()) {
                        if (this.lineIndex + linesPerPage >= this.lines.length) {
                            this.lineIndex = 0;
                            this.setStep(120);
                            charsShown = 0;
                        } else {
                            charsShown = 0;
                            this.lineIndex += linesPerPage;
                        }
                    }
                } else {
                    // On a hold or touch, the first press reveals the whole page at once; a press
                    // on a fully shown page turns it as above.
                    int total = this.lines[this.lineIndex].length();
                    if (this.lines.length > this.lineIndex + 1) {
                        total += this.lines[this.lineIndex + 1].length();
                    }
                    if (charsShown < total) {
                        charsShown = total;
                    } else if (this.lineIndex + linesPerPage >= this.lines.length) {
                        this.lineIndex = 0;
                        this.setStep(120);
                        charsShown = 0;
                    } else {
                        charsShown = 0;
                        this.lineIndex += linesPerPage;
                    }
                }
                // Input is cleared every frame here so one press counts once.
                Game.clearInput();
                break;
            case 120:
                if (this.pauseFrames > 0) {
                    --this.pauseFrames;
                    return;
                }
                // Up and down cycle through the two answers; up from 0 wraps to 1 and down from 1
                // wraps to 0.
                if (Game.upPressed()) {
                    --this.option;
                    if (this.option < 0) {
                        this.option = this.answers.length - 1;
                    }
                } else if (Game.downPressed()) {
                    ++this.option;
                    if (this.option > this.answers.length - 1) {
                        this.option = 0;
                    }
                } else if (Game.wasConfirmed()) {
                    Game.cursor.visible = true;
                    // Option 0 ("是") skips the tutorial and returns to the engine screen. Option 1
                    // ("否") starts the part of the tutorial chosen by questionIndex: 0 to stage 0,
                    // 1 to stage 12, 2 to stage 17, 3 to stage 21.
                    if (this.option == 0) {
                        // skipIntro is set only when the upgrade tutorial (questionIndex 1) is
                        // skipped.
                        if (this.questionIndex == 1) {
                            this.game.core.logic.skipIntro = true;
                        }
                        this.game.core.logic.enterMode("F");
                        this.game.switchScreen(this.game.core, -1, true, true, false);
                        this.game.core.logic.setRunning(false);
                    } else if (this.option == 1) {
                        // Before any section starts, the selected flag is cleared on every actor
                        // whose kind is 1.
                        for (int i = 0; i < this.game.core.logic.actors.size(); ++i) {
                            Actor obj = (Actor)this.game.core.logic.actors.elementAt(i);
                            if (obj.kind != 1) continue;
                            obj.selected = false;
                        }
                        if (this.questionIndex == 0) {
                            this.game.core.logic.tutorialActive = true;
                            this.setStep(0);
                        } else if (this.questionIndex == 1) {
                            this.game.core.logic.tutorialActive = true;
                            this.setStep(12);
                        } else if (this.questionIndex == 2) {
                            this.game.core.logic.tutorialActive = true;
                            this.setStep(17);
                            // The shield section also clears every tower's selection; step 18 then
                            // reselects the first tower itself.
                            for (int i = 0; i < this.game.core.logic.towers.size(); ++i) {
                                Tower tower = (Tower)this.game.core.logic.towers.elementAt(i);
                                tower.selected = false;
                            }
                        } else if (this.questionIndex == 3) {
                            this.game.core.logic.tutorialActive = true;
                            this.setStep(21);
                        }
                    }
                }
                Game.clearInput();
        }
        Game.clearInput();
    }

    /**
     * startGame runs for stage 11 in every case. For stage 2 it runs only when skipIntro is set
     * and the game has not started yet. Afterwards the tutorial flag is cleared and the engine
     * screen takes over.
     */
    private void finishTutorial() {
        if (this.game.core.stage == 2) {
            if (this.game.core.logic.skipIntro && !this.game.core.logic.inGame) {
                this.game.core.logic.startGame();
            }
        } else if (this.game.core.stage == 11) {
            this.game.core.logic.startGame();
        }
        // Shows the start dialog before the mode and screen change.
        Dialog.show("游戏开始", true);
        // delay is set to 1000 only for stages 1, 2 and 11.
        if (this.game.core.stage == 1 || this.game.core.stage == 2 || this.game.core.stage == 11) {
            Game.delay = 1000;
        }
        // Leaves the engine in the same mode, screen and running flag as the skip answer in step
        // 120, and also clears tutorialActive.
        this.game.core.logic.enterMode("F");
        this.game.core.logic.tutorialActive = false;
        this.game.switchScreen(this.game.core, -1, true, true, false);
        this.game.core.logic.setRunning(false);
    }

    /**
     * Taps are turned into key code −5 through game.handleKey, so a tap stands in for that key.
     */
    public final void handlePointer(int x, int y) {
        switch (this.step) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
            case 12:
            case 14:
            case 16:
            case 17:
            case 20:
            case 21:
            case 24:
            case 25:
            case 27:
                // In hint steps the box covers the whole screen, so a tap anywhere confirms.
                if (ImageUtil.contains(x, y, this.touchArea)) {
                    this.game.handleKey(-5);
                }
                break;
            case 111:
            case 112:
            case 113:
            case 114:
                if (ImageUtil.contains(x, y, this.touchArea)) {
                    this.game.handleKey(-5);
                }
                break;
            case 120:
                // Sets the answer before sending the key, so the confirm in update acts on the
                // tapped button. touchAreas exists only after setStep(120) has built it.
                if (ImageUtil.contains(x, y, this.touchAreas[0])) {
                    this.option = 0;
                    this.game.handleKey(-5);
                } else if (ImageUtil.contains(x, y, this.touchAreas[1])) {
                    this.option = 1;
                    this.game.handleKey(-5);
                }
        }
    }

    /**
     * Clears the shared input state so no key carries over into this screen.
     */
    public final void resetInput() {
        Game.clearInput();
    }

    /**
     * Turns regions 1 and 2 into screen boxes {left, top, right, bottom}. Region x −40, y 30,
     * width 30, height 20 on a 240×320 screen gives {80, 190, 110, 210}. Boxes are built only
     * while the array is null, so setStep(120) nulls it first.
     */
    private void buildTouchAreas() {
        if (this.touchAreas == null) {
            this.touchAreas = new int[2][4];
            int x1 = this.regions[1].x + (Game.screenWidth >> 1);
            int x2 = this.regions[2].x + (Game.screenWidth >> 1);
            int y1 = this.regions[1].y + (Game.screenHeight >> 1);
            int y2 = this.regions[2].y + (Game.screenHeight >> 1);
            int w1 = this.regions[1].width;
            int w2 = this.regions[2].width;
            int h1 = this.regions[1].height;
            int h2 = this.regions[2].height;
            this.touchAreas[0][0] = x1;
            this.touchAreas[0][1] = y1;
            this.touchAreas[0][2] = x1 + w1;
            this.touchAreas[0][3] = y1 + h1;
            this.touchAreas[1][0] = x2;
            this.touchAreas[1][1] = y2;
            this.touchAreas[1][2] = x2 + w2;
            this.touchAreas[1][3] = y2 + h2;
        }
    }

    /**
     * Reads nothing from the stream, so no tutorial progress is restored from saved state.
     */
    public final void readState(DataInputStream is) {
    }

    /**
     * Takes no action on any event.
     */
    public final void onEvent(Event e) {
    }
}
