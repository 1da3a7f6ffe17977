/*
 * Runs the menu that opens on a selected tower or wall. It offers a five-button main menu (state
 * 6) that leads to rebuild (0), upgrade (1), protective layer (2), repair (3) and demolish (4),
 * plus a build screen (5) that places a new tower at the cursor. setState picks the layout sprite
 * for a state, turns the frame regions it needs into absolute tap rectangles in hitAreas, and
 * snapshots the selection from Game.cursor. paint then draws the game scene with the state's panel
 * on top, and update, called repeatedly, acts on key flags. Taps reach handlePointer, which only
 * moves a highlight or forwards an action code to game.action. While the logic's tutorialActive
 * flag is set, update reads no keys and plays scripted steps paced by timer and frameCounter. load
 * must run before setState or paint, since both read the sheets and icons it creates.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 塔的操作菜单（再建设、升级、防护层、修理、拆除）
public final class TowerMenu implements Screen {

    // 游戏实例引用
    private GameCanvas game;
    // 当前菜单状态
    private int state;
    // 主菜单中选中的项目索引
    private int menuIndex;
    // 主菜单项标签
    private final String[] menuLabels = {"再建设", "升级", "防护层", "修理", "拆除"};
    // 主菜单按钮图片数组
    private Image[] menuImages;
    // 塔列表中选中的索引
    private int towerIndex;
    // 垂直滚动的偏移量
    private int scrollOffset;
    // 塔类型标签
    private final String[] towerTypes = {"对空型", "强攻型", "缓速型", "高热型", "爆炸型"};
    // 当前选中的塔对象
    private Tower tower;
    // 升级菜单中选中的项目索引
    private int upgradeIndex;
    // 升级/统计标签
    private final String[] statLabels = {"伤害", "范围", "攻速"};
    // 当前选中的墙对象
    private Wall wall;
    // 当前塔类型索引
    private int level;
    // 信息栏滚动文本
    private String infoText;
    // 对话框消息文本
    private String message;
    // 精灵框架区域数组
    private Region[] frames;
    // 对话框框架区域数组
    private Region[] dialogFrames;
    // UI资源包实例
    private ResourcePack uiSheet;
    // 塔资源包实例
    private ResourcePack towerSheet;
    // 塔类型图标图片数组
    private Image [] towerIcons;
    // 塔是否具有防护层标志
    private boolean hasLayer  = false;
    // 存储的防护层值
    private int layerValue = 0;
    // 教程计时器
    private int timer;
    // 通用帧计数器
    private int frameCounter;
    // 信息栏滚动偏移量
    private int textScroll = 0;
    // UI元素的点击区域矩形坐标
    private int[][] hitAreas;

    /**
     * 构造函数
     */
    public TowerMenu(GameCanvas canvas) {
        // Only the canvas is stored here; sheets, icons and layouts stay null until load and
        // setState fill them.
        game = canvas;
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Each sheet is released before its reference is dropped. menuImages is still null if
        // state 6 was never entered, so every array is null-checked before it is cleared.
        if (uiSheet != null) uiSheet.release();
        uiSheet = null;
        if (towerSheet != null) towerSheet.release();
        towerSheet = null;
        if (towerIcons != null) {
            for (int i = 0; i < towerIcons.length; i++) {
                towerIcons[i] = null;
            }
        }
        towerIcons = null;
        if (menuImages != null) {
            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = null;
            }
        }
        menuImages = null;
        // After this, setState has to run again (after a new load) before paint or handlePointer,
        // because both index frames, dialogFrames and hitAreas without null checks.
        frames = null;
        dialogFrames = null;
        tower = null;
        wall = null;
        infoText = null;
        message = null;
        hitAreas = null;
    }

    /**
     * 加载资源
     */
    public final void load() {
        // uiSheet supplies the panel layouts, highlights and dialog used by every state, and
        // towerSheet supplies one sprite per tower type, indexed by type. towerIcons[0] is the
        // icon strip used when a type is available and towerIcons[1] the one used when it is not;
        // drawTowerIcon picks between them.
        uiSheet = new ResourcePack("/UI0.bin");
        towerSheet = new ResourcePack("/TW.bin");
        towerIcons = new Image[2];
        for (int i = 0; i < towerIcons.length; i++) {
            towerIcons[i] = ImageUtil.loadImage("/tname" + i + ".png");
        }
    }

    /**
     * 构建对话框的点击区域数组
     */
    private void buildHitAreas() {
        // The null assignment makes the check below always pass, so the rows are rebuilt on every
        // call. dialogFrames must already hold sprite 9's regions, which is why setState loads
        // them just before calling this.
        hitAreas = null;
        if (hitAreas == null) {
            hitAreas = new int[2][4];
            // Regions are relative to the screen centre, so half the screen size is added and each
            // row is stored as left, top, right, bottom. Example: on a 240x320 screen a region at
            // x -50, y 20, w 40, h 18 becomes the row 70, 180, 110, 198.
            int x1 = dialogFrames[1].x + (Game.screenWidth / 2), y1 = dialogFrames[1].y + (Game.screenHeight / 2),
            x2 = dialogFrames[2].x + (Game.screenWidth / 2), y2 = dialogFrames[2].y + (Game.screenHeight / 2),
            w1 = dialogFrames[1].w, w2 = dialogFrames[2].w,
            h1 = dialogFrames[1].h, h2 = dialogFrames[2].h;
            hitAreas[0][0] = x1; hitAreas[0][1] = y1; hitAreas[0][2] = x1 + w1; hitAreas[0][3] = y1 + h1;
            hitAreas[1][0] = x2; hitAreas[1][1] = y2; hitAreas[1][2] = x2 + w2; hitAreas[1][3] = y2 + h2;
        }
    }

    /**
     * 设置菜单状态并初始化相关数据
     */
    public final void setState(int state) {
        // Every entry starts from a blank slate: the previous state's layouts, tower or wall
        // snapshot and message are dropped, so nothing stale leaks into the new state. message
        // becomes empty, not null, for states that set no text.
        this.state = state;
        frames = null;
        dialogFrames = null;
        tower = null;
        wall = null;
        message = "";
        switch (state) {
            case 0:
                // The rebuild list always opens on its top row with the window unscrolled.
                towerIndex = 0;
                scrollOffset = 0;
                // Sprite 2 lays out the rebuild panel: paint uses frame 0 for the icon, 1 for the
                // info ticker, 2 for the price and 3 to 5 for the three visible list rows, while
                // frames 6 to 9 are the buttons.
                frames = uiSheet.getSprite(2).getRegions();
                hitAreas = null;
                if (hitAreas == null) {
                    // Rows 0 to 3 come from frames 6 to 9, and handlePointer maps them to actions
                    // -1, -2, -6 and -7 in that order.
                    hitAreas = new int[4][4];
                    int x6 = frames[6].x + (Game.screenWidth / 2), y6 = frames[6].y + (Game.screenHeight / 2),
                    x7 = frames[7].x + (Game.screenWidth / 2), y7 = frames[7].y + (Game.screenHeight / 2),
                    x8 = frames[8].x + (Game.screenWidth / 2), y8 = frames[8].y + (Game.screenHeight / 2),
                    x9 = frames[9].x + (Game.screenWidth / 2), y9 = frames[9].y + (Game.screenHeight / 2),
                    w6 = frames[6].w, w7 = frames[7].w,
                    w8 = frames[8].w, w9 = frames[9].w,
                    h6 = frames[6].h, h7 = frames[7].h,
                    h8 = frames[8].h, h9 = frames[9].h;
                    hitAreas[0][0] = x6; hitAreas[0][1] = y6; hitAreas[0][2] = x6 + w6; hitAreas[0][3] = y6 + h6;
                    hitAreas[1][0] = x7; hitAreas[1][1] = y7; hitAreas[1][2] = x7 + w7; hitAreas[1][3] = y7 + h7;
                    hitAreas[2][0] = x8; hitAreas[2][1] = y8; hitAreas[2][2] = x8 + w8; hitAreas[2][3] = y8 + h8;
                    hitAreas[3][0] = x9; hitAreas[3][1] = y9; hitAreas[3][2] = x9 + w9; hitAreas[3][3] = y9 + h9;
                }
                // List row i stands for tower type i + 1, so type 0 is never offered for
                // rebuilding; on entry this gives type 1.
                level = towerIndex + 1;
                // Must follow the level assignment, because the ticker text is built from the
                // stats of type level.
                buildInfoText();
                // Sets the wait, in update calls, that the stage 2 script counts down before it
                // rebuilds.
                if (game.core.logic.tutorialActive) {
                    timer = 15;
                    frameCounter = 0;
                }
                // The old tower's protective layer state is captured on entry so that replaceTower can
                // copy it to the replacement tower. Game.cursor.selected must be a Tower here.
                hasLayer = ((Tower)Game.cursor.selected ).hasLayer;
                layerValue = ((Tower)Game.cursor.selected ).layerValue;
                break;
            case 1:
                // The stat highlight always starts on damage.
                upgradeIndex = 0;
                // Sprite 6 lays out the upgrade panel: paint uses frames 1 and 2 for durability, 3
                // to 5 for stat labels, 6 to 8 for current values, 9 to 11 for next values, 12 to
                // 14 for prices, 15 to 17 for the selectable buttons, 18 to 20 for availability
                // marks, and 21 to 23 for sprite 8.
                frames = uiSheet.getSprite(6).getRegions();
                hitAreas = null;
                if (hitAreas == null) {
                    // Rows 0 to 2 are the three stat buttons, frames 15 to 17, and rows 3 and 4
                    // are frames 24 and 25. handlePointer relies on this order.
                    hitAreas = new int[5][4];
                    int x15 = frames[15].x + (Game.screenWidth / 2), y15 = frames[15].y + (Game.screenHeight / 2),
                    x16 = frames[16].x + (Game.screenWidth / 2), y16 = frames[16].y + (Game.screenHeight / 2),
                    x17 = frames[17].x + (Game.screenWidth / 2), y17 = frames[17].y + (Game.screenHeight / 2),
                    x24 = frames[24].x + (Game.screenWidth / 2), y24 = frames[24].y + (Game.screenHeight / 2),
                    x25 = frames[25].x + (Game.screenWidth / 2), y25 = frames[25].y + (Game.screenHeight / 2),
                    w15 = frames[15].w, w16 = frames[16].w,
                    w17 = frames[17].w, w24 = frames[24].w,
                    w25 = frames[25].w,
                    h15 = frames[15].h, h16 = frames[16].h,
                    h17 = frames[17].h, h24 = frames[24].h,
                    h25 = frames[25].h;
                    hitAreas[0][0] = x15; hitAreas[0][1] = y15; hitAreas[0][2] = x15 + w15; hitAreas[0][3] = y15 + h15;
                    hitAreas[1][0] = x16; hitAreas[1][1] = y16; hitAreas[1][2] = x16 + w16; hitAreas[1][3] = y16 + h16;
                    hitAreas[2][0] = x17; hitAreas[2][1] = y17; hitAreas[2][2] = x17 + w17; hitAreas[2][3] = y17 + h17;
                    hitAreas[3][0] = x24; hitAreas[3][1] = y24; hitAreas[3][2] = x24 + w24; hitAreas[3][3] = y24 + h24;
                    hitAreas[4][0] = x25; hitAreas[4][1] = y25; hitAreas[4][2] = x25 + w25; hitAreas[4][3] = y25 + h25;
                }
                if (game.core.logic.tutorialActive) {
                    // Twenty calls. update uses the span above 10 as a lead-in and the span below
                    // it as a pause after the scripted damage upgrade.
                    timer = 20;
                    frameCounter = 0;
                }
                // The cast throws ClassCastException if a Wall is selected. level takes the
                // tower's own type, so the icon and the durability figure describe this tower.
                tower = (Tower)Game.cursor.selected;
                level = tower.type;
                break;
            case 2:
                tower = (Tower)Game.cursor.selected;
                level = tower.type;
                // The 400 and 130 in this text are literals. update passes no amount to
                // tower.addLayer, so this class does not tie them to any charge.
                message = "需要400金钱，可吸收130伤害。是否建设？";
                // Sprite 9 is the shared two-button dialog: frame 0 is the text box, and frames 1
                // and 2 are the buttons that buildHitAreas turns into rows 0 and 1.
                dialogFrames = uiSheet.getSprite(9).getRegions();
                buildHitAreas();
                break;
            case 3:
                // Repair accepts either kind of selection. A Tower sets tower and level and is
                // priced from TowerConfig.repairCost, while a Wall sets only wall and uses the
                // flat 800 that update charges. If the selection is neither, both stay null and
                // message stays empty.
                if ((Game.cursor.selected instanceof Tower)) {
                    tower = (Tower) Game.cursor.selected;
                    level = tower.type;
                    message = "需要" + TowerConfig.repairCost[level] + "金钱，可完全修复耐久值。是否修理？";
                } else if ((Game.cursor.selected instanceof Wall)) {
                    wall = (Wall) Game.cursor.selected;
                    message = "需要" + 800 + "金钱，可完全修复耐久值。是否修理？";
                }
                dialogFrames = uiSheet.getSprite(9).getRegions();
                buildHitAreas();
                break;
            case 4:
                tower = (Tower)Game.cursor.selected;
                // The refund shown is half of storedCost with integer division, for example 751
                // gives 375. level is not updated in this state.
                message = "拆除后获" + (tower.storedCost / 2) + "金钱。是否拆除？";
                dialogFrames = uiSheet.getSprite(9).getRegions();
                buildHitAreas();
                break;
            case 5:
                // Sprite 0 lays out the build panel with the same roles as the rebuild panel for
                // frames 0 to 3 (icon, ticker, price, tower preview) and its two buttons at frames
                // 4 and 5.
                frames = uiSheet.getSprite(0).getRegions();
                hitAreas = null;
                if (hitAreas == null) {
                    hitAreas = new int[2][4];
                    // Row 0 is frame 4 and row 1 is frame 5. handlePointer sends -6 and -7 for
                    // them, the same pair the dialogs use.
                    int x4 = frames[4].x + (Game.screenWidth / 2), y4 = frames[4].y + (Game.screenHeight / 2),
                    x5 = frames[5].x + (Game.screenWidth / 2), y5 = frames[5].y + (Game.screenHeight / 2),
                    w4 = frames[4].w, w5 = frames[5].w,
                    h4 = frames[4].h, h5 = frames[5].h;
                    hitAreas[0][0] = x4; hitAreas[0][1] = y4; hitAreas[0][2] = x4 + w4; hitAreas[0][3] = y4 + h4;
                    hitAreas[1][0] = x5; hitAreas[1][1] = y5; hitAreas[1][2] = x5 + w5; hitAreas[1][3] = y5 + h5;
                }
                // Only this state and buildTower choose type 0 in this class; rebuilding offers
                // types 1 and up.
                level = 0;
                buildInfoText();
                // The state 5 script waits this many update calls before it builds.
                if (game.core.logic.tutorialActive) {
                    timer = 15;
                    frameCounter = 0;
                }
                break;
            case 6:
                frames = uiSheet.getSprite(1).getRegions();
                hitAreas = null;
                if (hitAreas == null) {
                    // Rows 0 to 4 are the five action buttons and rows 5 and 6 are confirm and
                    // cancel, matching handlePointer's order.
                    hitAreas = new int[7][4];
                    int x0 = frames[0].x + (Game.screenWidth / 2), y0 = frames[0].y + (Game.screenHeight / 2),
                    x1 = frames[1].x + (Game.screenWidth / 2), y1 = frames[1].y + (Game.screenHeight / 2),
                    x2 = frames[2].x + (Game.screenWidth / 2), y2 = frames[2].y + (Game.screenHeight / 2),
                    x3 = frames[3].x + (Game.screenWidth / 2), y3 = frames[3].y + (Game.screenHeight / 2),
                    x4 = frames[4].x + (Game.screenWidth / 2), y4 = frames[4].y + (Game.screenHeight / 2),
                    x5 = frames[5].x + (Game.screenWidth / 2), y5 = frames[5].y + (Game.screenHeight / 2),
                    x6 = frames[6].x + (Game.screenWidth / 2), y6 = frames[6].y + (Game.screenHeight / 2),
                    w0 = frames[0].w, w1 = frames[1].w,
                    w2 = frames[2].w, w3 = frames[3].w,
                    w4 = frames[4].w, w5 = frames[5].w,
                    w6 = frames[6].w,
                    h0 = frames[0].h, h1 = frames[1].h,
                    h2 = frames[2].h, h3 = frames[3].h,
                    h4 = frames[4].h, h5 = frames[5].h,
                    h6 = frames[6].h;
                    hitAreas[0][0] = x0; hitAreas[0][1] = y0; hitAreas[0][2] = x0 + w0; hitAreas[0][3] = y0 + h0;
                    hitAreas[1][0] = x1; hitAreas[1][1] = y1; hitAreas[1][2] = x1 + w1; hitAreas[1][3] = y1 + h1;
                    hitAreas[2][0] = x2; hitAreas[2][1] = y2; hitAreas[2][2] = x2 + w2; hitAreas[2][3] = y2 + h2;
                    hitAreas[3][0] = x3; hitAreas[3][1] = y3; hitAreas[3][2] = x3 + w3; hitAreas[3][3] = y3 + h3;
                    hitAreas[4][0] = x4; hitAreas[4][1] = y4; hitAreas[4][2] = x4 + w4; hitAreas[4][3] = y4 + h4;
                    hitAreas[5][0] = x5; hitAreas[5][1] = y5; hitAreas[5][2] = x5 + w5; hitAreas[5][3] = y5 + h5;
                    hitAreas[6][0] = x6; hitAreas[6][1] = y6; hitAreas[6][2] = x6 + w6; hitAreas[6][3] = y6 + h6;
                }
                menuIndex = 0;
                // The label images are reloaded on every entry to the main menu. Image 0 is the
                // strip for unlocked actions and image 1 the strip for locked ones, each holding
                // five labels stacked vertically.
                menuImages = new Image [2];
                for (int i = 0; i < menuImages.length; i++) {
                    menuImages[i] = ImageUtil.loadImage("/rbmenu" + i + ".png");
                }
                if (game.core.logic.tutorialActive) {
                    // Fifteen calls: each main-menu script counts from 15 down to 5, steps the
                    // highlight, then spends the last 5 before opening its target state.
                    timer = 15;
                    frameCounter = 0;
                }
                break;
        }
    }

    /**
     * 设置相对屏幕中心的裁剪区域
     */
    private void clipTo(Graphics graphics, int x, int y, int w, int h) {
        // Regions are relative to the screen centre, so the clip is shifted by half the screen
        // size; x -50 on a 240-wide screen clips from 70.
        graphics.setClip(Game.screenWidth / 2 + x, Game.screenHeight / 2 + y, w, h);
    }

    /**
     * 构建信息栏文本
     */
    private void buildInfoText() {
        // Restarts the ticker at the bar's right edge whenever the text changes. Only index [0] of
        // each stat table is read, so the text lists the type's base stats, not those of any
        // upgraded tower.
        textScroll = 0;
        StringBuffer buffer = new StringBuffer();
            buffer.append("耐久：");
            buffer.append(TowerConfig.maxDurability[level]);
            buffer.append("，伤害：");
            buffer.append(TowerConfig.damage[level][0]);
            buffer.append("，范围：");
            buffer.append(TowerConfig.range[level][0]);
            buffer.append("，攻速：");
            buffer.append(TowerConfig.speed[level][0]);
            infoText = buffer.toString();
            buffer.delete(0, buffer.length());
    }

    /**
     * 绘制菜单
     */
    public final void paint(Graphics graphics) {
        // The game scene is drawn first on every frame so each panel sits over it. During the
        // tutorial the dialog states draw only this scene.
        graphics.setFont( Game.font );
        game.core.render(graphics);
        switch (state) {
            case 0:
                drawUiFrame(graphics, 2);
                drawTowerIcon(graphics);
                drawInfoBar(graphics);
                drawPrice(graphics);
                // The highlight sits on the visible row towerIndex - scrollOffset. With towerIndex
                // 3 and scrollOffset 2 that is row 1, frame 4. The moves in update only reach the
                // pairs (0,0), (1,0), (2,1), (3,2) and (4,2), so the row stays between 0 and 2 and
                // the frame between 3 and 5.
                int x = frames[(towerIndex - scrollOffset) + 3].x + (Game.screenWidth / 2),
                y = frames[(towerIndex - scrollOffset) + 3].y + (Game.screenHeight / 2);
                uiSheet.getSprite(5).draw(graphics, x, y);
                // Draws at most three entries, starting at scrollOffset; with scrollOffset 2 that
                // is types 3, 4 and 5 in frames 3, 4 and 5. The % 3 never wraps, since i -
                // scrollOffset is already 0 to 2.
                int startIndex = scrollOffset;
                int endIndex = startIndex + 3;
                if (endIndex > towerTypes.length) {
                    endIndex = towerTypes.length;
                }
                for (int i = startIndex; i < endIndex; i++) {
                    drawTowerSprite(graphics, (i - scrollOffset) % 3 + 3, i + 1);
                }
                break;
            case 1:
                // The durability figure beside frame 2 is the type's maximum from TowerConfig, not
                // the tower's current durability.
                drawUiFrame(graphics, 6);
                drawTowerIcon(graphics);
                int x1 = frames[1].x + (Game.screenWidth / 2),
                y1 = frames[1].y + (Game.screenHeight / 2);
                game.fontRenderer.drawString(graphics, "耐久", 0, x1, y1, 0);
                x1 = frames[2].x + (Game.screenWidth / 2);
                y1 = frames[2].y + (Game.screenHeight / 2);
                x1 += frames[2].w;
                Draw.drawText(graphics, game.core.fonts[2], 12, "" + TowerConfig.maxDurability[level], x1, y1, false, Game.screenWidth, Game.screenHeight);
                // The highlight follows upgradeIndex across buttons 15 to 17.
                x1 = frames[upgradeIndex + 15].x + (Game.screenWidth / 2);
                y1 = frames[upgradeIndex + 15].y + (Game.screenHeight / 2);
                uiSheet.getSprite(4).draw(graphics, x1, y1);
                x1 = frames[3].x + (Game.screenWidth / 2);
                y1 = frames[3].y + (Game.screenHeight / 2);
                // Each stat label uses style 0 only when the stat can still be raised and gold
                // covers its price, and style 1 otherwise. The same pair of tests repeats for
                // range and speed.
                if (canUpgradeDamage() && Game.gold >= tower.damageCost()) {
                     game.fontRenderer.drawString(graphics, statLabels[0], 0, x1, y1, 0);
                } else {
                     game.fontRenderer.drawString(graphics, statLabels[0], 1, x1, y1, 0);
                }
                x1 = frames[4].x + (Game.screenWidth / 2);
                y1 = frames[4].y + (Game.screenHeight / 2);
                if (canUpgradeRange() && Game.gold >= tower.rangeCost()) {
                     game.fontRenderer.drawString(graphics, statLabels[1], 0, x1, y1, 0);
                } else {
                     game.fontRenderer.drawString(graphics, statLabels[1], 1, x1, y1, 0);
                }
                x1 = frames[5].x + (Game.screenWidth / 2);
                y1 = frames[5].y + (Game.screenHeight / 2);
                if (canUpgradeSpeed() && Game.gold >= tower.speedCost()) {
                     game.fontRenderer.drawString(graphics, statLabels[2], 0, x1, y1, 0);
                } else {
                     game.fontRenderer.drawString(graphics, statLabels[2], 1, x1, y1, 0);
                }
                // The sprite 7 marks ignore gold: they show whenever a stat still has a next
                // level.
                x1 = frames[18].x + (Game.screenWidth / 2);
                y1 = frames[18].y + (Game.screenHeight / 2);
                if (canUpgradeDamage()) {
uiSheet.getSprite(7).draw(graphics, x1, y1);
                }
                x1 = frames[19].x + (Game.screenWidth / 2);
                y1 = frames[19].y + (Game.screenHeight / 2);
                if (canUpgradeRange()) {
uiSheet.getSprite(7).draw(graphics, x1, y1);
                }
                x1 = frames[20].x + (Game.screenWidth / 2);
                y1 = frames[20].y + (Game.screenHeight / 2);
                if (canUpgradeSpeed()) {
uiSheet.getSprite(7).draw(graphics, x1, y1);
                }
                x1 = frames[6].x + (Game.screenWidth / 2);
                y1 = frames[6].y + (Game.screenHeight / 2);
                // Damage and range come from the tower's accessors, while speed is read straight
                // from the table at speedLevel.
                Draw.drawText(graphics, game.core.fonts[2], 12, "" + tower.damage(), x1, y1, true, Game.screenWidth, Game.screenHeight);
                x1 = frames[7].x + (Game.screenWidth / 2);
                y1 = frames[7].y + (Game.screenHeight / 2);
                Draw.drawText(graphics, game.core.fonts[2], 12, "" + tower.range(), x1, y1, true, Game.screenWidth, Game.screenHeight);
                x1 = frames[8].x + (Game.screenWidth / 2);
                y1 = frames[8].y + (Game.screenHeight / 2);
                Draw.drawText(graphics, game.core.fonts[2], 12, "" + (TowerConfig.speed[tower.type][tower.speedLevel]), x1, y1, true, Game.screenWidth, Game.screenHeight);
                x1 = frames[9].x + (Game.screenWidth / 2);
                y1 = frames[9].y + (Game.screenHeight / 2);
                // Next-level values are drawn only when canUpgrade holds, which needs the current
                // level below the cap, so the [level + 1] read is the level the upgrade would
                // reach.
                if (canUpgradeDamage()) {
                    Draw.drawText(graphics, game.core.fonts[2], 12, "" + (TowerConfig.damage[tower.type][tower.damageLevel + 1]), x1, y1, true, Game.screenWidth, Game.screenHeight);
                }
                x1 = frames[10].x + (Game.screenWidth / 2);
                y1 = frames[10].y + (Game.screenHeight / 2);
                if (canUpgradeRange()) {
                    Draw.drawText(graphics, game.core.fonts[2], 12, "" + (TowerConfig.range[tower.type][tower.rangeLevel + 1]), x1, y1, true, Game.screenWidth, Game.screenHeight);
                }
                x1 = frames[11].x + (Game.screenWidth / 2);
                y1 = frames[11].y + (Game.screenHeight / 2);
                if (canUpgradeSpeed()) {
                    Draw.drawText(graphics, game.core.fonts[2], 12, "" + (TowerConfig.speed[tower.type][tower.speedLevel + 1]), x1, y1, true, Game.screenWidth, Game.screenHeight);
                }
                // Prices are likewise shown only for stats that can still be raised.
                x1 = frames[12].x + (Game.screenWidth / 2);
                y1 = frames[12].y + (Game.screenHeight / 2);
                if (canUpgradeDamage()) {
                    Draw.drawText(graphics, game.core.fonts[2], 12, "" + tower.damageCost(), x1, y1, true, Game.screenWidth, Game.screenHeight);
                }
                x1 = frames[13].x + (Game.screenWidth / 2);
                y1 = frames[13].y + (Game.screenHeight / 2);
                if (canUpgradeRange()) {
                    Draw.drawText(graphics, game.core.fonts[2], 12, "" + tower.rangeCost(), x1, y1, true, Game.screenWidth, Game.screenHeight);
                }
                x1 = frames[14].x + (Game.screenWidth / 2);
                y1 = frames[14].y + (Game.screenHeight / 2);
                if (canUpgradeSpeed()) {
                    Draw.drawText(graphics, game.core.fonts[2], 12, "" + tower.speedCost(), x1, y1, true, Game.screenWidth, Game.screenHeight);
                }
                // Sprite 8 is drawn once in each of frames 21 to 23, one per stat label.
                for (int i = 0; i < statLabels.length; i++) {
                    x1 = frames[i + 21].x + (Game.screenWidth / 2);
                    y1 = frames[i + 21].y + (Game.screenHeight / 2);
                    uiSheet.getSprite(8).draw(graphics, x1, y1);
                }
                break;
            case 2:
                // During the tutorial the dialog is skipped, because the script in update acts
                // without waiting for input.
                if (game.core.logic.tutorialActive) return;
                drawMessage(graphics, message);
                break;
            case 3:
                if (game.core.logic.tutorialActive) return;
                drawMessage(graphics, message);
                break;
            case 4:
                if (game.core.logic.tutorialActive) return;
                drawMessage(graphics, message);
                break;
            case 5:
                // The preview in frame 3 shows the sprite for level, which setState(5) set to 0.
                drawUiFrame(graphics, 0);
                drawTowerIcon(graphics);
                drawInfoBar(graphics);
                drawPrice(graphics);
                drawTowerSprite(graphics, 3, level);
                break;
            case 6:
                drawMenu(graphics);
                break;
        }
    }

    /**
     * 绘制主菜单
     */
    private void drawMenu(Graphics graphics) {
        // The highlight sprite 3 is drawn before the labels, so the labels appear on top of it.
        drawUiFrame(graphics, 1);
        int x = frames[menuIndex].x + (Game.screenWidth / 2),
        y = frames[menuIndex].y + (Game.screenHeight / 2);
        uiSheet.getSprite(3).draw(graphics, x, y);
        // 主菜单
        int wm = menuImages[0].getWidth(),
        hm = menuImages[0].getHeight() / menuLabels.length;
        // Each strip is cut into five equal rows of height hm, and row i is centred in button
        // frame i. Example: a 60x100 strip gives hm 20, so label 2 is the slice starting at y 40;
        // in a 70-wide frame its x offset is (70 - 60) >> 1 = 5.
        for (int i = 0; i < menuLabels.length; i++) {
            x = frames[i].x + (Game.screenWidth / 2);
            y = frames[i].y + (Game.screenHeight / 2);
            int wf = frames[i].w,
            hf = frames[i].h,
            offsetX = ( wf - wm ) >> 1,
            offsetY = ( hf - hm ) >> 1;
            // The locked strip is drawn for any action whose actionUnlocked flag is false; update
            // checks the same flags when that label is chosen.
            if (Game.cursor.actionUnlocked[i]) {
                Draw.drawSprite(graphics, menuImages[0], x + offsetX, y + offsetY, 0, i * hm, wm, hm, 0);
            } else {
                Draw.drawSprite(graphics, menuImages[1], x + offsetX, y + offsetY, 0, i * hm, wm, hm, 0);
            }
        }
    }

    /**
     * 检查塔是否可以升级攻击速度
     */
    private boolean canUpgradeSpeed() {
        // A price of zero or less marks a stat this tower cannot raise at all, so both the price
        // test and the level cap must pass. paint uses this to decide what to show.
        return tower.speedCost() > 0 && tower.speedLevel < tower.maxSpeedLevel();
    }

    /**
     * 检查塔是否可以升级范围
     */
    private boolean canUpgradeRange() {
        // Same two conditions as canUpgradeSpeed, for range; update repeats them inline, with a
        // message for each failure.
        return tower.rangeCost() > 0 && tower.rangeLevel < tower.maxRangeLevel();
    }

    /**
     * 检查塔是否可以升级伤害
     */
    private boolean canUpgradeDamage() {
        // Same two conditions for damage. The damage key path in update does not consult this and
        // calls tower.upgradeDamage directly.
        return tower.damageCost() > 0 && tower.damageLevel < tower.maxDamageLevel();
    }

    /**
     * 绘制UI框架
     */
    private void drawUiFrame(Graphics graphics, int i) {
        // Whole-panel sprites are drawn at the screen centre, the same origin every frame region
        // here is measured from.
        uiSheet.getSprite(i).draw(graphics, Game.screenWidth >> 1, Game.screenHeight >> 1);
    }

    /**
     * 绘制塔图标
     */
    private void drawTowerIcon(Graphics graphics) {
        // The icon strips stack one icon per entry of TowerConfig.towerNames, and the slice at row
        // level is centred in frame 0.
        int w = towerIcons[0].getWidth(),
        h = towerIcons[0].getHeight() / TowerConfig.towerNames.length;
        int x = frames[0].x + (Game.screenWidth / 2),
        y = frames[0].y + (Game.screenHeight / 2),
        offsetX = ( frames[0].w - w ) >> 1,
        offsetY = ( frames[0].h - h ) >> 1;
        // setState does not reset menuIndex for states 0, 1 or 5, so it holds its last main-menu
        // value; it is 1 when the upgrade screen is opened from that menu, which gives the normal
        // icon without any test. Type 0 needs only enough gold, while other types also need
        // towerOpen[level - 1], the same check update makes before rebuilding.
        if (menuIndex == 1) {
            Draw.drawSprite(graphics, towerIcons[0], x + offsetX, y + offsetY, 0, level * h, w, h, 0);
        } else if (level == 0) {
            if (Game.gold >= TowerConfig.cost[level]) {
                Draw.drawSprite(graphics, towerIcons[0], x + offsetX, y + offsetY, 0, level * h, w, h, 0);
            } else {
                Draw.drawSprite(graphics, towerIcons[1], x + offsetX, y + offsetY, 0, level * h, w, h, 0);
            }
        } else {
            if (Game.cursor.towerOpen[level - 1] && Game.gold >= TowerConfig.cost[level]) {
                Draw.drawSprite(graphics, towerIcons[0], x + offsetX, y + offsetY, 0, level * h, w, h, 0);
            } else {
                Draw.drawSprite(graphics, towerIcons[1], x + offsetX, y + offsetY, 0, level * h, w, h, 0);
            }
        }
    }

    /**
     * 绘制信息栏
     */
    private void drawInfoBar(Graphics graphics) {
        // Works as a ticker: each paint moves the text 2 pixels left, starting just past the bar's
        // right edge, and resets once it has travelled the bar width plus the text width. With a
        // 100-wide bar and 150-wide text, it resets after 125 paints, so the speed follows the
        // repaint rate.
        int x = frames[1].x + (Game.screenWidth / 2),
        y = frames[1].y + (Game.screenHeight / 2),
        w = frames[1].w,
        h = frames[1].h;
        clipTo(graphics, frames[1].x, frames[1].y, w, h);
        textScroll = textScroll + 2;
        int textWidth = w + Game.font.stringWidth(infoText);
        if (textScroll > textWidth) {
            textScroll = 0;
        }
        graphics.setColor(0xFFFFFFFF);
        graphics.drawString(infoText, x + w - textScroll, y, 0);
        // Restores the full-screen clip so that later drawing in the same frame is not cut to the
        // bar.
        graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    /**
     * 绘制塔精灵
     */
    private void drawTowerSprite(Graphics graphics, int frameIndex, int towerType) {
        // Centres the type's sprite in the frame using the size of its first region. A 40x40 frame
        // holding a 30x36 sprite gives offsets of 5 and 2.
        int x = frames[frameIndex].x + (Game.screenWidth / 2),
        y = frames[frameIndex].y + (Game.screenHeight / 2),
        w = frames[frameIndex].w,
        h = frames[frameIndex].h;
        Region[] regions = towerSheet.getSprite(towerType).getRegions();
        int w1 = regions[0].w,
        h1 = regions[0].h;
        towerSheet.getSprite(towerType).draw(graphics, x + ((w - w1) >> 1), y + ((h - h1) >> 1));
    }

    /**
     * 绘制建造价格
     */
    private void drawPrice(Graphics graphics) {
        // Shows the build price of level, with the text positioned from the frame's right edge x +
        // w.
        int x = frames[2].x + (Game.screenWidth / 2),
        y = frames[2].y + (Game.screenHeight / 2),
        w = frames[2].w;
        Draw.drawText(graphics, game.core.fonts[2], 12, "" + TowerConfig.cost[level], x + w, y, false, Game.screenWidth, Game.screenHeight);
    }

    /**
     * 绘制对话框消息
     */
    private void drawMessage(Graphics graphics, String string) {
        // The dialog sprite is drawn from sprite 9, the same sprite setState took dialogFrames
        // from, so the text box lines up with it.
        uiSheet.getSprite(9).draw(graphics, Game.screenWidth >> 1, Game.screenHeight >> 1);
        int y = dialogFrames[0].y + (Game.screenHeight / 2),
        w = dialogFrames[0].w,
        h = dialogFrames[0].h;
        clipTo(graphics, dialogFrames[0].x, dialogFrames[0].y, w, h);
        graphics.setColor(0xFFFFFFFF);
        // Lines are wrapped to the text box width and the block is centred vertically inside it.
        // Two lines with a 12-pixel font (line height 13) in a 60-pixel box start 17 pixels below
        // its top. Each line is centred on the screen centre, not on the box's x.
        String[] lines = ImageUtil.wrapText(Game.font, string, w);
        int lineHeight = Game.font.getHeight() + 1,
        startX = Game.screenWidth >> 1,
        startY = (h - lineHeight * lines.length) >> 1;
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], startX, y + startY + lineHeight * i, Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    /**
     * 更新菜单状态
     */
    public final void update() {
        // Outside the tutorial, every state ends with Game.clearKeys, so a held key acts once per
        // press. The scripted branches neither read nor clear keys.
        switch (state) {
            case 0:
                // Only stage 2 is scripted here; on other stages the keys work even with
                // tutorialActive set. After 15 calls it rebuilds with level 1, unless edit mode
                // changes the type.
                if (game.core.logic.tutorialActive && game.core.stage == 2) {
                    if (timer > 0) {
                        timer--;
                        break;
                    } else {
                        replaceTower();
                        Game.cursor.selected = null;
                        // The selection then becomes element 0 of the logic's tower list and is
                        // flagged selected, after replaceTower has called clearSelection.
                        Game.cursor.selected = ((Tower)game.core.logic.towers.elementAt(0));
Game.cursor.selected.selected = true;
                        break;
                    }
                } else {
                    // Moves keep a three-row window over five types: in both directions the pair
                    // (towerIndex, scrollOffset) runs through (0,0), (1,0), (2,1), (3,2) and
                    // (4,2).
                    if (Game.isUp()) {
                        towerIndex--;
                        if (towerIndex < 0) {
                            towerIndex = 0;
                        }
                        if (towerIndex <= towerTypes.length - 3) {
                            scrollOffset--;
                            if (scrollOffset < 0) {
                                scrollOffset = 0;
                            }
                        }
                        // level and the ticker follow every move. Pressing past either end leaves
                        // level unchanged but still restarts the ticker.
                        level = towerIndex + 1;
                        buildInfoText();
                    } else if (Game.isDown()) {
                        towerIndex++;
                        if (towerIndex > towerTypes.length - 1) {
                            towerIndex = towerTypes.length - 1;
                        }
                        if (towerIndex >= 2) {
                            scrollOffset++;
                            if (scrollOffset > towerTypes.length - 3) {
                                scrollOffset = towerTypes.length - 3;
                            }
                        }
                        level = towerIndex + 1;
                        buildInfoText();
                    } else if (Game.isFire()) {
                        // level - 1 equals towerIndex here. The unlock check comes first, so a
                        // locked type reports being locked even when gold is short.
                        if (!Game.cursor.towerOpen[level - 1]) {
                            Dialog.show("此塔还未开启", true);
                        } else if (Game.gold < TowerConfig.cost[level]) {
                            // When Game.trial is false and the stage is 3 or lower, a shortfall
                            // tops gold up to 9999 before replaceTower takes the price. The same
                            // rule recurs for range and speed upgrades, wall repair and building.
                            if (!Game.trial && GameCanvas.instance.core.stage <= 3) {
                                Dialog.show("试玩关金钱无限", true);
                                Game.gold = 9999;
                                replaceTower();
                            } else {
                                Dialog.show("金钱不足", true);
                            }
                        } else {
                            replaceTower();
                        }
                    } else if (Game.isBack()) {
                        // Back from the rebuild list returns to the game screen, not to the main
                        // menu.
                        game.switchTo(game.core, -1, true, true, false);
                    }
                    Game.clearKeys();
                }
                break;
            case 1:
                // Stage 2 script using the 20 set by setState(1). Calls at 20 down to 11 only
                // count; at 10 the damage upgrade runs, upgradeShown is set and the timer drops
                // twice in that call, to 8. It then counts to 0, and the next call opens
                // TutorialScreen at step 16.
                if (game.core.logic.tutorialActive && game.core.stage == 2) {
                    if (timer > 10) {
                        timer--;
                        break;
                    } else if (timer == 10) {
                        tower.upgradeDamage();
                        game.core.logic.upgradeShown = true;
                        timer--;
                    }
                    if (timer < 10 && timer > 0) {
                        timer--;
                        break;
                    } else {
                        // A fresh TutorialScreen is created and stored on the canvas each time
                        // this branch runs.
                        game.tutorialScreen = new TutorialScreen( game );
							   game.switchTo( game.tutorialScreen, -1, true, true, false );
							   game.tutorialScreen.setStep( 16 );
                    }
                } else {
                    // Left from damage wraps to speed, and right from speed wraps back to damage.
                    if (Game.isLeft()) {
                        upgradeIndex = upgradeIndex - 1;
                        if (upgradeIndex < 0) {
                            upgradeIndex = statLabels.length - 1;
                        }
                    } else if (Game.isRight()) {
                        upgradeIndex = upgradeIndex + 1;
                        if (upgradeIndex > statLabels.length - 1) {
                            upgradeIndex = 0;
                        }
                    } else if (Game.isFire()) {
                        switch (upgradeIndex) {
                            case 0:
                                // Damage goes through tower.upgradeDamage with no checks or charge
                                // in this method; range and speed are checked and charged inline
                                // below.
                                tower.upgradeDamage();
                                break;
                            case 1:
                                Tower rangeTower = tower;
                                // Checks run in this order: the stat is upgradable at all, the cap
                                // is not yet reached, then gold. Each failure shows its own
                                // message, clears keys and leaves the tower unchanged.
                                if (rangeTower.rangeCost() <= 0) {
                                    Dialog.show("此项无法升级", true);
                                    Game.clearKeys();
                                    break;
                                }
                                if (rangeTower.rangeLevel >= rangeTower.maxRangeLevel()) {
                                    Dialog.show("已到最高级", true);
                                    Game.clearKeys();
                                    break;
                                }
                                if (Game.gold < rangeTower.rangeCost()) {
                                    if (!Game.trial && GameCanvas.instance.core.stage <= 3) {
                                        Dialog.show("试玩关金钱无限", true);
                                        Game.gold = 9999;
                                    } else {
                                        Dialog.show("金钱不足", true);
                                        Game.clearKeys();
                                        break;
                                    }
                                }
                                // Both rangeCost() reads come before rangeLevel++, so the gold
                                // taken and the amount added to storedCost see the same level.
                                // storedCost is what the demolish dialog and replaceTower later
                                // read.
                                Game.gold = Game.gold - rangeTower.rangeCost();
                                rangeTower.storedCost = rangeTower.storedCost + rangeTower.rangeCost();
                            rangeTower.rangeLevel++;
                            if (rangeTower.rangeLevel >= rangeTower.maxRangeLevel()) {
                                rangeTower.rangeLevel = rangeTower.maxRangeLevel();
                            }
                        // applyUpgrade is called once the new rangeLevel is in place.
                        rangeTower.applyUpgrade();
                        Dialog.show("升级成功", true);
                        break;
                            case 2:
                                Tower speedTower = tower;
                                // Same checks, order and charge as range, using the speed
                                // accessors.
                                if (speedTower.speedCost() <= 0) {
                                    Dialog.show("此项无法升级", true);
                                    Game.clearKeys();
                                    break;
                                }
                                if (speedTower.speedLevel >= speedTower.maxSpeedLevel()) {
                                    Dialog.show("已到最高级", true);
                                    Game.clearKeys();
                                    break;
                                }
                                if (Game.gold < speedTower.speedCost()) {
                                    if (!Game.trial && GameCanvas.instance.core.stage <= 3) {
                                        Dialog.show("试玩关金钱无限", true);
                                        Game.gold = 9999;
                                    } else {
                                        Dialog.show("金钱不足", true);
                                        Game.clearKeys();
                                        break;
                                    }
                                }
                                Game.gold = Game.gold - speedTower.speedCost();
                                speedTower.storedCost = speedTower.storedCost + speedTower.speedCost();
                            speedTower.speedLevel++;
                            if (speedTower.speedLevel >= speedTower.maxSpeedLevel()) {
                                speedTower.speedLevel = speedTower.maxSpeedLevel();
                            }
                        Dialog.show("升级成功", true);
                        break;
                        }
                    } else if (Game.isBack()) {
                        // Back from any stat returns to the main menu, which setState(6) rebuilds
                        // with the highlight on index 0.
                        setState(6);
                    }
                    Game.clearKeys();
                }
                break;
            case 2:
                // Stage 11 script. setState(2) sets no timer, so this continues from the value the
                // main-menu script left, which is 0 when that script opened this state, and the
                // layer is added on the first call.
                if (game.core.logic.tutorialActive && game.core.stage == 11) {
                    if (timer > 0) {
                        timer--;
                        break;
                    } else {
                        tower.addLayer(true);
                        game.core.logic.layerShown = true;
                        game.switchTo(game.core, -1, true, true, false);
                        break;
                    }
                } else {
                    // Fire adds the layer but leaves the menu in this state; only Back changes
                    // state here.
                    if (Game.isFire()) {
                        tower.addLayer(true);
                    } else if (Game.isBack()) {
                        setState(6);
                    }
                    Game.clearKeys();
                }
                break;
            case 3:
                // Stage 11 script. When the menu script opens this state the timer is already 0,
                // so the repair happens on the first call. It uses tower, so it needs a Tower
                // selection.
                if (game.core.logic.tutorialActive && game.core.stage == 11) {
                    if (timer > 0) {
                        timer--;
                        break;
                    } else {
                        tower.repair();
                        game.core.logic.repairShown = true;
                        game.switchTo(game.core, -1, true, true, false);
                        break;
                    }
                } else {
                    if (Game.isFire()) {
                        // A null tower means a Wall was selected, or nothing at all, in which case
                        // Fire does nothing except clear keys.
                        if (tower == null) {
                            if (wall != null) {
                Wall w = wall;
                // Walls cost a flat 800, matching the dialog text, and are restored to maxHp; the
                // early-stage top-up applies here too.
                if (Game.gold < 800) {
                    if (!Game.trial && GameCanvas.instance.core.stage <= 3) {
                        Dialog.show("试玩关金钱无限", true);
                        Game.gold = 9999;
                    } else {
                        Dialog.show("金钱不足", true);
                        Game.clearKeys();
                        Game.clearKeys();
                        break;
                    }
                }
                Game.gold = Game.gold - 800;
                w.hp = w.maxHp;
                Dialog.show("修理成功", true);
                // Only the wall path and the full-durability path return to the game from here;
                // after tower.repair this method leaves the state unchanged.
                GameCanvas.instance.switchTo(GameCanvas.instance.core, -1, true, true, false);
                            }
                        } else if (tower.durability >= TowerConfig.maxDurability[tower.type]) {
                            Dialog.show("耐久度已满", true);
                            game.switchTo(game.core, -1, true, true, false);
                        } else {
                            tower.repair();
                        }
                    } else if (Game.isBack()) {
                        // Back from a wall closes the menu and Back from a tower reopens the main
                        // menu. With neither selected, nothing happens.
                        if (tower == null) {
                            if (wall != null) {
                                game.switchTo(game.core, -1, true, true, false);
                            }
                        } else {
                            setState(6);
                        }
                    }
                    Game.clearKeys();
                }
                break;
            case 4:
                // This script has no stage check, so it runs on any stage while tutorialActive is
                // set. When the stage 1 menu script opens this state the timer is already 0, so
                // the demolish happens on the first call.
                if (game.core.logic.tutorialActive) {
                    if (timer > 0) {
                        timer--;
                    } else {
                        game.core.logic.demolishShown = true;
                        tower.demolish();
                        game.core.logic.clearSelection();
                        game.switchTo(game.core, -1, true, true, false);
                    }
                } else {
                    if (Game.isFire()) {
                        // No gold changes in this method when demolishing; the refund in the
                        // dialog text is computed only for display.
                        tower.demolish();
                        game.core.logic.clearSelection();
                        game.switchTo(game.core, -1, true, true, false);
                    } else if (Game.isBack()) {
                        setState(6);
                    }
                    Game.clearKeys();
                }
                break;
            case 5:
                // Like demolish, the build script has no stage check. It waits the 15 calls set by
                // setState(5), builds type 0, then selects element 0 of the tower list.
                if (game.core.logic.tutorialActive) {
                    if (timer > 0) {
                        timer--;
                        break;
                    } else {
                        buildTower();
                        Game.cursor.selected = null;
                        Game.cursor.selected = ((Tower)game.core.logic.towers.elementAt(0));
Game.cursor.selected.selected = true;
                        break;
                    }
                } else {
                    if (Game.isFire()) {
                        if (Game.gold < TowerConfig.cost[level]) {
                            // The early-stage rule applies to fresh builds too. Gold is set to
                            // 9999 before buildTower charges the price.
                            if (!Game.trial && GameCanvas.instance.core.stage <= 3) {
                                Dialog.show("试玩关金钱无限", true);
                                Game.gold = 9999;
                                buildTower();
                            } else {
                                Dialog.show("金钱不足", true);
                            }
                        } else {
                            buildTower();
                        }
                    } else if (Game.isBack()) {
                        // Back from the build screen returns to the game screen.
                        game.switchTo(game.core, -1, true, true, false);
                    }
                    Game.clearKeys();
                }
                break;
            case 6:
                // Each stage scripts its own actions: stage 1 demolish (index 4), stage 2 upgrade
                // (1) then rebuild (0), and stage 11 layer (2) then repair (3). A script waits
                // from 15 down to 5, steps the highlight one place every 3 calls until it reaches
                // the target, spends the last 5 calls, then opens the state with the target's
                // number.
                if (game.core.logic.tutorialActive) {
                    if (game.core.stage == 1) {
                        if (!game.core.logic.demolishShown) {
                            // Stage 1 trace: 10 calls bring the timer to 5, 12 calls move the
                            // highlight from 0 to 4, and 5 more bring the timer to 0. The call
                            // after that opens state 4.
                            if (timer > 5) {
                                timer--;
                                break;
                            } else if (menuIndex < menuLabels.length - 1) {
                                frameCounter++;
                                if (frameCounter >= 3) {
                                    frameCounter = 0;
                                    menuIndex = menuIndex + 1;
                                }
                                break;
                            } else if (timer <= 5 && timer > 0) {
                                timer--;
                                break;
                            } else {
                                setState(4);
                                break;
                            }
                        }
                    } else if (game.core.stage == 2) {
                        if (!game.core.logic.upgradeShown) {
                            if (timer > 5) {
                                timer--;
                                break;
                            } else if (menuIndex < 1) {
                                frameCounter++;
                                if (frameCounter >= 3) {
                                    frameCounter = 0;
                                    menuIndex = menuIndex + 1;
                                }
                                break;
                            } else if (timer <= 5 && timer > 0) {
                                timer--;
                                break;
                            } else {
                                setState(1);
                                break;
                            }
                        }
                        // Reached only once upgradeShown is set. The highlight stays on index 0
                        // while the timer counts down to 0, then the rebuild list opens.
                        if (!game.core.logic.rebuildShown) {
                            if (timer > 0) {
                                timer--;
                                break;
                            } else {
                                setState(0);
                                break;
                            }
                        }
                    } else if (game.core.stage == 11) {
                        if (!game.core.logic.layerShown) {
                            if (timer > 5) {
                                timer--;
                                break;
                            } else if (menuIndex < 2) {
                                frameCounter++;
                                if (frameCounter >= 3) {
                                    frameCounter = 0;
                                    menuIndex = menuIndex + 1;
                                }
                                break;
                            } else if (timer <= 5 && timer > 0) {
                                timer--;
                                break;
                            } else {
                                setState(2);
                                break;
                            }
                        }
                        // The repair demo on stage 11 follows the layer demo. menuIndex
                        // continues from 2 to 3 without resetting, because it is not reset between
                        // the two.
                        if (!game.core.logic.repairShown) {
                            if (timer > 5) {
                                timer--;
                                break;
                            } else if (menuIndex < 3) {
                                frameCounter++;
                                if (frameCounter >= 3) {
                                    frameCounter = 0;
                                    menuIndex = menuIndex + 1;
                                }
                                break;
                            } else if (timer <= 5 && timer > 0) {
                                timer--;
                                break;
                            } else {
                                setState(3);
                                break;
                            }
                        }
                    }
                    // When a stage's scripts have all run, or on unscripted stages, the menu idles
                    // here: keys are neither read nor cleared, so Back does nothing.
                    break;
                } else {
                    // Left and right wrap around the five actions.
                    if (Game.isLeft()) {
                        menuIndex = menuIndex - 1;
                        if (menuIndex < 0) {
                            menuIndex = menuLabels.length - 1;
                        }
                    } else if (Game.isRight()) {
                        menuIndex = menuIndex + 1;
                        if (menuIndex > menuLabels.length - 1) {
                            menuIndex = 0;
                        }
                    } else if (Game.isFire()) {
                        // Index i opens state i, so the order of menuLabels must match states 0 to
                        // 4 and the indices of actionUnlocked.
                        switch (menuIndex) {
                            case 0: {
                                // Rebuild needs two flags, checked in this order: the global
                                // rebuildUnlocked, then actionUnlocked[0], each with its own
                                // message.
                                if (!Game.cursor.rebuildUnlocked) {
                                    Dialog.show("再建设功能尚未开启", true);
                                } else if (!Game.cursor.actionUnlocked[0]) {
                                    Dialog.show("高级塔无法再建设", true);
                                } else {
                                    setState(0);
                                } break;
                            }
                            case 1: {
                                if (!Game.cursor.actionUnlocked[1]) {
                                    Dialog.show("此功能尚未开启", true);
                                } else {
                                    setState(1);
                                } break;
                            }
                            case 2: {
                                if (!Game.cursor.actionUnlocked[2]) {
                                    Dialog.show("此功能尚未开启", true);
                                } else {
                                    setState(2);
                                } break;
                            }
                            case 3: {
                                if (!Game.cursor.actionUnlocked[3]) {
                                    Dialog.show("此功能尚未开启", true);
                                } else {
                                    setState(3);
                                } break;
                            }
                            case 4: {
                                if (!Game.cursor.actionUnlocked[4]) {
                                    Dialog.show("此功能尚未开启", true);
                                } else {
                                    setState(4);
                                } break;
                            }
                        }
                    } else if (Game.isBack()) {
                        game.switchTo(game.core, -1, true, true, false);
                    }
                    Game.clearKeys();
                    break;
                }
        }
    }

    /**
     * 用所选类型的新塔替换当前选中的塔
     */
    public final void replaceTower() {
        // Edit mode ignores the chosen type and maps difficulty 1, 2 and 3 to types 2, 1 and 3;
        // any other difficulty keeps level.
        if (Game.editMode) {
            if (game.core.logic.difficulty == 1) {
                level = 2;
            } else if (game.core.logic.difficulty == 2) {
                level = 1;
            } else if (game.core.logic.difficulty == 3) {
                level = 3;
            }
        }
        // Gold is not checked here. The key path in update checks first, and the stage 2 script
        // calls this without a check.
        Game.gold = Game.gold - TowerConfig.cost[level];
        game.switchTo(game.core, -1, true, true, false);
        // The new tower takes the old one's position, and both the new price and the old tower's
        // storedCost are passed to addCost. Every read of Game.cursor.selected happens before
        // clearSelection below.
        Tower newTower = new Tower(game.core.logic);
        newTower.setType(level);
        newTower.addCost(TowerConfig.cost[level]);
        newTower.addCost(((Tower)Game.cursor.selected).storedCost);
        newTower.setCooldown(0);
        newTower.setPosition(Game.cursor.selected.x, Game.cursor.selected.y);
        newTower.init();
        // The protective layer state carries over only when the layer is unlocked. It uses the
        // values captured when state 0 was entered, because the selection is cleared further
        // down.
        if (Game.cursor.layerUnlocked) {
            newTower.hasLayer = hasLayer;
            if (hasLayer) {
                newTower.layerValue = layerValue;
            } else {
                newTower.layerValue = 0;
            }
        }
        // clearSelection has to come after the last read of the old tower; addTower then places
        // the new tower into the logic's list.
        game.core.logic.clearSelection();
        GameLogic.addTower(game.core.logic.towers, newTower);
    }

    /**
     * 在光标位置建造新塔
     */
    public final void buildTower() {
        if (Game.editMode) {
            level = 0;
        }
        // Like replaceTower, this charges without a check: state 5's key path checks first, but
        // its script does not. The tower goes at the cursor's own x and y, and only the build
        // price is passed to addCost.
        Game.gold = Game.gold - TowerConfig.cost[level];
        game.switchTo(game.core, -1, true, true, false);
        Tower newTower = new Tower(game.core.logic);
        newTower.setType(level);
        newTower.addCost(TowerConfig.cost[level]);
        newTower.setCooldown(0);
        newTower.setPosition(Game.cursor.x, Game.cursor.y);
        newTower.init();
        GameLogic.addTower(game.core.logic.towers, newTower);
    }

    /**
     * 处理触摸事件
     */
    public final void handlePointer(int x, int y) {
        // Rows of hitAreas are tested in order and the first hit wins. For button lists, a first
        // tap on a button that is not highlighted only moves the highlight; a tap on the
        // highlighted button sends -5. The code is handled by game.action, not here.
        switch (state) {
            case 0:
                // The rebuild screen has no per-row tap targets; its four rows send -1, -2, -6 and
                // -7.
                if (ImageUtil.hitTest(x, y, hitAreas[0])) {
                    game.action(-1);
                } else if (ImageUtil.hitTest(x, y, hitAreas[1])) {
                    game.action(-2);
                } else if (ImageUtil.hitTest(x, y, hitAreas[2])) {
                    game.action(-6);
                } else if (ImageUtil.hitTest(x, y, hitAreas[3])) {
                    game.action(-7);
                }
                break;
            case 1:
                if (ImageUtil.hitTest(x, y, hitAreas[0])) {
                    if (upgradeIndex != 0) {
                        upgradeIndex = 0;
                        break;
                    } else {
                        game.action(-5);
                    }
                } else if (ImageUtil.hitTest(x, y, hitAreas[1])) {
                    if (upgradeIndex != 1) {
                        upgradeIndex = 1;
                        break;
                    } else {
                        game.action(-5);
                    }
                } else if (ImageUtil.hitTest(x, y, hitAreas[2])) {
                    if (upgradeIndex != 2) {
                        upgradeIndex = 2;
                        break;
                    } else {
                        game.action(-5);
                    }
                } else if (ImageUtil.hitTest(x, y, hitAreas[3])) {
                    game.action(-6);
                } else if (ImageUtil.hitTest(x, y, hitAreas[4])) {
                    game.action(-7);
                }
                break;
            // States 2 to 5 share two-row layouts, where row 0 sends -6 and row 1 sends -7.
            case 2:
                if (ImageUtil.hitTest(x, y, hitAreas[0])) {
                    game.action(-6);
                } else if (ImageUtil.hitTest(x, y, hitAreas[1])) {
                    game.action(-7);
                }
                break;
            case 3:
                if (ImageUtil.hitTest(x, y, hitAreas[0])) {
                    game.action(-6);
                } else if (ImageUtil.hitTest(x, y, hitAreas[1])) {
                    game.action(-7);
                }
                break;
            case 4:
                if (ImageUtil.hitTest(x, y, hitAreas[0])) {
                    game.action(-6);
                } else if (ImageUtil.hitTest(x, y, hitAreas[1])) {
                    game.action(-7);
                }
                break;
            case 5:
                if (ImageUtil.hitTest(x, y, hitAreas[0])) {
                    game.action(-6);
                } else if (ImageUtil.hitTest(x, y, hitAreas[1])) {
                    game.action(-7);
                }
                break;
            // In the main menu, rows 0 to 4 are the five actions in menuLabels order, with the
            // same select-then-confirm rule as the upgrade stats; rows 5 and 6 send -6 and -7.
            case 6:
                if (ImageUtil.hitTest(x, y, hitAreas[0])) {
                    if (menuIndex != 0) {
                        menuIndex = 0;
                        break;
                    } else {
                        game.action(-5);
                    }
                } else if (ImageUtil.hitTest(x, y, hitAreas[1])) {
                    if (menuIndex != 1) {
                        menuIndex = 1;
                        break;
                    } else {
                        game.action(-5);
                    }
                } else if (ImageUtil.hitTest(x, y, hitAreas[2])) {
                    if (menuIndex != 2) {
                        menuIndex = 2;
                        break;
                    } else {
                        game.action(-5);
                    }
                } else if (ImageUtil.hitTest(x, y, hitAreas[3])) {
                    if (menuIndex != 3) {
                        menuIndex = 3;
                        break;
                    } else {
                        game.action(-5);
                    }
                } else if (ImageUtil.hitTest(x, y, hitAreas[4])) {
                    if (menuIndex != 4) {
                        menuIndex = 4;
                        break;
                    } else {
                        game.action(-5);
                    }
                } else if (ImageUtil.hitTest(x, y, hitAreas[5])) {
                    game.action(-6);
                } else if (ImageUtil.hitTest(x, y, hitAreas[6])) {
                    game.action(-7);
                }
                break;
        }
    }

    /**
     * 清除按键状态
     */
    public final void resetInput() {
        // Only key state is cleared; the menu state, highlights and timers are kept.
        Game.clearKeys();
    }

    /**
     * 加载数据
     */
    public final void loadData(DataInputStream dataInputStream) {}

    /**
     * 处理事件
     */
    public final void onEvent(Event event) {}
}
