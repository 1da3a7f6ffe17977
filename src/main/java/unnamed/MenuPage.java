/*
 * Runs the title menu and its sub-screens as one state machine held in state. Each tick update()
 * reads the key flags in Globals, moves between the eight menu-item states and the help, about,
 * options, dialog and closing screens, and then clears the keys. paint() draws whatever the
 * current state shows, and handlePointer() turns taps into simulated key codes so touch input goes
 * through the same update() path. Each screen's layout comes from one ResourcePack group: its
 * loader replaces frames and rebuilds buttonRects from it. load() has to run before menu states
 * are painted or tapped, and again after release().
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuPage implements Screen {

	private static final int STATE_INIT = 0;

	private static final int STATE_SELECT = 1;
	
	/**
	 * The eight STATE_ITEM_* values from 2 to 9 must stay consecutive and in this order. update()
	 * steps through them with ++ and -- and wraps at both ends, and paint() maps state minus
	 * STATE_ITEM_NEW onto rows of the menu strip image.
	 */
	private static final int STATE_ITEM_NEW = 2;
	
	private static final int STATE_ITEM_CONTINUE = 3;
	
	private static final int STATE_ITEM_ENDLESS = 4;

	private static final int STATE_ITEM_LAST = 5;
	
	private static final int STATE_ITEM_OPTION = 6;
	
	private static final int STATE_ITEM_HELP = 7;
	
	private static final int STATE_ITEM_ABOUT = 8;
	
	private static final int STATE_ITEM_EXIT = 9;
	
	private static final int STATE_HALT = 10;

	private static final int STATE_HELP = 11;
	
	private static final int STATE_ABOUT = 12;

	private static final int STATE_EXIT = 13;

	private static final int STATE_END = 14; //游戏结束

	private static final int STATE_FINISHED = 15;

	private static final int STATE_OPTION = 16;//选项

	private static final int STATE_END_CHOOSE = 17;
	
	private static final int STATE_NEW_CHOOSE = 18;
	
	private static final int STATE_LAST = 19;
	
	private GameCanvas canvas;

	private ResourcePack resources;

	/**
	 * Public and also set through setState(); it selects the branch taken in update(), paint() and
	 * handlePointer(), so it has to agree with whatever layout frames and buttonRects currently
	 * hold.
	 */
	public int state;

	/**
	 * Counts paint calls since the last cursor move; the highlight overlay is drawn only while
	 * this is below 2, so it shows for two paints after each move or after load().
	 */
	private int introFrames;

	// 0 after moving back, 1 after moving forward
	private int introPhase;

	/**
	 * Elements of the group for the current screen, with positions relative to the screen centre.
	 * Index roles depend on the screen: in help, about and dialogs, 0 is the text box and 1 and 2
	 * are the buttons; in options, 0 is the label, 1 the value and 2 to 5 the touch targets.
	 */
	private Region[] frames;

	private Image coverImage;

	private Image menuImage;

	/**
	 * Each row is {left, top, right, bottom} in screen pixels, made from an element's
	 * centre-relative x/y plus half the screen size. For example, x = -50 and width 40 on a
	 * 240-wide screen give left 70 and right 110.
	 */
	private int[][] buttonRects;
	
	/**
	 * Only one of the two is loaded at a time, chosen by finished in loadLastImage(); paint() uses
	 * the same flag to pick which one to draw.
	 */
	private Image lastImage,exitImage;// 最后画面
	
	/**
	 * Set to true only by confirming the exit dialog. It switches the closing screen to its exit
	 * variant, where back leaves the app instead of returning to the menu.
	 */
	private boolean finished = false;
	// touch areas of the left and right soft key labels
	private int[][] hitAreas = {
			{0, Globals.screenHeight - Globals.lineHeight,Globals.charWidth<<1, Globals.screenHeight},
			{Globals.screenWidth - (Globals.charWidth<<1), Globals.screenHeight - Globals.lineHeight, Globals.screenWidth, Globals.screenHeight}
	};
	
	/**
	 * Working copy of the sound setting while options are open. It is written to
	 * Globals.soundEnabled only on OK, so leaving with back discards the toggle.
	 */
	private boolean soundOn;

	/**
	 * Wrapped lines for the help or about text. Each '|'-separated paragraph is wrapped on its own
	 * to the width of frames[0], the box that paint() clips to.
	 */
	private String[] helpLines;

	/**
	 * Vertical scroll offset in pixels for the scrolling text screens; paint() advances it by one
	 * on each call.
	 */
	private int scrollY;
	
	public MenuPage(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void init() {

	}

	/**
	 * The cover image and resource pack are loaded only when null, so returning from a sub-screen
	 * reuses them; after release() they are loaded again. This also resets the highlight counters
	 * and restores the group-0 layout that sub-screens overwrite. That is why every path back to a
	 * menu item calls it.
	 */
	public final void load() {
		if (this.coverImage == null) {
			this.coverImage = Util.loadImage("/cover.png");
		}
		if (this.resources == null) {
			this.resources = new ResourcePack("/UI6.bin");
		}

		this.introFrames = 0;
		this.introPhase = 0;

		this.frames = null;
		this.frames = this.resources.getGroup(0).getElements();
		this.buttonRects = null;

		// buttonRects was cleared just above, so this block runs on every call and the rectangles
		// always match the frames just fetched.
		if (this.buttonRects == null) {
			this.buttonRects = new int[3][4];
			// Element 0 is also the area where paint() draws the current menu item, so its
			// rectangle is the first tap target.
			int x0 = this.frames[0].x + (Globals.screenWidth / 2);
			int x1 = this.frames[1].x + (Globals.screenWidth / 2);
			int x2 = this.frames[2].x + (Globals.screenWidth / 2);
			int y0 = this.frames[0].y + (Globals.screenHeight / 2);
			int y1 = this.frames[1].y + (Globals.screenHeight / 2);
			int y2 = this.frames[2].y + (Globals.screenHeight / 2);
			int w0 = this.frames[0].width;
			int w1 = this.frames[1].width;
			int w2 = this.frames[2].width;
			int h0 = this.frames[0].height;
			int h1 = this.frames[1].height;
			int h2 = this.frames[2].height;

			this.buttonRects[0][0] = x0;
			this.buttonRects[0][1] = y0;
			this.buttonRects[0][2] = x0 + w0;
			this.buttonRects[0][3] = y0 + h0;

			this.buttonRects[1][0] = x1;
			this.buttonRects[1][1] = y1;
			this.buttonRects[1][2] = x1 + w1;
			this.buttonRects[1][3] = y1 + h1;

			this.buttonRects[2][0] = x2;
			this.buttonRects[2][1] = y2;
			this.buttonRects[2][2] = x2 + w2;
			this.buttonRects[2][3] = y2 + h2;
		}

		if (this.menuImage == null) {
			this.menuImage = Util.loadImage("/mainmenu.png");
		}
	}
	
	/**
	 * Switches to group 2, the same layout the help screen uses. Elements 1 and 2 become the two
	 * tap rectangles, and the fixed text is wrapped into helpLines for the scrolling box in
	 * element 0. scrollY is reset so the text starts at the top.
	 */
	private void loadAbout() {

		this.frames = null;
		this.frames = this.resources.getGroup(2).getElements();
		this.buttonRects = null;

		if (this.buttonRects == null) {
			this.buttonRects = new int[2][4];
			int x0 = this.frames[1].x + (Globals.screenWidth / 2);
			int x1 = this.frames[2].x + (Globals.screenWidth / 2);
			int y0 = this.frames[1].y + (Globals.screenHeight / 2);
			int y1 = this.frames[2].y + (Globals.screenHeight / 2);
			int w0 = this.frames[1].width;
			int w1 = this.frames[2].width;
			int h0 = this.frames[1].height;
			int h1 = this.frames[2].height;

			this.buttonRects[0][0] = x0;
			this.buttonRects[0][1] = y0;
			this.buttonRects[0][2] = x0 + w0;
			this.buttonRects[0][3] = y0 + h0;

			this.buttonRects[1][0] = x1;
			this.buttonRects[1][1] = y1;
			this.buttonRects[1][2] = x1 + w1;
			this.buttonRects[1][3] = y1 + h1;
		}

		
		String text = "游戏版本：|V1.0|服务提供商：|示例互娱|科技有限公司|客服电话：|4000000000|客服邮箱：|service@games.example";
		// Each '|' marks a paragraph break, and since every paragraph is wrapped separately, each
		// break starts a new line.
		String[] paragraphs = Util.split(text, "|");
		Vector<String> lines = new Vector<String>();
		int maxWidth = this.frames[0].width;
		for (int i = 0; i < paragraphs.length; i++) {
			String[] ls = Util.wrapText(TextConstants.font, paragraphs[i], maxWidth);
			for (int k = 0; k < ls.length; k++) {
				lines.addElement(ls[k]);
			}
		}
		this.helpLines = new String[lines.size()];
		lines.copyInto(this.helpLines);
		this.scrollY = 0;
		
	}
	
	
	/**
	 * Switches to group 3, the dialog layout shared by the exit and new-game prompts. Elements 1
	 * and 2 are the two tap targets, and paint() places the message in element 0. Unlike
	 * loadAbout(), it leaves helpLines and scrollY untouched.
	 */
	private void loadDialog() {

		this.frames = null;
		this.frames = this.resources.getGroup(3).getElements();
		this.buttonRects = null;

		if (this.buttonRects == null) {
			this.buttonRects = new int[2][4];
			int x0 = this.frames[1].x + (Globals.screenWidth / 2);
			int x1 = this.frames[2].x + (Globals.screenWidth / 2);
			int y0 = this.frames[1].y + (Globals.screenHeight / 2);
			int y1 = this.frames[2].y + (Globals.screenHeight / 2);
			int w0 = this.frames[1].width;
			int w1 = this.frames[2].width;
			int h0 = this.frames[1].height;
			int h1 = this.frames[2].height;

			this.buttonRects[0][0] = x0;
			this.buttonRects[0][1] = y0;
			this.buttonRects[0][2] = x0 + w0;
			this.buttonRects[0][3] = y0 + h0;

			this.buttonRects[1][0] = x1;
			this.buttonRects[1][1] = y1;
			this.buttonRects[1][2] = x1 + w1;
			this.buttonRects[1][3] = y1 + h1;
		}

	}
	
	/**
	 * Both references are cleared first, so only the image for the current value of finished is
	 * held. That means finished must already be set before this is called, as the exit-dialog path
	 * does.
	 */
	private void loadLastImage() {
		this.lastImage = null;
		this.exitImage = null;
		if(!this.finished){
			this.lastImage = Util.loadImage("/last.png");
		}else{
			this.exitImage = Util.loadImage("/exit.png");
		}
	}
	
	
	/**
	 * Handles one tick of input. Every branch reaches the clearKeys() call at the end, so one
	 * press acts once. The only exception is the locked endless branch, which returns early and
	 * clears the keys itself.
	 */
	public final void update() {
		switch (this.state) {

		case STATE_INIT: {
			canvas.changePage(canvas.startPage, -1, true, true, false);
			canvas.startPage.setState(0);
			break;
		}

		//游戏主界面
		case STATE_ITEM_NEW:
		case STATE_ITEM_CONTINUE:
		case STATE_ITEM_ENDLESS:
		case STATE_ITEM_LAST:
		case STATE_ITEM_OPTION:
		case STATE_ITEM_HELP:
		case STATE_ITEM_ABOUT:
		case STATE_ITEM_EXIT: {
			// Back movement wraps: from NEW (2) the decrement gives 1, which is below 2, so the
			// cursor goes to EXIT (9). Phase 0 makes paint() use overlay group 4.
			if (Globals.isLeft() || Globals.isUp()) {
				state--;
				if (state < STATE_ITEM_NEW) {
					state = STATE_ITEM_EXIT;
				}
				introFrames = 0;
				introPhase = 0;
				
			} else if (Globals.isRight() || Globals.isDown()) {				
				// Forward movement wraps: from EXIT (9) the increment gives 10, which resets to
				// NEW. Phase 1 selects overlay group 5.
				state++;
				if (state > STATE_ITEM_EXIT) {
					state = STATE_ITEM_NEW;
				}
			
				introFrames = 0;
				introPhase = 1;
			} else if (Globals.isOk()) {
				switch (state) {
				
				case STATE_ITEM_NEW:
					// When slot 0 already holds a save, a confirmation dialog comes first. The
					// break inside this if leaves the inner switch, so the immediate start below
					// is skipped.
					if(Globals.saveSlots[0]){
						loadDialog();
						scrollY = 0;
						state = STATE_NEW_CHOOSE;
						break;
					}
					// A fresh GamePage is built on each new game, replacing any previous
					// canvas.core.
					Globals.newGame = true;
					canvas.core = new GamePage(canvas);
					canvas.changePage(canvas.core, -1, true, true, true);
					canvas.core.setState(0);
					break;
					
				case STATE_ITEM_CONTINUE:
					Globals.endlessMode = false;
					if (Globals.saveSlots[0]) {
						Globals.newGame = false;
						// Menu resources are released before the save is loaded and the game is
						// started; coming back to the menu later needs load() to run again.
						release();
						GameUtil.loadSave(canvas, 0);
						canvas.core.start();
						break;
					}
					GameUtil.showTip("无存档", true);
					break;
					
				case STATE_ITEM_ENDLESS:{					
					// Endless mode stays locked until Globals.gameCleared is set. The early return
					// skips the clearKeys() at the end of update(), hence the explicit call here.
					if (!Globals.gameCleared) {//游戏未通关
						GameUtil.showTip("通关后自动开启", true);
						Globals.clearKeys();
						return;
					}
					Globals.newGame = false;
					Globals.endlessMode = true;
					release();
					// Reuses the existing canvas.core instead of building a new page, so it
					// depends on canvas.core being non-null at this point.
					this.canvas.core.load();
					this.canvas.core.start();					
					break;
					}
					
				case STATE_ITEM_LAST:
					loadLastImage();
					state = STATE_LAST;
					break;
				
				// Group 1 layout: elements 2 to 5 become four tap rectangles in that order, and
				// handlePointer() maps them to key codes. The current sound setting is copied into
				// soundOn so the toggle can be cancelled.
				case STATE_ITEM_OPTION: {
					this.frames = null;
					this.frames = this.resources.getGroup(1).getElements();
					this.buttonRects = null;

					if (this.buttonRects == null) {
						this.buttonRects = new int[4][4];
						int x0 = this.frames[2].x + (Globals.screenWidth / 2);
						int x1 = this.frames[3].x + (Globals.screenWidth / 2);
						int x2 = this.frames[4].x + (Globals.screenWidth / 2);
						int x3 = this.frames[5].x + (Globals.screenWidth / 2);
						int y0 = this.frames[2].y + (Globals.screenHeight / 2);
						int y1 = this.frames[3].y + (Globals.screenHeight / 2);
						int y2 = this.frames[4].y + (Globals.screenHeight / 2);
						int y3 = this.frames[5].y + (Globals.screenHeight / 2);
						int w0 = this.frames[2].width;
						int w1 = this.frames[3].width;
						int w2 = this.frames[4].width;
						int w3 = this.frames[5].width;
						int h0 = this.frames[2].height;
						int h1 = this.frames[3].height;
						int h2 = this.frames[4].height;
						int h3 = this.frames[5].height;

						this.buttonRects[0][0] = x0;
						this.buttonRects[0][1] = y0;
						this.buttonRects[0][2] = x0 + w0;
						this.buttonRects[0][3] = y0 + h0;

						this.buttonRects[1][0] = x1;
						this.buttonRects[1][1] = y1;
						this.buttonRects[1][2] = x1 + w1;
						this.buttonRects[1][3] = y1 + h1;

						this.buttonRects[2][0] = x2;
						this.buttonRects[2][1] = y2;
						this.buttonRects[2][2] = x2 + w2;
						this.buttonRects[2][3] = y2 + h2;

						this.buttonRects[3][0] = x3;
						this.buttonRects[3][1] = y3;
						this.buttonRects[3][2] = x3 + w3;
						this.buttonRects[3][3] = y3 + h3;
					}
					this.soundOn = Globals.soundEnabled;
					state = STATE_OPTION;
					break;
				}
				
				// Uses the same group-2 layout and wrapping steps as loadAbout(), but with the
				// help text, then enters the scrolling help state.
				case STATE_ITEM_HELP: {
					this.frames = null;
					this.frames = this.resources.getGroup(2).getElements();
					this.buttonRects = null;

					if (this.buttonRects == null) {
						this.buttonRects = new int[2][4];
						int x0 = this.frames[1].x + (Globals.screenWidth / 2);
						int x1 = this.frames[2].x + (Globals.screenWidth / 2);
						int y0 = this.frames[1].y + (Globals.screenHeight / 2);
						int y1 = this.frames[2].y + (Globals.screenHeight / 2);
						int w0 = this.frames[1].width;
						int w1 = this.frames[2].width;
						int h0 = this.frames[1].height;
						int h1 = this.frames[2].height;

						this.buttonRects[0][0] = x0;
						this.buttonRects[0][1] = y0;
						this.buttonRects[0][2] = x0 + w0;
						this.buttonRects[0][3] = y0 + h0;

						this.buttonRects[1][0] = x1;
						this.buttonRects[1][1] = y1;
						this.buttonRects[1][2] = x1 + w1;
						this.buttonRects[1][3] = y1 + h1;
					}

					String text = "操作说明|方向键上（或数字键2）：光标向上移动|方向键下（或数字键8）：光标向下移动|方向键左（或数字键4）：光标向左移动|方向键右（或数字键6）：光标向右移动|导航键中间键（或数字键5）：确认选择/打开建设菜单|*键：开/关血槽显示|#键：使用飞火流星|左侧软键：进入系统菜单|右侧软键：取消/返回||防御塔功能介绍|基础型防御塔：单体地面攻击|对空型防御塔：对空中敌人单体攻击|强攻型防御塔：范围型地面攻击|缓速型防御塔：范围型对所有敌人有减速效果|高热型防御塔：范围型地面攻击|爆炸型防御塔：范围型地面攻击|经典模式：|合理建设各种炮塔来消灭不断涌入的僵尸，只有打败两个头目后才算通过。经典模式不能使用飞火流星。";
					String[] paragraphs = Util.split(text, "|");
					Vector<String> lines = new Vector<String>();
					for (int i = 0; i < paragraphs.length; i++) {
						String[] ls = Util.wrapText(TextConstants.font, paragraphs[i], this.frames[0].width);
						for (int k = 0; k < ls.length; k++) {
							lines.addElement(ls[k]);
						}
					}
					this.helpLines = new String[lines.size()];
					lines.copyInto(this.helpLines);
					this.scrollY = 0;
					state = STATE_HELP;
					break;
				}
				case STATE_ITEM_ABOUT:
					loadAbout();
					state = STATE_ABOUT;
					break;
				case STATE_ITEM_EXIT:
					loadDialog();
					state = STATE_EXIT;
					break;
				default:
					break;
				}
			} 

			break;
		}

		case STATE_HELP: {
			// Leaves only on a tick with no direction key held, so a direction press that also
			// sets another flag does not close the screen.
			if (!Globals.isUp() && !Globals.isLeft() && !Globals.isDown() && !Globals.isRight()
					&& (Globals.isFire() || Globals.isOk() || Globals.isBack())) {
				// load() restores the menu layout, and the cursor returns to the item that opened
				// the screen.
				load();
				state = STATE_ITEM_HELP;
			}
			break;
		}
		case STATE_ABOUT: {
			if (Globals.isOk()||Globals.isBack()) {
				load();
				state = STATE_ITEM_ABOUT;
			} 
			break;
		}

		case STATE_EXIT: {//退出
			if (Globals.isOk()) {
				// finished is set before loadLastImage(), so the exit image is loaded and the
				// closing screen uses its exit behaviour.
				finished = true;
				loadLastImage();
				this.state = STATE_LAST;
			} else if (Globals.isBack()) {
				load();
				state = STATE_ITEM_EXIT;
			}
			break;
		}

		case STATE_END: {//游戏结束
			// OK returns to the menu with the cursor on new game, and back closes the app.
			// STATE_END_CHOOSE below does the same.
			if (Globals.isOk()) {
				load();
				state = STATE_ITEM_NEW;
			} else if (Globals.isBack()) {
				GameCanvas.instance.exit();
			}
			break;
		}
	
		case STATE_OPTION: {
			// Left or right only flips the local copy; nothing takes effect until OK.
			if (Globals.isLeft()||Globals.isRight()) {
				soundOn =!soundOn;
			} 
			else if (Globals.isOk()){
				// Commits the choice and starts or stops sound to match it, then returns to the
				// options item.
				Globals.soundEnabled = soundOn;
				if (soundOn) {
					canvas.startSound();
				} else {
					canvas.stopSound();
				}
				load();
				state = STATE_ITEM_OPTION;
			}
			else if (Globals.isBack()){
				load();
				state = STATE_ITEM_OPTION;
			}
			break;
		}
		
		case STATE_END_CHOOSE: {
			if (Globals.isOk()) {
				load();
				state = STATE_ITEM_NEW;
			} else if (Globals.isBack()) {
				GameCanvas.instance.exit();
			}
			break;
		}
		
		case STATE_NEW_CHOOSE: {
			// Same start sequence as the direct new-game path. A fresh GamePage is created, and
			// the menu state is not changed here.
			if (Globals.isOk()) {
				Globals.newGame = true;
				canvas.core = new GamePage(canvas);
				canvas.changePage(canvas.core, -1, true, true, true);
				canvas.core.setState(0);
			} else if (Globals.isBack()) {
				load();
				state = STATE_ITEM_NEW;
			}
			break;
		}
		
		case STATE_LAST:{
			if (Globals.isOk()) {
				// Sound is stopped before the platform request, and the app exits whether or not
				// the request throws.
				try {
					canvas.stopSound();
					MainLet.instance.platformRequest("  ");
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
				GameCanvas.instance.exit();
			} else if (Globals.isBack()) {
				// Before the exit dialog has been confirmed, back returns to the menu; after it,
				// back also exits.
				if(!finished){
				load();
				state = STATE_ITEM_LAST;}
				else{
					GameCanvas.instance.exit();
				}
			}
			break;
		}
		default:
			break;
		}
		Globals.clearKeys();
	}

	/**
	 * Converts a centre-relative element rectangle to screen coordinates for the clip region.
	 */
	private void setClipAt(Graphics g, int x, int y, int w, int h) {
		g.setClip((Globals.screenWidth / 2) + x, (Globals.screenHeight / 2) + y, w, h);
	}
	
	/**
	 * Apart from drawing, this advances the animation counters introFrames and scrollY, so
	 * highlight timing and scroll speed follow the paint rate.
	 */
	public final void paint(Graphics g) {
		switch (this.state) {

		case STATE_INIT: {
			return;
		}

		case STATE_SELECT: {
			return;
		}

		case STATE_ITEM_NEW:
		case STATE_ITEM_CONTINUE:
		case STATE_ITEM_ENDLESS:
		case STATE_ITEM_LAST:
		case STATE_ITEM_OPTION:
		case STATE_ITEM_HELP:
		case STATE_ITEM_ABOUT:
		case STATE_ITEM_EXIT: {
			g.drawImage(this.coverImage, Globals.screenWidth>> 1, Globals.screenHeight>> 1, Graphics.HCENTER|Graphics.VCENTER);
			this.resources.getGroup(0).paint(g, Globals.screenWidth>> 1, Globals.screenHeight>> 1);

			// 绘制菜单项
			int width = this.menuImage.getWidth();
			// The menu image is a vertical strip of nine equal rows, one per label.
			int frameHeight = this.menuImage.getHeight() / 9;

			int x = this.frames[0].x + (Globals.screenWidth / 2);
			int y = this.frames[0].y + (Globals.screenHeight / 2);
			// These offsets centre one row inside element 0.
			int x0 = (this.frames[0].width - width) / 2;
			int y0 = (this.frames[0].height - frameHeight) / 2;

			// Maps state to a strip row. States 2, 3 and 4 use rows 0 to 2, state 5 (LAST) uses
			// row 8, and states 6 to 9 use state minus 3. For example, OPTION (6) uses row 3.
			int temp = 0;
			if ((this.state - STATE_ITEM_NEW) < 3) {
				temp = this.state - STATE_ITEM_NEW;
			} else if ((this.state - STATE_ITEM_NEW) == 3) {
				temp = 8;//移到最后一帧
			} else if ((this.state - STATE_ITEM_NEW) > 3) {
				temp = this.state - 3;
			}

			
			Draw.drawFrame(g, this.menuImage,
					x + x0, 
					y + y0,
					0, 
					temp * frameHeight, width, frameHeight, 
					Sprite.TRANS_NONE);
			
			
			// 选框闪烁动画 
			if (this.introFrames < 2) {
				// Because load() sets introPhase to 0, entering the menu also shows overlay group
				// 4 for two paints.
				if (this.introPhase == 0) {
					this.resources.getGroup(4).paint(g, Globals.screenWidth>> 1, Globals.screenHeight>> 1);
				} else if (this.introPhase == 1) {
					this.resources.getGroup(5).paint(g, Globals.screenWidth>> 1, Globals.screenHeight>> 1);
				}

				this.introFrames++;
			}
			return;
		}

		case STATE_HALT: {
			return;
		}

		case STATE_HELP:
		case STATE_ABOUT: {
			this.resources.getGroup(2).paint(g, Globals.screenWidth>> 1, Globals.screenHeight>> 1);
			// Clipping to the text box hides lines scrolled outside it; the full-screen clip is
			// restored below so later drawing is not cut off.
			this.setClipAt(g, this.frames[0].x, this.frames[0].y, this.frames[0].width, this.frames[0].height);

			// 滚屏计算
			this.scrollY++;
			// Once the text has scrolled past its total height, it jumps to minus the box height
			// so it re-enters from the bottom. With 10 lines, a line height of 20 and a box height
			// of 100, scrollY runs from 0 to 200 and then restarts at -100.
			if (this.scrollY > this.helpLines.length * Globals.lineHeight) {
				this.scrollY = -this.frames[0].height;
			}
			
			int x = this.frames[0].x + (Globals.screenWidth / 2);
			int y = this.frames[0].y + (Globals.screenHeight / 2);
			g.setColor(0xffffff);
			for (int i = 0; i < this.helpLines.length; i++) {
				// An anchor of 0 is treated by MIDP Graphics as TOP|LEFT.
				g.drawString(this.helpLines[i], x, y + (i * Globals.lineHeight) - this.scrollY, 0);
			}

			g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
			return;
		}

		// Centres the wrapped question vertically in element 0, using n = (height - lines ×
		// lineHeight) / 2; a 60-pixel box with two 17-pixel lines gives n = 13. Horizontally it is
		// centred on the screen midline, not on the box.
		case STATE_EXIT: {//退出
			this.resources.getGroup(3).paint(g, Globals.screenWidth>> 1, Globals.screenHeight>> 1);
			
			String text = "是否退出游戏？";
			
			int y = this.frames[0].y + (Globals.screenHeight / 2);
			int width = this.frames[0].width;
			int height = this.frames[0].height;
			
			this.setClipAt(g, this.frames[0].x, this.frames[0].y, width, height);
			g.setColor(0xffffff);

			String[] lines = Util.wrapText(Globals.font,text, width);
			// This spacing uses the font height plus one rather than Globals.lineHeight, so it
			// differs from the scrolling screens.
			int lineHeight = Globals.font.getHeight() + 1;
			int m = Globals.screenWidth>> 1;
			int n = (height - (lines.length * lineHeight))>> 1;

			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], m, y + n + (i * lineHeight), Graphics.HCENTER | Graphics.TOP);
			}

			g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
			return;
		}
		
		case STATE_END: {//游戏结束			
			g.setColor(0x000000);
			// The end screens fill and place text using canvasWidth and canvasHeight rather than
			// screenWidth and screenHeight.
			g.fillRect(0, 0, Globals.canvasWidth, Globals.canvasHeight);
			g.setColor(0xffffff);
			Draw.drawString(g, "游戏结束！", Globals.canvasWidth>> 1, Globals.canvasHeight>> 1, Graphics.HCENTER | Graphics.BOTTOM);
			Draw.drawString(g, "返回菜单", 0, Globals.canvasHeight, Graphics.LEFT | Graphics.BOTTOM);
			Draw.drawString(g, "退出游戏", Globals.canvasWidth, Globals.canvasHeight,  Graphics.RIGHT | Graphics.BOTTOM);
			return;
		}

		case STATE_FINISHED: {
			return;
		}

		case STATE_OPTION: {
			this.resources.getGroup(1).paint(g, Globals.screenWidth>> 1, Globals.screenHeight>> 1);

			
			String text = "声音：";
			int m = this.frames[0].x + (Globals.screenWidth / 2);
			int n = this.frames[0].y + (Globals.screenHeight / 2);
			int x0 = (this.frames[0].width - Globals.font.stringWidth(text)) / 2;
			int y0 = (this.frames[0].height - Globals.lineHeight) / 2;
			g.setColor(0xffffff);
			g.drawString(text, m + x0, n + y0, 0);

			
			text = this.soundOn ? "开" : "关";
			m = this.frames[1].x + (Globals.screenWidth / 2);
			n = this.frames[1].y + (Globals.screenHeight / 2);
			x0 = (this.frames[1].width - Globals.font.stringWidth(text)) / 2;
			y0 = (this.frames[1].height - Globals.lineHeight) / 2;
			g.drawString(text, m + x0, n + y0, 0);
			
			g.setColor(0xff0000);
			m = this.frames[2].x + (Globals.screenWidth / 2);
			n = this.frames[2].y + (Globals.screenHeight / 2);
			// A 10-pixel triangle at element 2's top-left corner points left; the one in element 3
			// below points right.
			g.fillTriangle(m, n + 5, m + 10, n, m + 10, n + 10);
				
			
			m = this.frames[3].x + (Globals.screenWidth / 2);
			n = this.frames[3].y + (Globals.screenHeight / 2);
			g.fillTriangle(m + 10, n + 5, m, n, m, n + 10);
			return;
		}
		 
		case STATE_END_CHOOSE: {
			g.setColor(0x000000);
			g.fillRect(0, 0, Globals.canvasWidth, Globals.canvasHeight);
			g.setColor(0xffffff);
			Draw.drawString(g, "游戏结束", Globals.canvasWidth/ 2, Globals.canvasHeight/ 2,  Graphics.HCENTER | Graphics.BOTTOM);
			Draw.drawString(g, "返回菜单", 0, Globals.canvasHeight, Graphics.LEFT | Graphics.BOTTOM);
			Draw.drawString(g, "退出游戏", Globals.canvasWidth, Globals.canvasHeight, Graphics.RIGHT | Graphics.BOTTOM);
			return;
		}
		
		case STATE_NEW_CHOOSE: {
			this.resources.getGroup(3).paint(g, Globals.screenWidth>> 1, Globals.screenHeight>> 1);
			
			this.setClipAt(g, this.frames[0].x, this.frames[0].y, this.frames[0].width, this.frames[0].height);
			
			String text = "选择新游戏会清除原来的存档，是否继续？";			
			String[] lines = Util.wrapText(Globals.font,text, this.frames[0].width);
			// Scrolls like the help text, but the message is wrapped again on every paint. scrollY
			// is not reset by loadDialog(); the new-game path sets it to 0 before entering this
			// state.
			this.scrollY++;
			if (this.scrollY > lines.length * Globals.lineHeight) {
				this.scrollY = -this.frames[0].height;
			}
			
			int x = this.frames[0].x + (Globals.screenWidth / 2);
			int y = this.frames[0].y + (Globals.screenHeight / 2);
			g.setColor(0xffffff);
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], x, y + (i * Globals.lineHeight) - this.scrollY, 0);
			}
			
			g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
			return;
		}
		
		case STATE_LAST:{
			g.setColor(0);
			g.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
			if(!finished){
			g.drawImage(this.lastImage, Globals.screenWidth>> 1, Globals.screenHeight>> 1, Graphics.HCENTER|Graphics.VCENTER);
			}
			else{
				g.drawImage(this.exitImage, Globals.screenWidth>> 1, Globals.screenHeight>> 1, Graphics.HCENTER|Graphics.VCENTER);	
			}
			g.setColor(0xffffff);			
			g.setFont(Globals.font);
			
			// The text rows sit at fixed y positions of 60, 90 and 120 pixels, whatever the screen
			// height.
			g.drawString("更多精彩游戏", Globals.screenWidth>> 1, 60, Graphics.HCENTER|Graphics.TOP);
			g.drawString("尽在游戏频道", Globals.screenWidth>> 1, 90, Graphics.HCENTER|Graphics.TOP);
			g.drawString("   ", Globals.screenWidth>> 1, 120, Graphics.HCENTER|Graphics.TOP);
			if(!finished){
			// The corner labels match update(): the right label reads back before the exit dialog
			// is confirmed and exit after it.
			g.drawString("确定", 0, Globals.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("返回", Globals.screenWidth, Globals.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
			return;
			}
			g.drawString("确定", 0, Globals.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("退出", Globals.screenWidth, Globals.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only the state changes. The caller must make sure frames, buttonRects and the images suit
	 * the new state, for example by calling load() before a menu state.
	 */
	public final void setState(int state) {
		this.state = state;
	}

	/**
	 * After this call paint and handlePointer for any layout-based state would use null fields
	 * until load() runs again.
	 */
	public final void release() {

		this.coverImage = null;
		// The null check lets release() run again without load() in between, skipping dispose on
		// the second call.
		if (this.resources != null) {
			this.resources.dispose();
		}

		this.buttonRects = null;
		this.resources = null;
		this.frames = null;
		this.menuImage = null;
		buttonRects = null;
		lastImage = null;
		exitImage = null;
		
	}

	public final void restore(DataInputStream dis) {

	}

	public final void onEvent(Event event) {

	}

	/**
	 * Turns a tap into a key code through canvas.simulateKey(), which update() then handles like a
	 * key press. Rectangles are tested in order, and the first match wins.
	 */
	public final void handlePointer(int x, int y) {
		switch (this.state) {

		case STATE_ITEM_NEW:
		case STATE_ITEM_CONTINUE:
		case STATE_ITEM_ENDLESS:
		case STATE_ITEM_LAST:
		case STATE_ITEM_OPTION:
		case STATE_ITEM_HELP:
		case STATE_ITEM_ABOUT:
		case STATE_ITEM_EXIT:{
			// Relies on the three rectangles built by load(), which is true only while the group-0
			// layout is in place.
			if (Util.contains(x, y, this.buttonRects[0])) {
				canvas.simulateKey(-5);
			} else if (Util.contains(x, y, this.buttonRects[1])) {
				canvas.simulateKey(-3);
			} else if (Util.contains(x, y, this.buttonRects[2])) {
				canvas.simulateKey(-4);
			}
			break;
		}
		
		case STATE_HELP:
		case STATE_ABOUT:
		case STATE_EXIT:
		case STATE_NEW_CHOOSE:{//选择新游戏
			// The two rectangles come from elements 1 and 2 of the help/about or dialog layout.
			if (Util.contains(x, y, this.buttonRects[0])) {
				canvas.simulateKey(-6);
			} else if (Util.contains(x, y, this.buttonRects[1])) {
				canvas.simulateKey(-7);
			}
			break;
		}
		
		case STATE_FINISHED:{
			return;
		}
		
		case STATE_OPTION: {
			// The four rectangles follow elements 2 to 5 as built when options were opened.
			if (Util.contains(x, y, this.buttonRects[0])) {
				canvas.simulateKey(-3);
			} else if (Util.contains(x, y, this.buttonRects[1])) {
				canvas.simulateKey(-4);
			} 
			else if (Util.contains(x, y, this.buttonRects[2])) {
				canvas.simulateKey(-6);
			} 
			else if (Util.contains(x, y, this.buttonRects[3])) {
				canvas.simulateKey(-7);
			} 
			break;
		}
		
		case STATE_LAST:{
			// Uses the fixed corner areas from hitAreas, each two characters wide and one line
			// tall, which cover the soft-key labels drawn on the closing screen.
			if(Util.contains(x, y, hitAreas[0])){
			canvas.simulateKey(-6);
			}else if(Util.contains(x, y, hitAreas[1])){
			canvas.simulateKey(-7);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Drops any key flags that are still pending, so input from the previous screen is not acted
	 * on here.
	 */
	public final void resetInput() {
		Globals.clearKeys();
	}
}
