/*
 * Runs a MIDP game canvas as a numbered screen state machine held in the static state field.
 * onEvent(0) builds the sound player, fonts, text helpers and random source; update then polls
 * keys, scrolls any text box, routes input through processInput and repaints, and paintScreen
 * draws whatever screen state selects. Every screen change assigns state and then calls
 * enterState, which first resets the soft-key labels, title and menu range to -1 so each case sets
 * only what its screen needs. The house round (state 11) is split across paintHouse, paintTimer
 * and processVoting, which share roundTicks, roundOver, voteReady, wastedVote, timedOut and
 * timeLeft. Images are loaded lazily behind null checks and dropped by assigning null when a group
 * of screens is left.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class BigBossGame extends GameCanvas {

	/**
	 * Created in onEvent(0); stopMusic and playSound dereference it with no null check, so neither
	 * may run before that event.
	 */
	private static SoundPlayer soundPlayer;
	/**
	 * Only the splash state has a named constant; states 1 to 16 appear as plain numbers in
	 * paintScreen, processInput and enterState, which must stay in step with each other.
	 */
	public static final int STATE_SPLASH = 0;

	/**
	 * Selected by fontType 0 in drawTextAligned and drawTextSimple.
	 */
	private BitmapFont smallFont;

	/**
	 * Selected by fontType 1, and always used by drawTextBox for wrapped body text.
	 */
	private BitmapFont largeFont;

	/**
	 * drawTextBox draws this whenever scrollCount is above zero, i.e. text has been scrolled down.
	 */
	public Image scrollUpIcon;

	public Image scrollDownIcon;

	/**
	 * Drawn only on the splash screen and set to null when the splash ends.
	 */
	public Image splashLogo;

	/**
	 * Drawn over a seat whose housemate id is in the evicted list.
	 */
	public Image eliminatedOverlay;

	/**
	 * Shown with the week number during the first 25 round ticks unless a failure message takes
	 * its place.
	 */
	public Image weekBanner;

	public Image failureIcon;

	/**
	 * Drawn on the contestant select screen, right-anchored at x 80 and 180.
	 */
	public Image leftPanel;

	public Image rightPanel;

	/**
	 * Drawn beside unselected menu rows; cleared by releaseMenuImages.
	 */
	public Image plainMarker;

	/**
	 * Marks the selected menu row and is also drawn at titleX, titleY on the contestant select
	 * screen.
	 */
	public Image cursorIcon;

	/**
	 * Loaded on entering state 14 or 15 and drawn 20 px right and 30 px down from
	 * highlightPortrait.
	 */
	public Image evictedPortrait;

	/**
	 * Shared by drawTextBox and drawTextAligned; each call replaces its text, so its width and
	 * line count describe only the most recent call.
	 */
	private TextScroller textScroller;

	/**
	 * Maps indices to strings; menu rows read index firstMenuIndex + row, and soft keys, titles
	 * and scroller text are indices into it as well.
	 */
	private TextTable textTable;

	/**
	 * Created in onEvent(0); shuffleHousemates and every target pick draw from it.
	 */
	public static Random random;

	/**
	 * Set by the sound prompt and toggled from either menu; playSound does nothing while it is
	 * false.
	 */
	public static boolean soundEnabled;

	/**
	 * Changed in many places, and each change is followed by enterState so the new screen's labels
	 * and resources are in place before the next paint.
	 */
	public static int state = STATE_SPLASH;

	/**
	 * paintSplash adds two to this per paint, so its thresholds of 30 and 60 are reached on the
	 * 16th and 31st paint.
	 */
	public static int splashTicks;

	/**
	 * Text index of the left soft-key label; -1 hides the button entirely.
	 */
	public static int leftSoftKeyText;

	public static int rightSoftKeyText;

	/**
	 * Index and y of the heading drawn by paintGameScreen; -1 after each enterState reset.
	 */
	public static int titleTextIndex;

	public static int titleTextY;

	/**
	 * Inclusive range of text indices shown as menu rows; rows run 0 to lastMenuIndex -
	 * firstMenuIndex, e.g. 15 to 20 gives six rows.
	 */
	public static int firstMenuIndex;

	public static int lastMenuIndex;

	/**
	 * Y of the first row's text; later rows sit 30 px apart.
	 */
	public static int menuStartY;

	/**
	 * Zero-based row under the cursor; adding firstMenuIndex gives the text index that
	 * processInput switches on.
	 */
	public static int menuSelection;

	public static Image splashScreen;

	public Image backgroundImage;

	public Image boardImage;

	public Image menuBackground;

	public Image menuFrame;

	public Image softKeyButton;

	/**
	 * Small portraits indexed by housemate id, filled at loading step 4 and cleared by
	 * releaseImages.
	 */
	public static Image[] contestantPortraits = new Image[16];

	/**
	 * Large portraits indexed by housemate id, allocated afresh on every entry to the contestant
	 * select screen and nulled when a game or that screen ends.
	 */
	public static Image[] contestantImages;

	// seat coordinates for the 16 housemates in each of the 5 house layouts
	public static int[][] seatX = {
			{ 17, 43, 104, 172, 201, 151, 71, 43,
					77, 139, 172, 153, 97, 72, 117, 112 },
			{ 20, 64, 164, 191, 132, 50, 33, 60,
					119, 159, 120, 61, 92, 134, 96, 106 },
			{ 37, 37, 98, 184, 186, 182, 68, 56,
					63, 156, 162, 106, 83, 136, 139, 115 },
			{ 91, 26, 42, 92, 163, 188, 138, 68,
					59, 85, 156, 152, 97, 109, 133, 101 },
			{ 56, 26, 42, 149, 197, 149, 91, 46,
					50, 105, 152, 151, 84, 86, 117, 115 } };

	/**
	 * Both coordinate tables are read as seatY[hostIndex][i], so the row picks the layout for the
	 * round's host and seat i shows housemate housemateIds[i].
	 */
	public static int[][] seatY = {
			{ 163, 118, 91, 116, 192, 256, 249, 185,
					129, 125, 172, 224, 227, 179, 151, 186 },
			{ 143, 94, 107, 201, 261, 242, 175, 133,
					120, 164, 232, 195, 142, 191, 205, 176 },
			{ 238, 161, 104, 107, 194, 255, 254, 192,
					125, 128, 174, 236, 153, 151, 213, 181 },
			{ 253, 200, 129, 96, 101, 187, 226, 206,
					160, 125, 149, 196, 203, 143, 170, 170 },
			{ 244, 176, 107, 95, 186, 248, 248, 207,
					151, 115, 150, 208, 211, 141, 199, 167 } };

	/**
	 * Indexed by housemate id 0 to 15, in the same order as shortNames and the portrait arrays.
	 */
	public static final String[] fullNames = { "Devinder Singh",
			"Aanchal Kumar", "Seema Parihar", "Veena Malik", "Rahul Bhatt",
			"Khali", "Hrishant Goswami", "Manoj Tiwary", "Dolly Bindra",
			"Ashmit Patel", "Sakshi Pradhan", "Shweta Tiwari", "Abbas Kazmi",
			"Sara Khan", "Samir Soni", "Begum Nawazish Ali" };

	/**
	 * Used only for the "Vote Out" label in the house.
	 */
	public static final String[] shortNames = { "Devinder", "Aanchal",
			"Seema", "Veena", "Rahul", "Khali", "Hrishant", "Manoj", "Dolly",
			"Ashmit", "Sakshi", "Shweta", "Abbas", "Sara", "Samir", "Begum" };

	/**
	 * Seat-to-housemate permutation; shuffleHousemates replaces it at start-up and whenever a
	 * round starts or restarts.
	 */
	public static int[] housemateIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
			11, 12, 13, 14, 15 };

	/**
	 * The first evictedCount entries hold evicted ids in eviction order and the rest stay -1; a
	 * new game resets all 16.
	 */
	public static int evictedIds[] = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1 };

	/**
	 * Reaching 15 means every housemate but the player's is out, which leads to the winner screen.
	 */
	public static int evictedCount;

	/**
	 * Copied from GameCanvas in each update so paintHouse can pass it to avatar.update.
	 */
	public static int frameTime;

	/**
	 * Inclusive bounds for picking the scroller text; every caller uses 34 to 40.
	 */
	public int rangeMin;

	public int rangeMax;

	public int randomIndex;

	/**
	 * The player's contestant once the select screen is confirmed; target picks skip this id.
	 */
	public static int currentSelection = 0;

	/**
	 * Contestant being browsed on the select screen, wrapping through 0 to 15.
	 */
	public static int selectedContestant = 0;

	/**
	 * paintChooseContestant bounces this between 0 and 5, flipping blinkUp at each end.
	 */
	public static int blinkTimer = 0;

	public static boolean blinkUp = true;

	/**
	 * The select screen reads only its length, 16, to wrap the browsing index.
	 */
	public static final int[] unlockedIndices = { 0, 1, 1, 0, 0, 0, 1, 0, 1,
			1, 1, 0, 1, 1, 1, 0 };

	/**
	 * Pixels the scroller text moves left per house paint.
	 */
	private static final int SCROLL_SPEED = 3;

	public int portraitX = 92;

	public int portraitY = 100;

	public int titleX = 25;

	public int titleY = 70;

	/**
	 * Large portrait for the evicted and lost screens: the evicted housemate after a successful
	 * vote, the player's own on a loss.
	 */
	public Image highlightPortrait;

	/**
	 * Set to the player's large portrait at the 15th eviction and shown on the winner screen.
	 */
	public Image winnerPortrait;

	public int nameY = 170;

	public int evictedX = 90;

	public int evictedY = 120;

	/**
	 * Chosen from 0 to 4 at loading step 5; it picks the seat layout, the host image and the host
	 * position for the whole game.
	 */
	public int hostIndex;

	public Image hostImage;

	/**
	 * True while a vote press will be judged; processVoting clears it on each press and paintHouse
	 * sets it again once the round is active.
	 */
	public boolean voteReady;

	/**
	 * Built at loading step 6 and dropped by releaseImages, so entering the house without the
	 * loading screen first would dereference null.
	 */
	public static Avatar avatar;

	/**
	 * Last even avatar frame seen at a vote press; frame / 2 is the seat index looked up in
	 * housemateIds.
	 */
	public static int lastVoteFrame;

	/**
	 * Housemate id the player must vote out this round; never equal to currentSelection.
	 */
	public static int voteOutIndex;

	public int selectedX = 20;

	public int selectedY = 53;

	public int voteX = 94;

	public int voteY = 53;

	/**
	 * True during a round's warm-up or restart; paintHouse clears it once roundTicks reaches 25
	 * and processVoting ignores input until then.
	 */
	public boolean roundOver = true;

	/**
	 * Counts house paints since the round last started; the week or failure overlay shows while it
	 * is below 25.
	 */
	public int roundTicks;

	/**
	 * Goes up after each successful eviction and returns to 1 on the main menu.
	 */
	public int weekNumber = 1;

	// week message
	public int bannerX = 70;

	public int bannerY = 145;

	public int failureX = 30;

	public int failureY = 135;

	public int weekTextX = 120;

	public int weekTextY = 165;

	public int messageY = 110;

	public int messageTextY = 165;

	/**
	 * Host image position per layout, indexed by hostIndex like the seat tables.
	 */
	public int[] hostXs = { 24, 16, 46, 34, 31 };

	public int[] hostYs = { 102, 104, 117, 107, 101 };

	public int boardX = 0;

	public int boardY = 293;

	/**
	 * Seconds left to vote, reset to 60 at each round start or restart; reaching 0 sets timedOut.
	 */
	public int timeLeft;

	/**
	 * Counts active house paints; every fifth one takes a second off timeLeft.
	 */
	public int tickCounter = 0;

	public int timerX = 200;

	public int timerY = 300;

	/**
	 * How far the scroller text has moved left; it is drawn at x = 240 - scrollOffset.
	 */
	public static int scrollOffset = 0;

	public static String scrollText = "";

	/**
	 * Top-left corner of the 160 px wide clip band the scroller text is drawn into.
	 */
	public int clipX = 0;

	public int clipY = 300;

	/**
	 * Set to 3 on a new game; a timeout or wasted vote while it is 1 ends the game instead of
	 * decrementing it.
	 */
	public int livesLeft = 3;

	public Image titleScreen;

	public int menuFrameX = 0;

	public int menuFrameY = 52;

	/**
	 * While true, cursor movement and selection on the main and in-game menus are ignored.
	 */
	public boolean inputLocked;

	/**
	 * Set when the canvas is wider than 240 px; while set, update repaints without polling keys,
	 * and the next paint at a supported width restarts the screen's sound and clears it.
	 */
	public static boolean resizeError;

	/**
	 * Loading progress; each loading-screen paint runs step loadStep and then increments it.
	 */
	public int loadStep = 0;

	/**
	 * Set by a vote on the wrong seat; both this flag and timedOut choose the failure overlay and
	 * are cleared when the next round becomes active.
	 */
	public boolean wastedVote;

	public boolean timedOut;

	/**
	 * Lines scrolled past in the current text box; zero snaps the text back to the box top.
	 */
	public static int scrollCount;

	/**
	 * Y at which the text box's text is drawn; each scrolled line moves it up by one line height.
	 */
	public static int scrollPos;

	/**
	 * Saved by drawTextBox so update can tell whether Down may scroll further.
	 */
	public static int textLines;

	public static int visibleLines;

	public int clipHeight = 0;

	/**
	 * Only passes the MIDlet to GameCanvas; sound, fonts, text and images are set up in
	 * onEvent(0).
	 */
	public BigBossGame(MIDlet parent) {
		super(parent);
	}

	// region Events

	public final void onEvent(int event) {

		// Event 0 creates every shared helper and the first images; painting and input use them
		// without null checks, so this must come before them.
		if (event == 0) {
			setFrameTime(100);
			setRepeatDelay(1000);

			// Initialize sound engine with 5 slots
			soundPlayer = new SoundPlayer(this, 5);
			// Slot numbers are the sfxId values playSound is given: 0 on the title, 1 in the
			// house, 2 on eviction, 3 for a loss or failed vote, 4 for the winner.
			soundPlayer.register(0, 13312, -1, 0);
			soundPlayer.register(1, 13313, -1, 0);
			soundPlayer.register(2, 13314, 1, 0);
			soundPlayer.register(3, 1041, 1, 0);
			soundPlayer.register(4, 1042, -1, 0);
			soundPlayer.setActive(true);

			// Load fonts
			BitmapFont.load(ResourceLoader.loadFrames(1026));
			smallFont = BitmapFont.load(ResourceLoader
					.loadFrames(1027));
			largeFont = BitmapFont.load(ResourceLoader
					.loadFrames(1025));

			// Create text scroller and text table
			textScroller = new TextScroller(this);
			textTable = new TextTable(2058);

			// Pre-load splash and scroller icons
			splashScreen = ResourceLoader.loadImage(1035);
			scrollDownIcon = ResourceLoader.loadImage(4112);
			scrollUpIcon = ResourceLoader.loadImage(4113);
			leftPanel = ResourceLoader.loadImage(2050);
			rightPanel = ResourceLoader.loadImage(2052);
			splashLogo = ResourceLoader.loadImage(1029);
			random = new Random();

			// Needs random, which is created just above.
			shuffleHousemates(16);

		} else if (event == 1) {
			// Event 1 stops sound on every screen and moves the house into the in-game menu so the
			// round cannot run on unseen.
			stopMusic();

			if (state == 11) {
				// Leave the house for the in-game menu
				scrollCount = 0;
				scrollPos = 0;
				state = 12;
				enterState();
			}
		} else if (event != 2) {
			// Event 5 restarts the current screen's sound; in the house only once the round is
			// active past its first 25 ticks and no wasted vote is pending.
			if (event == 5) {
				switch (state) {
				case 2:
					playSound(0);
					break;

				case 11:
					if (roundOver || wastedVote || roundTicks <= 25)
						break;
					playSound(1);
					break;

				case 14:
					playSound(3);
					break;

				case 15:
					playSound(2);
					break;

				case 16:
					playSound(4);
					break;

				default:
					break;
				}
			}
		}

		// Every event, handled here or not, is passed on to GameCanvas afterwards.
		super.onEvent(event);
	}

	public final void update() {
		// Read every frame because paintHouse uses it to advance the avatar.
		frameTime = super.frameTime; // get frame time from
		// GameCanvas

		if (!resizeError) {
			// Keys are polled only when the screen size is supported; otherwise the frame just
			// repaints the error message.
			pollKeys(); // handle input each
			// frame
		} else {
			repaintCanvas();
		}

		// On the main menu the scroller text is rerolled every frame from indices 34 to 40, and
		// arrow keys only reset text scrolling since the menu itself uses them.
		if (state == 3) {
			rangeMin = 34;
			rangeMax = 40;
			randomIndex = randomIndexInRange(rangeMin, rangeMax);
			scrollText = textTable.getText(randomIndex);

			if (isDownPressed()) {
				scrollCount = 0;
			} else if (isUpPressed()) {
				scrollCount = 0;
			}
		} else if (isDownPressed()) {
			// Down scrolls one line only while lines remain below the box: with textLines 10 and
			// visibleLines 6, scrollCount goes 3 to 4, then 10 > 10 fails and it stops.
			if (textLines > visibleLines + scrollCount) {
				scrollCount++;
				scrollPos = scrollPos - textScroller.getLineHeight();
			}
		} else if (isUpPressed()) {
			// Up scrolls back while any line is scrolled, moving the text down by one line height.
			if (scrollCount > 0) {
				scrollCount--;
				scrollPos = scrollPos + textScroller.getLineHeight();
			}
		}

		// Runs after scrolling so both act on the same polled key state.
		processInput();

		repaintCanvas();
	}

	// endregion Events

	// region Paint Methods

	private void paintChooseContestant(Graphics g) {
		// Stays 0 if the selection is outside 0 to 15.
		int portraitTextIndex = 0;
		// Copied every paint so the house round later sees the browsed contestant as the player's.
		currentSelection = selectedContestant;

		// blink counter bounces between 0 and 5
		if (blinkUp) {
			blinkTimer++;
			if (blinkTimer > 5) {
				blinkUp = false;
				blinkTimer--;
			}
		} else {
			blinkTimer--;
			if (blinkTimer < 0) {
				blinkUp = true;
				blinkTimer++;
			}
		}
		drawImage(g, cursorIcon, titleX, titleY, Graphics.TOP | Graphics.LEFT);
		drawImage(g, leftPanel, 240 / 3, 120, Graphics.TOP | Graphics.RIGHT);
		drawImage(g, rightPanel, 180, 120, Graphics.TOP | Graphics.RIGHT);

		// text index mapped from current selection
		switch (currentSelection) {
		case 0:
			portraitTextIndex = 41;
			break;
		case 1:
			portraitTextIndex = 42;
			break;
		case 2:
			portraitTextIndex = 43;
			break;
		case 3:
			portraitTextIndex = 44;
			break;
		case 4:
			portraitTextIndex = 45;
			break;
		case 5:
			portraitTextIndex = 46;
			break;
		case 6:
			portraitTextIndex = 47;
			break;
		case 7:
			portraitTextIndex = 48;
			break;
		case 8:
			portraitTextIndex = 49;
			break;
		case 9:
			portraitTextIndex = 50;
			break;
		case 10:
			portraitTextIndex = 51;
			break;
		case 11:
			portraitTextIndex = 52;
			break;
		case 12:
			portraitTextIndex = 53;
			break;
		case 13:
			portraitTextIndex = 54;
			break;
		case 14:
			portraitTextIndex = 55;
			break;
		case 15:
			portraitTextIndex = 56;
			break;
		default:
			break;
		}
		// Kept so later screens can show the chosen portrait.
		highlightPortrait = contestantImages[selectedContestant];

		// The heading sits 9 px above titleTextY, which this screen sets to 85.
		drawTextAligned(g, "Choose Your Contestant", 240, 120,
				titleTextY - 9, Graphics.TOP | Graphics.HCENTER, 0);
		drawImage(g, contestantImages[selectedContestant], portraitX,
				portraitY, Graphics.TOP | Graphics.LEFT);
		drawTextAligned(g, fullNames[currentSelection], 240, 120, nameY,
				Graphics.TOP | Graphics.HCENTER, 0);
		// Description box starts at y 210, wraps at 150 px and shows 110 px of lines, scrollable
		// with Up and Down.
		drawTextBox(g, portraitTextIndex, 210, 150, 110);
	}

	private void paintEvicted(Graphics g) {
		// voteOutIndex still holds the housemate just evicted, because processVoting returns
		// before any new target is picked and the next pick happens only when this screen is left.
		String evictedName = fullNames[voteOutIndex];

		drawImage(g, highlightPortrait, evictedX, evictedY,
				Graphics.TOP | Graphics.LEFT);
		// The eviction mark is drawn over the large portrait, offset 20 px right and 30 px down.
		drawImage(g, evictedPortrait, evictedX + 20, evictedY + 30,
				Graphics.TOP | Graphics.LEFT);

		String text = evictedName + " evicted";
		drawTextAligned(g, text, 240, 120, titleTextY,
				Graphics.TOP | Graphics.HCENTER, 0);
	}

	private void paintWelcome(Graphics g) {

		drawTextAligned(g, "Welcome", 240, 120, titleTextY,
				Graphics.TOP | Graphics.HCENTER, 0);
		// Welcome body uses text index 33 in the same box layout as the help screens.
		drawTextBox(g, 33, 120, 150, 130);
	}

	private void loadMenuImages() {
		// Each image loads only when null, so repeated calls from enterState reuse what is already
		// held.
		if (cursorIcon == null)
			cursorIcon = ResourceLoader
					.loadImage(1034);

		if (plainMarker == null)
			plainMarker = ResourceLoader
					.loadImage(1037);

		if (menuBackground == null)
			menuBackground = ResourceLoader
					.loadImage(2049);

		if (menuFrame == null)
			menuFrame = ResourceLoader
					.loadImage(2051);
	}

	/**
	 * Called on entering the house; any screen that paints menu images afterwards must call
	 * loadMenuImages first.
	 */
	private void releaseMenuImages() {
		menuBackground = null;
		menuFrame = null;
		cursorIcon = null;
		plainMarker = null;
	}

	private void paintMenuBackground(Graphics g) {
		drawImage(g, menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawImage(g, menuFrame, menuFrameX, menuFrameY,
				Graphics.TOP | Graphics.LEFT);
	}

	private void paintSplash(Graphics g) {

		// Paint white background
		g.setColor(0xFFFFFF);
		// Clears the whole 240 by 320 screen before the logo.
		g.fillRect(0, 0, 240, 320);

		drawImage(g, splashLogo, 120 - splashLogo.getWidth() / 20, 160 - splashLogo.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);

		// First of two increments per paint; after the nth paint the first check sees 2n - 1, so
		// the second image appears from the 16th paint.
		splashTicks = splashTicks + 1;
		if (splashTicks > 30) {

			// Paint white background
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, 240, 320);

			// Show splash background image
			drawImage(g, splashScreen,
					120 - splashScreen.getWidth() / 20,
					160 - splashScreen.getHeight() / 2,
					Graphics.TOP | Graphics.HCENTER);

		}

		splashTicks = splashTicks + 1;
		// Second check sees 2n and passes on the 31st paint, which preloads the menu and title
		// images, drops both splash images and moves to the sound prompt.
		if (splashTicks > 60) {
			loadMenuImages();

			// Load the title screen image if not already loaded
			if (titleScreen == null) {
				titleScreen = ResourceLoader
						.loadImage(1040);
			}

			// Release splash resources
			splashScreen = null;
			splashLogo = null;

			splashTicks = 0;

			// Advance to the sound prompt
			state = 1;
			enterState();
		}
	}

	private void paintGameScreen(Graphics g) {

		paintMenuBackground(g);

		// Sound prompt, exit confirm, quit confirm
		if (state == 1 || state == 7 || state == 13) {
			drawTextAligned(g, textTable
					.getText(titleTextIndex), 180, 120,
					titleTextY, Graphics.TOP | Graphics.HCENTER, 1);
		}

		// region Help
		switch (state) {
			// Help screens 4, 5 and 6 share one layout and differ only in their heading and body
			// text index, 30, 31 or 32.
			case 4:

				drawTextAligned(g, textTable
						.getText(titleTextIndex), 240, 120,
						titleTextY, Graphics.TOP | Graphics.HCENTER, 0);
				drawTextBox(g, 30, 120, 150, 130);
				break;
			case 5:

				drawTextAligned(g, textTable
						.getText(titleTextIndex), 240, 120,
						titleTextY, Graphics.TOP | Graphics.HCENTER, 0);
				drawTextBox(g, 31, 120, 150, 130);


				break;
			case 6:

				drawTextAligned(g, textTable
						.getText(titleTextIndex), 240, 120,
						titleTextY, Graphics.TOP | Graphics.HCENTER, 0);
				drawTextBox(g, 32, 120, 150, 130);


				break;
		}

		// endregion


		// region Choose Contestant (State 8), Welcome Message (State 9), Evicted (State 15)
		switch (state) {
			case 8:
				paintChooseContestant(g);
				break;
			case 9:
				paintWelcome(g);

				break;
			case 15:
				paintEvicted(g);

				break;
			default:
				break;
		}
		// endregion

		paintSoftKeys(g);
	}

	private void paintMenuList(Graphics g) {

		paintMenuBackground(g);

		// region Menu (State 3)
		if (state == 3) {

			// Marker icons start 6 px above the row text at menuStartY 95 and move down 30 px per
			// row in step with it.
			int cursorY = 89;


			// Loops over every row, so the main menu's range 15 to 20 draws six rows.
			for (int i = 0; i <= lastMenuIndex - firstMenuIndex; i++) {
				if (i == menuSelection) {
					// Draw cursor icon at left margin (x=21), on the active
					// row
					drawImage(g, cursorIcon, 21, cursorY, Graphics.TOP | Graphics.LEFT);


					// Besides its label, the sound row appends text 28 or 29 according to
					// soundEnabled.
					if (firstMenuIndex + i == 17) { // 17 =
						// sound on/off
						// toggle
						drawTextSimple(g, textTable
								.getText(firstMenuIndex + i)
								+ " "
								+ textTable
								.getText(soundEnabled ? 28
										: 29), 120, menuStartY
								+ i * 30, Graphics.TOP | Graphics.HCENTER, 0);
					} else {
						drawTextSimple(g, textTable
								.getText(firstMenuIndex + i), 120, menuStartY
								+ i * 30, Graphics.TOP | Graphics.HCENTER, 0);
					}
				} else {
					// Draw inactive marker at left margin (x=21)
					drawImage(g, plainMarker, 21, cursorY, Graphics.TOP | Graphics.LEFT);

					// Unselected rows use the large font; the selected row uses the small font.
					if (firstMenuIndex + i == 17) { // 17
						drawTextSimple(g, textTable
								.getText(firstMenuIndex + i)
								+ " "
								+ textTable
								.getText(soundEnabled ? 28
										: 29), 120, menuStartY
								+ i * 30, Graphics.TOP | Graphics.HCENTER, 1);
					} else {
						drawTextSimple(g, textTable
								.getText(firstMenuIndex + i), 120, menuStartY
								+ i * 30, Graphics.TOP | Graphics.HCENTER, 1);
					}
				}
				cursorY = cursorY + 30;
			}
		}
			// endregion


			// region In-game Menu (State 12)
		else if (state == 12) {
			// In-game menu rows start at y 136 with icons 6 px higher, as in the main menu.
			int cursorY = 130;

			for (int i = 0; i <= lastMenuIndex - firstMenuIndex; i++) {
				// Text index 26 is the in-game sound row and carries the same on/off suffix.
				if (firstMenuIndex + i == 26) {
					if (i == menuSelection) {
						drawImage(g, cursorIcon, 21, cursorY,
								Graphics.TOP | Graphics.LEFT);
						drawTextSimple(g, textTable
								.getText(firstMenuIndex + i)
								+ " "
								+ textTable
								.getText(soundEnabled ? 28
										: 29), 120, menuStartY
								+ i * 30, Graphics.TOP | Graphics.HCENTER, 0);
					} else {
						drawImage(g, plainMarker, 21, cursorY,
								Graphics.TOP | Graphics.LEFT);
						drawTextSimple(g, textTable
								.getText(firstMenuIndex + i)
								+ " "
								+ textTable
								.getText(soundEnabled ? 28
										: 29), 120, menuStartY
								+ i * 30, Graphics.TOP | Graphics.HCENTER, 1);
					}
				} else if (i == menuSelection) {
					drawImage(g, cursorIcon, 21, cursorY,
							Graphics.TOP | Graphics.LEFT);
					drawTextSimple(g, textTable
							.getText(firstMenuIndex + i), 120, menuStartY
							+ i * 30, Graphics.TOP | Graphics.HCENTER, 0);
				} else {
					drawImage(g, plainMarker, 21, cursorY,
							Graphics.TOP | Graphics.LEFT);
					drawTextSimple(g, textTable
							.getText(firstMenuIndex + i), 120, menuStartY
							+ i * 30, Graphics.TOP | Graphics.HCENTER, 1);
				}
				cursorY = cursorY + 30;
			}
		}
		// endregion

		paintSoftKeys(g);
	}

	private void paintScreenImage(Graphics g) {

		// Shows the full-screen title image loaded at the end of the splash.
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 240, 320);

		// Show loaded image
		drawImage(g, titleScreen, 0, 0, Graphics.TOP | Graphics.LEFT);

		paintSoftKeys(g);
	}

	private void paintHouseWithLines(Graphics g) {

		paintHouse(g);

		g.setColor(0x00FF00);

		// Draws a small green triangle in the bottom-right corner, one line per row y 313 to 317;
		// row 0 spans x 230 to 240 and row 4 spans x 234 to 236.
		for (int i = 0; i < 5; i = i + 1) {
			int d = 5 - i;

			int x1 = 235 - d;
			int y1 = 313 + i;
			int x2 = 235 + d;
			int y2 = 313 + i;

			drawLine(g, x1, y1, x2, y2);
		}
	}

	private void paintSoftKeys(Graphics g) {

		g.setColor(0x000000);

		// region Bottom-left text button
		if (softKeyButton == null) {
			// Loaded on first use and not cleared by either release method, so it stays for the
			// rest of the run.
			softKeyButton = ResourceLoader
					.loadImage(5137);
		}
		// -1 means no button. Each state sets leftSoftKeyText and rightSoftKeyText in enterState.
		if (leftSoftKeyText != -1) {
			drawImage(g, softKeyButton, 2, 301, Graphics.TOP | Graphics.LEFT);


			// Only the label's x offset varies by state: 25 on the title and result screens, 22 on
			// the confirm prompts, 15 elsewhere.
			if (state == 2 || state == 14 || state == 15 || state == 16) {
				drawTextSimple(g, textTable.getText(leftSoftKeyText), 25, 305, Graphics.TOP | Graphics.LEFT, 0);
				} else {
				if (state == 1 || state == 7 || state == 13) {
					drawTextSimple(g, textTable.getText(leftSoftKeyText), 22, 305, Graphics.TOP | Graphics.LEFT, 0);
					} else {
					drawTextSimple(g, textTable.getText(leftSoftKeyText), 15, 305, Graphics.TOP | Graphics.LEFT, 0);
					}
				}
			}
		// endregion

		// region Bottom-right text button
		if (rightSoftKeyText != -1) {
			drawImage(g, softKeyButton, 175, 301, Graphics.TOP | Graphics.LEFT);

			// Right labels are right-aligned at x 213 on the confirm prompts and 221 elsewhere.
			if (state == 1 || state == 7 || state == 13) {
				drawTextSimple(g, textTable.getText(rightSoftKeyText), 213, 305, Graphics.TOP | Graphics.RIGHT, 0);
			} else {
				drawTextSimple(g, textTable.getText(rightSoftKeyText), 221, 305, Graphics.TOP | Graphics.RIGHT, 0);
			}
		}
		// endregion

	}

	private void paintLoadingScreen(Graphics g) {

		paintMenuBackground(g);

		drawTextAligned(g, "Loading ...", 240, 120, titleTextY,
				Graphics.TOP | Graphics.HCENTER, 0);
		// Each paint runs one loading step and then lets ResourceLoader release its caches.
		reloadResources();

		// Navigate to game
		loadStep = loadStep + 1;
		// loadStep starts at 0 on entry, so steps 0 to 10 run over eleven paints and the house
		// starts after the last; steps 8 to 10 load nothing, and enterState(11) relies on the
		// avatar from step 6.
		if (loadStep > 10) {
			state = 11;
			enterState();
		}
	}

	public final void paintScreen(Graphics g) {
		// wide screens are not supported
		if (getWidth() > 240) {
			// A wider canvas pauses the game: sound stops, the house switches to its in-game menu,
			// and only a message shifted 80 px right is painted until the width is supported
			// again.
			resizeError = true;
			stopMusic();
			if (state == 11) {
				menuSelection = 0;
				scrollCount = 0;
				scrollPos = 0;
				state = 12;
				enterState();
			}
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, 320, 320);
			g.setClip(0, 0, 500, 500);
			g.translate(80, 0);
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, 500, 500);
			drawTextSimple(g, "The Game Does Not Support", 0, 105, Graphics.TOP | Graphics.LEFT, 0);
			drawTextSimple(g, "This Mode.", 40, 120, Graphics.TOP | Graphics.LEFT, 0);
			repaintCanvas();
			return;
		}

		// First paint back at a supported width restarts the current screen's sound and clears the
		// flag so update polls keys again.
		if (resizeError) {
			switch (state) {
			case 2:
				playSound(0);
				break;
			case 11:
				playSound(1);
				break;
			case 14:
				playSound(3);
				break;
			case 15:
				playSound(2);
				break;
			case 16:
				playSound(4);
				break;
			default:
				break;
			}
			resizeError = false;
		}

		// Each state maps to one paint routine; several screens share paintGameScreen or
		// paintMenuList and tell themselves apart by state.
		switch (state) {
		case STATE_SPLASH:
			paintSplash(g);
			return;
		case 1:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 13:
		case 15:
			paintGameScreen(g);
			return;
		case 2:
			paintScreenImage(g);
			return;
		case 3:
		case 12:
			paintMenuList(g);
			return;
		case 10:
			paintLoadingScreen(g);
			return;
		case 11:
			paintHouseWithLines(g);
			return;
		case 14:
			paintMenuBackground(g);
			drawImage(g, highlightPortrait, evictedX, evictedY,
					Graphics.TOP | Graphics.LEFT);
			drawImage(g, evictedPortrait, evictedX + 20, evictedY + 30,
					Graphics.TOP | Graphics.LEFT);
			// processVoting leaves livesLeft at 1 and clears wastedVote and timedOut before
			// entering this state, so a loss shows the first message.
			if (livesLeft == 1) {
				drawTextAligned(g, "You lose!", 120, 120, titleTextY - 10,
						Graphics.TOP | Graphics.HCENTER, 0);
			} else if (wastedVote) {
				drawTextAligned(g, "Oops! You wasted your vote.", 120, 120,
						titleTextY, Graphics.TOP | Graphics.HCENTER, 0);
			} else if (timedOut) {
				drawTextAligned(g, "Sorry, You ran out of time!", 120, 120,
						titleTextY, Graphics.TOP | Graphics.HCENTER, 0);
			}
			paintSoftKeys(g);
			return;
		case 16:
			paintMenuBackground(g);
			drawImage(g, winnerPortrait, evictedX, evictedY,
					Graphics.TOP | Graphics.LEFT);
			drawTextAligned(g, "CONGRATULATIONS!", 240, 120, titleTextY,
					Graphics.TOP | Graphics.HCENTER, 0);
			drawTextAligned(g, "You have won Bigg Boss 4!!", 120, 120,
					titleTextY + 20, Graphics.TOP | Graphics.HCENTER, 0);
			paintSoftKeys(g);
			break;
		default:
			break;
		}
	}

	private void paintHouse(Graphics g) {

		// Later draws cover earlier ones: background, board and host first, then the status row,
		// scroller and timer, then seats, the avatar and any overlay on top.
		drawImage(g, backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		drawImage(g, boardImage, boardX, boardY, Graphics.TOP
				| Graphics.LEFT);
		drawImage(g, hostImage, hostXs[hostIndex], hostYs[hostIndex],
				Graphics.TOP | Graphics.LEFT);
		drawImage(g, contestantPortraits[currentSelection], selectedX,
				selectedY, Graphics.TOP | Graphics.LEFT);
		// Lives drawn with a trailing X, e.g. "3X ".
		drawTextAligned(g, livesLeft + "X ", 150, 4, selectedY + 6, Graphics.TOP
				| Graphics.LEFT, 1);
		drawImage(g, contestantPortraits[voteOutIndex], voteX, voteY, Graphics.TOP
				| Graphics.LEFT);

		String voteOutName = "Vote Out " + shortNames[voteOutIndex];
		drawTextAligned(g, voteOutName, 150, 135, voteY + 6, Graphics.TOP
				| Graphics.LEFT, 1);

		paintScroller(g);
		paintTimer(g);

		// For each seat i the housemate is housemateIds[i], placed by the current layout; anyone
		// found among the first evictedCount evicted ids also gets the overlay.
		for (int i = 0; i < 16; i = i + 1) {
			boolean isEvicted = false;

			for (int j = 0; j < evictedCount; j = j + 1) {
				if (housemateIds[i] == evictedIds[j]) {
					drawImage(g, contestantPortraits[housemateIds[i]],
							seatX[hostIndex][i], seatY[hostIndex][i], Graphics.TOP
									| Graphics.LEFT);

					drawImage(g, eliminatedOverlay,
							seatX[hostIndex][i], seatY[hostIndex][i], Graphics.TOP | Graphics.LEFT);

					isEvicted = true;

				}
			}

			if (!isEvicted) {
				drawImage(g, contestantPortraits[housemateIds[i]],
						seatX[hostIndex][i], seatY[hostIndex][i], Graphics.TOP | Graphics.LEFT);
			}
		}

		// The avatar appears once the round is active but moves only while a vote is allowed.
		if (!roundOver) {
			if (voteReady) {
				avatar.update(frameTime);
			}
			avatar.paint(g);
		}

		// Week message overlay OR failure/timeout overlay (for first ~25 ticks)
		if (roundTicks < 25) {
			// A wasted vote takes precedence over a timeout, and either replaces the week banner.
			if (wastedVote) {
				drawImage(g, failureIcon, failureX, failureY, Graphics.TOP | Graphics.LEFT);
				drawTextAligned(g, "Oops! You wasted your vote.", 120,
						messageY, messageTextY, Graphics.TOP | Graphics.HCENTER, 1);
			} else if (timedOut) {
				drawImage(g, failureIcon, failureX, failureY, Graphics.TOP | Graphics.LEFT);
				drawTextAligned(g, "Sorry, You ran out of time!", 120,
						messageY, messageTextY, Graphics.TOP | Graphics.HCENTER, 1);
			} else {
				drawImage(g, weekBanner, bannerX, bannerY, Graphics.TOP | Graphics.LEFT);
				drawTextAligned(g, "Week : " + weekNumber, 120, weekTextX, weekTextY,
						Graphics.TOP | Graphics.HCENTER, 1);
			}
		}

		// Counts this paint; on the paint that brings the count to 25 the round becomes active,
		// and voting opens on the following one.
		roundTicks = roundTicks + 1;

		// After 25 ticks, clear error flags and allow voting
		if (roundTicks >= 25) {
			// The first active paint after a failure clears its flag and restarts the house sound.
			if (wastedVote) {
				wastedVote = false;
				playSound(1);
			} else if (timedOut) {
				timedOut = false;
				playSound(1);
			}

			roundOver = false;
		}

		// Allow voting once round is active (ticks > 25)
		if (!roundOver) {
			// Both checks set voteReady after tick 25 when their flag is clear; one is enough
			// while neither flag is set.
			if (!wastedVote && roundTicks > 25) {
				voteReady = true;
			}
		}

		if (!roundOver) {
			if (!timedOut) {

				if (roundTicks > 25) {
					voteReady = true;
				}
			}
		}

		// At zero seconds this sets timedOut and plays the failure sound on every paint until
		// processVoting handles it on the next frame's input pass.
		if (timeLeft <= 0) {
			timedOut = true;
			playSound(3);
		}
	}

	private void paintTimer(Graphics g) {

		String timeStr;
		// Pads one-digit seconds: 7 gives "00:07", 42 gives "00:42".
		if (timeLeft < 10) {
			timeStr = "00:0" + timeLeft;
		} else {
			timeStr = "00:" + timeLeft;
		}

		drawTextAligned(g, timeStr, 120, timerX, timerY, Graphics.TOP | Graphics.LEFT, 1);

		if (!roundOver) {

			// one second every 5 frames
			if (tickCounter % 5 == 0) {

				// Stops at 0; from 60 it reaches 0 on the 296th active paint, since the decrements
				// fall on counter values 0, 5, ..., 295.
				if (timeLeft > 0) {
					timeLeft--;
				}
			}

			// Never reset between rounds, so where a new round falls in the five-paint cycle
			// depends on earlier rounds.
			tickCounter++;
		}
	}

	/**
	 * Fills housemateIds with a random permutation of 0 to range - 1 by redrawing each slot until
	 * it differs from every earlier slot; range must be at least 16 or a later slot can never be
	 * filled and the loop does not end.
	 */
	private static void shuffleHousemates(int range) {

		for (int i = 0; i < housemateIds.length; i++) {
			boolean valid = false;

			while (!valid) {

				int val = random.nextInt();
				// The remainder lies between -(range - 1) and range - 1 and negation folds it into
				// range, e.g. a remainder of -5 becomes 5.
				housemateIds[i] = (val % range);

				if (housemateIds[i] < 0) {

					housemateIds[i] = (housemateIds[i] * -1);
				}


				valid = true;
				for (int j = 0; j < i; j++) {
					if (housemateIds[i] == housemateIds[j]) {
						valid = false;
						break;
					}
				}
			}
		}
	}

	/**
	 * Negative values go through Math.abs; others pass through unchanged.
	 */
	private static int abs(int value) {
		if (value < 0) {
			return Math.abs(value);
		}
		return value;
	}

	/**
	 * Returns a value from min to max inclusive: for 34 and 40 the remainder mod 7 is -6 to 6, its
	 * magnitude 0 to 6, plus 34 gives 34 to 40.
	 */
	private short randomIndexInRange(int min, int max) {
		int raw = random.nextInt();

		raw = raw % (max + 1 - min);

		return (short) (abs(raw) + min);
	}

	/**
	 * Same calculation as randomIndexInRange; for 0 and 4 it yields a layout index 0 to 4 from the
	 * remainder mod 5.
	 */
	private short randomValueInRange(int min, int max) {
		int raw = random.nextInt();

		raw = raw % (max + 1 - min);

		return (short) (abs(raw) + min);
	}

	// endregion Paint Methods

	// region Helpers

	private void paintScroller(Graphics g) {

		String text = scrollText;
		// Moves the text 3 px left on each house paint.
		scrollOffset += SCROLL_SPEED;

		int textWidth = stringWidth(text);

		int clipW = 160;
		// Limits the text to a band 160 px wide starting 4 px above clipY so it cannot spill over
		// the rest of the bottom bar.
		g.setClip(clipX, clipY - 4, clipW, 320);

		// Draw text at calculated X
		drawTextSimple(g, text, 240 - scrollOffset, clipY, 0, 1);

		// Restores the full-screen clip because the seats and overlays are drawn after this.
		g.setClip(0, 0, 240, 320);

		// Restarts once the offset passes 240 plus twice the text width, e.g. a 100 px text
		// restarts after 441 px, which is 147 paints.
		if (scrollOffset > 240 + (textWidth * 2)) {
			scrollOffset = 0;
		}
	}

	/**
	 * Handles house input each frame: it waits out the warm-up, turns a timeout into a lost life
	 * or the lost screen, picks a new target when the round restarts, and judges a vote press
	 * against the seat under the avatar.
	 */
	private void processVoting() {
		// Key handling for vote mode
		pollKeys();

		// merged fire key (select OR fire)
		boolean fireMerged = isFirePressed() || isSelectPressed();

		// During warm-up neither a timeout nor a vote press is processed.
		if (roundOver) {
			return;
		}

		if (timedOut) {

			// On the last life a timeout ends the game with the player's portrait on the lost
			// screen.
			if (livesLeft == 1) {
				scrollCount = 0;
				scrollPos = 0;
				highlightPortrait = contestantImages[selectedContestant];
				wastedVote = false;
				timedOut = false;

				state = 14;
				enterState();
				return;
			} else {

				// Otherwise one life is lost and the round restarts with 60 seconds, a fresh
				// warm-up and new scroller text.
				livesLeft = livesLeft - 1;
				timeLeft = 60;
				roundOver = true;
				voteReady = false;

				// reset the frame counter
				roundTicks = 0;

				// Reroll scroller text
				rangeMin = 34;
				rangeMax = 40;
				randomIndex = randomIndexInRange(rangeMin, rangeMax);
				scrollText = textTable.getText(randomIndex);
				scrollOffset = 0;
			}
		}


		// Reached with roundOver true only from the timeout branch above, since the method
		// returned earlier otherwise.
		if (roundOver) {
			shuffleHousemates(16);

			avatar.setHost(hostIndex);
			avatar.setFacing(0);
			avatar.setMood(0);

			// Select a different housemate for voting (not self, not
			// eliminated)
			boolean valid = false;
			// Picks a target that is neither the player's contestant nor already evicted: a draw
			// is valid only when it is not currentSelection and the scan of evictedIds finds it
			// nowhere.
			do {
				// A draw equal to the player's contestant gets one redraw here; if that is still
				// the player's, valid stays false and the loop draws again.
				voteOutIndex = random.nextInt() % 16;
				if (voteOutIndex < 0) {
					voteOutIndex = voteOutIndex * -1;
				}

				if (voteOutIndex == currentSelection) {

					voteOutIndex = random.nextInt() % 16;
					if (voteOutIndex < 0) {
						voteOutIndex = voteOutIndex * -1;
					}
				}
				if (voteOutIndex != currentSelection) {
					valid = true;
					for (int j = 0; j < evictedCount; j++) {
						if (evictedIds[j] == voteOutIndex) {
							valid = false;
							break;
						}
						// Resets valid after each non-matching entry; a match breaks out with
						// valid false, so the loop repeats only when the target is already
						// evicted.
						valid = true;
					}
				}
			} while (!valid);
		}

		// if fire pressed and voteReady, basically, voting is allowed
		if ((isSelectPressed() || fireMerged) && voteReady) {
			// Cleared so one press is judged per activation; paintHouse reopens voting once the
			// round is active again.
			voteReady = false;

			// Only even avatar frames count as resting on a seat. frame / 2 is the seat index, for
			// example frame 6 is seat 3. An odd frame keeps the previous lastVoteFrame, and the
			// comparison below fails.
			if (avatar.frame % 2 == 0) {

				lastVoteFrame = avatar.frame;
			}


			// The seat index lastVoteFrame / 2 is looked up in housemateIds, so the vote succeeds
			// only if that seat holds the target and the avatar is on an even frame now.
			if (housemateIds[lastVoteFrame / 2] == voteOutIndex
					&& (avatar.frame % 2 == 0)) {

				// Successful elimination
				evictedIds[evictedCount] = voteOutIndex;
				evictedCount++;
				highlightPortrait = contestantImages[voteOutIndex];

				if (evictedCount == 15) {
					winnerPortrait = contestantImages[selectedContestant];
				}

				// Returns at once so voteOutIndex still names the evicted housemate for
				// paintEvicted.
				state = 15;
				enterState();
				return;
			} else {

				// A wrong seat or an odd avatar frame wastes the vote.
				wastedVote = true;
				playSound(3);


				// A wasted vote on the last life goes to the lost screen exactly as a timeout
				// does.
				if (livesLeft == 1) {
					scrollCount = 0;
					scrollPos = 0;
					highlightPortrait = contestantImages[selectedContestant];
					wastedVote = false;
					timedOut = false;

					state = 14;
					enterState();
				} else {
					livesLeft = livesLeft - 1;

					// wastedVote was set just above and this branch does not clear it, so the
					// round restart always runs; unlike a timeout it keeps the current scroller
					// text.
					if (wastedVote) {
						roundOver = true;
						voteReady = false;
						timeLeft = 60;

						// reset the frame counter
						roundTicks = 0;
					}

					if (roundOver) {
						shuffleHousemates(16);

						avatar.setHost(hostIndex);
						avatar.setFacing(0);
						avatar.setMood(0);

						// Select a different housemate for voting (not self, not
						// eliminated)
						boolean valid = false;
						do {
							voteOutIndex = random.nextInt() % 16;
							if (voteOutIndex < 0) {
								voteOutIndex = voteOutIndex * -1;
							}

							if (voteOutIndex == currentSelection) {

								voteOutIndex = random.nextInt() % 16;
								if (voteOutIndex < 0) {
									voteOutIndex = voteOutIndex * -1;
								}
							}
							if (voteOutIndex != currentSelection) {
								valid = true;
								for (int j = 0; j < evictedCount; j++) {
									if (evictedIds[j] == voteOutIndex) {
										valid = false;
										break;
									}
									valid = true;
								}
							}
						} while (!valid);
					}
				}
			}
		}
	}

	/**
	 * Runs one loading step and then asks ResourceLoader to release, once per loading-screen
	 * paint.
	 */
	private void reloadResources() {
		loadScreenImages();
		ResourceLoader.release();
	}

	private void loadScreenImages() {

		// One resource group per step; the order matters because hostIndex, drawn at step 5, is
		// needed by the avatar at step 6 and the host image at step 7.
		switch (loadStep) {
		case 0:
			if (backgroundImage == null) {
				backgroundImage = ResourceLoader
						.loadImage(2049);
			}
			if (boardImage == null) {
				boardImage = ResourceLoader
						.loadImage(2048);
			}
			break;

		case 1:
			if (weekBanner == null) {
				weekBanner = ResourceLoader
						.loadImage(1039);
			}
			break;

		case 2:
			if (failureIcon == null) {
				failureIcon = ResourceLoader
						.loadImage(1038);
			}
			break;

		case 3:

			if (eliminatedOverlay == null) {
				eliminatedOverlay = ResourceLoader
						.loadImage(1030);
			}

			break;

		case 4:
			// Small portraits use resource ids 4096 plus the housemate id.
			for (int i = 0; i < 16; i++) {
				if (contestantPortraits[i] == null) {
					contestantPortraits[i] = ResourceLoader
							.loadImage(4096 + i);
				}
			}
			break;

		case 5:
			// Range 0 to 4 matches the five rows of the seat tables and the five host positions.
			hostIndex = randomValueInRange(0, 4);
			break;

		case 6:
			// The frames are attached to the sheet both before and after ResourceLoader.release,
			// so the sheet ends up holding the frames loaded here.
			Frame[] avatarFrames = ResourceLoader
					.loadFrames(1028);

			SpriteSheet avatarSheet = ResourceLoader
					.loadSheet(1024);
			avatarSheet.frames = avatarFrames;
			ResourceLoader.release();

			avatarSheet.frames = avatarFrames;


			// A new avatar is built on every load, facing 0 and mood 0 for the chosen host.
			avatar = new Avatar();
			avatar.sheet = avatarSheet;
			avatar.setHost(hostIndex);
			avatar.setFacing(0);
			avatar.setMood(0);

			break;

		case 7:

			if (hostImage == null) {
				// Host images use ids 2053 to 2057, one per layout.
				hostImage = ResourceLoader
						.loadImage(2053 + hostIndex);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Drops every house image and the avatar, so the next house entry has to pass through the
	 * loading screen again.
	 */
	private void releaseImages() {
		backgroundImage = null;
		boardImage = null;
		hostImage = null;
		avatar = null;
		eliminatedOverlay = null;
		failureIcon = null;
		weekBanner = null;

		for (int i = 0; i < 16; i++) {
			contestantPortraits[i] = null;
		}
	}

	private void releaseAll() {
		releaseImages();
	}

	/**
	 * State machine router.
	 */
	private void processInput() {
		// Fire also counts as the left soft key; every handler reads these snapshots rather than
		// the keys directly.
		boolean softLeft = isSoftLeftPressed() || isFirePressed();
		boolean softRight = isSoftRightPressed();
		boolean dirUp = isUpPressed();
		boolean dirDown = isDownPressed();
		boolean dirLeft = isLeftPressed();
		boolean dirRight = isRightPressed();

		switch (state) {
		// region case 1: sound prompt
		case 1:
			// Left answers yes and right no to sound; either way the title screen follows.
			if (softLeft) {

				soundEnabled = true;
				state = 2;
				enterState();
				break;
			}
			if (softRight) {

				soundEnabled = false;
				state = 2;
				enterState();
				break;
			}
			break;
		// endregion

		// region case 2: title screen
		case 2:
			if (softLeft) {

				state = 3;
				enterState();
			}

			break;
		// endregion


		// region case 3: main menu
		case 3: {
			// Up and Down wrap around: with six rows, Up from row 0 goes to row 5 and Down from
			// row 5 goes to row 0.
			if (dirUp && !inputLocked) {

				if (menuSelection > 0) {
					menuSelection--;
				} else {

					menuSelection = (lastMenuIndex - firstMenuIndex);

				}
			} else if (dirDown && !inputLocked) {

				if (menuSelection < (lastMenuIndex - firstMenuIndex)) {
					menuSelection++;
				} else {
					menuSelection = 0;
				}
			} else if (softLeft && !inputLocked) {

				scrollCount = 0;
				scrollPos = 0;
				// Adding 15, the main menu's firstMenuIndex, turns the row into its text index, so
				// each case number is a row's label index.
				switch ((menuSelection + 15)) {
				// new game
				case 15:

					// A new game restores three lives before contestant select.
					livesLeft = 3;
					state = 8;
					enterState();
					break;

				case 16:

					state = 4;
					enterState();

					break;

				case 17:
					// toggle sound setting
					soundEnabled = !soundEnabled;
					// Sound toggles in place and the menu stays open.
					break;

				case 18:
					state = 5;
					enterState();

					break;

				case 19:
					state = 6;
					enterState();

					break;

				// exit confirm
				case 20:
					state = 7;
					enterState();
					break;
				default:
					break;
				}
				break;
			}
		}
		break;
		// endregion

		// region case 4: text screen
		case 4:
			// Each help screen returns to the main menu with the right soft key, resetting its
			// text scroll.
			if (softRight) {

				scrollCount = 0;
				scrollPos = 0;
				state = 3;
				enterState();
			}
			break;
		// endregion

		// region case 5: text screen
		case 5:
			if (softRight) {

				scrollCount = 0;
				scrollPos = 0;
				state = 3;
				enterState();
			}
			break;
		// endregion

		// region case 6: text screen
		case 6:
			if (softRight) {

				scrollCount = 0;
				scrollPos = 0;
				state = 3;
				enterState();
			}
			break;
		// endregion

		// region case 7: exit confirm
		case 7:
			// Left confirms exit through setScreen(3); right returns to the main menu.
			if (softLeft) {
				setScreen(3);
			} else if (softRight) {

				state = 3;
				enterState();
			}
			break;
		// endregion

		// region case 8: contestant select
		case 8:
			// Confirming fixes the player's contestant, clears the evicted list and picks a first
			// target other than the player.
			if (softLeft) {

				currentSelection = selectedContestant;

				for (int i = 0; i < 16; i++) {
					evictedIds[i] = -1;
				}
				evictedCount = 0;

				do {
					voteOutIndex = random.nextInt() % 16;
					if (voteOutIndex < 0) {
						voteOutIndex = voteOutIndex * -1;
					}
				} while (voteOutIndex == currentSelection);

				scrollCount = 0;
				scrollPos = 0;
				state = 9;
				enterState();
			}
			// Going back drops the large portraits, which enterState(8) reloads the next time this
			// screen is entered.
			if (softRight) {

				for (int i = 0; i < 16; i++) {

					contestantImages[i] = null;
				}
				scrollCount = 0;
				scrollPos = 0;
				highlightPortrait = null;

				state = 3;
				enterState();
			}

			// select the previous contestant
			if (dirLeft) {

				// Browsing wraps through unlockedIndices.length, so Left from 0 gives 15, and
				// scrolling resets so the new description starts at its top.
				int newIdx = selectedContestant - 1;

				if (newIdx < 0) {
					newIdx = unlockedIndices.length - 1;
				}
				selectedContestant = newIdx;
				scrollCount = 0;
				scrollPos = 0;
			}
			// select the following contestant
			if (dirRight) {

				int newIdx = selectedContestant + 1;
				if (newIdx >= unlockedIndices.length) {

					newIdx = 0;
				}
				selectedContestant = newIdx;
				scrollCount = 0;
				scrollPos = 0;
			}
			break;
		// endregion

		// region case 9: welcome message
		case 9:
			// Left moves on to loading; right returns to select, which reallocates the large
			// portraits and resets the browsed contestant to 0.
			if (softLeft) {

				scrollCount = 0;
				scrollPos = 0;
				state = 10;
				enterState();
			}
			if (softRight) {

				scrollCount = 0;
				scrollPos = 0;
				state = 8;
				enterState();
			}
			break;
		// endregion

		// region case 11: house
		case 11:
			// Votes are processed before the right soft key is checked, so both can take effect in
			// the same frame.
			processVoting();

			if (softRight) {

				scrollCount = 0;
				scrollPos = 0;
				state = 12;
				setFrameTime(100);
				setRepeatDelay(1000);
				enterState();
				break;
			}

			break;
		// endregion

		// region case 12: in-game menu
		case 12: {
			if (dirUp && !inputLocked) {

				if (menuSelection > 0) {
					menuSelection--;
				} else {

					menuSelection = (lastMenuIndex - firstMenuIndex);

				}
			} else if (dirDown && !inputLocked) {

				if (menuSelection < (lastMenuIndex - firstMenuIndex)) {
					menuSelection++;
				} else {
					menuSelection = 0;
				}
			}
			if (softLeft && !inputLocked) {

				// Adding 25, the in-game menu's firstMenuIndex, yields the row's text index.
				switch ((menuSelection + 25)) {
				// back to the game
				case 25:

					// Resuming skips enterState, so the timer, seats and target keep their values;
					// only the menu images are released and the soft keys set directly.
					releaseMenuImages();
					state = 11;
					leftSoftKeyText = -1;
					rightSoftKeyText = 6;
					// Comes after state is set to 11 because playSound does nothing in state 12.
					playSound(1);
					break;

				case 26:

					soundEnabled = !soundEnabled;
					break;

				default:
					break;
				}
			}

			if (softRight) {
				scrollCount = 0;
				scrollPos = 0;
				setFrameTime(100);
				setRepeatDelay(1000);
				state = 13;
				enterState();
				break;
			}

		}
		break;
		// endregion

		// region case 13: quit to main menu confirm

		case 13:
			// Quitting clears the game's large images and flags, releases the house images and
			// returns to the main menu; right goes back to the in-game menu.
			if (softLeft) {

				for (int i = 0; i < 16; i++) {
					contestantImages[i] = null;
				}
				highlightPortrait = null;
				wastedVote = false;
				timedOut = false;

				releaseAll();
				state = 3;
				enterState();
			} else if (softRight) {

				state = 12;
				enterState();
			}
			break;
		// endregion

		// region case 14: game lost
		case 14:
			if (softLeft) {

				// Leaving the lost screen drops its portraits and returns to the main menu.
				scrollCount = 0;
				scrollPos = 0;
				highlightPortrait = null;
				evictedPortrait = null;
				for (int i = 0; i < 16; i++) {
					contestantImages[i] = null;
				}

				state = 3;
				enterState();
			}
			break;
		// endregion

		// region case 15: housemate evicted
		case 15:
			if (softLeft) {

				// After the 15th eviction the winner screen follows; otherwise the next week
				// starts.
				if (evictedCount == 15) {
					scrollCount = 0;
					scrollPos = 0;
					highlightPortrait = null;
					evictedPortrait = null;
					state = 16;
					enterState();

				} else {

					weekNumber = weekNumber + 1;
					// Reroll scroller text
					rangeMin = 34;
					rangeMax = 40;
					randomIndex = randomIndexInRange(rangeMin, rangeMax);
					scrollText = textTable.getText(randomIndex);
					scrollOffset = 0;

					// reset round
					roundOver = true;
					roundTicks = 0;
					highlightPortrait = null;
					evictedPortrait = null;

					// Assign next week's housemate for eviction (not eliminated
					// & not currentSelection)
					boolean valid = false;
					// valid only becomes true inside the evicted scan, which relies on
					// evictedCount being at least 1; reaching this screen always recorded an
					// eviction first.
					do {
						voteOutIndex = random.nextInt() % 16;
						if (voteOutIndex < 0) {
							voteOutIndex = voteOutIndex * -1;
						}

						if (voteOutIndex != currentSelection) {

							for (int j = 0; j < evictedCount; j++) {
								if (evictedIds[j] == voteOutIndex) {
									valid = false;
									break;
								}
								valid = true;
							}
						}
					} while (!valid);
					scrollCount = 0;
					scrollPos = 0;
					// enterState(11) resets the timer to 60, reshuffles the seats and resets the
					// avatar for the new week.
					state = 11;
					enterState();
				}

			}
			break;
		// endregion

		// region case 16: winner
		case 16:
			if (softLeft) {

				// Leaving the winner screen drops the large portraits and returns to the main
				// menu.
				scrollCount = 0;
				scrollPos = 0;
				winnerPortrait = null;
				for (int i = 0; i < 16; i++) {
					contestantImages[i] = null;
				}
				state = 3;
				enterState();
			}
			break;
		// endregion

			default:
				break;
		}
	}

	/**
	 * Applies entry settings for the state just assigned: shared labels and menu ranges are reset
	 * first, then each case sets its own labels and loads or frees what its screen needs.
	 */
	private void enterState() {

		// reset the repeating timer speed
		setFrameTime(100);
		setRepeatDelay(1000);

		// Only the house clears the left label here; every other case sets its own.
		if (state == 11)// 11
		{
			leftSoftKeyText = -1;
		}

		// resetting the interface
		rightSoftKeyText = -1;
		titleTextIndex = -1;
		titleTextY = -1;

		// resetting the menu related variables
		firstMenuIndex = -1;
		lastMenuIndex = -1;
		menuStartY = -1;
		// Sound stops on every change; screens that want sound start it in their case below.
		stopMusic();
		switch (state) {

		// region case 1: sound prompt
		case 1:

			leftSoftKeyText = 13;
			rightSoftKeyText = 14;
			titleTextIndex = 0;
			titleTextY = 150;
			return;
		// endregion

		// region case 2: title screen
		case 2:

			leftSoftKeyText = 7;
			rightSoftKeyText = -1;

			playSound(0);
			return;

		// endregion


		// region case 3: main menu
		case 3:
			// Released from the title screen
			titleScreen = null;
			// reset to default
			roundOver = true;
			// Returning to the main menu resets the round flags and week so the next game starts
			// at week 1.
			roundTicks = 0;
			weekNumber = 1;

			loadMenuImages();

			leftSoftKeyText = 4;
			rightSoftKeyText = -1;
				// menu : main
				firstMenuIndex = 15;
				// Main menu rows are text 15 to 20 with the first row at y 95.
				lastMenuIndex = 20;
				menuStartY = 95;
				menuSelection = 0;
				return;
		// endregion

		// region case 4: text screen
		case 4:

			leftSoftKeyText = -1;
			rightSoftKeyText = 11;
			titleTextIndex = 16;
			titleTextY = 85;
			menuSelection = 0;
			return;
		// endregion

		// region case 5: text screen
		case 5:

			leftSoftKeyText = -1;
			rightSoftKeyText = 11;
			titleTextIndex = 18;
			titleTextY = 85;
			menuSelection = 0;
			return;
		// endregion

		// region case 6: text screen
		case 6:

			leftSoftKeyText = -1;
			rightSoftKeyText = 11;
			titleTextIndex = 19;
			titleTextY = 85;
			menuSelection = 0;
			return;
		// endregion

		// region case 7: exit confirm
		case 7:

			leftSoftKeyText = 13;
			rightSoftKeyText = 14;
			titleTextIndex = 1;
			titleTextY = 150;
			return;
		// endregion

		// region case 8: contestant select
		case 8:

			// A new array on every entry; each large portrait comes from resource id 5121 plus the
			// housemate id.
			contestantImages = new Image[16];
			for (int i = 0; i < 16; i++) {
				if (contestantImages[i] == null) {
					contestantImages[i] = ResourceLoader
							.loadImage(5121 + i);
				}
			}

			// Browsing restarts at contestant 0 each time, including when coming back from the
			// welcome screen.
			selectedContestant = 0;
			leftSoftKeyText = 4;
			rightSoftKeyText = 11;
			titleTextIndex = 16;
			titleTextY = 85;
			menuSelection = 0;
			return;
		// endregion

		// region case 9: welcome message
		case 9:

			leftSoftKeyText = 4;
			rightSoftKeyText = 11;
			titleTextIndex = 18;
			titleTextY = 85;
			menuSelection = 0;
			return;
		// endregion


		// region case 10: loading
		case 10:

			leftSoftKeyText = -1;
			rightSoftKeyText = -1;
			titleTextY = 160;
			// Restarts loading at step 0 so every house resource is checked again.
			loadStep = 0;

			return;
		// endregion

		// region case 11: house
		case 11:
			// Entering the house gives 60 seconds, new seats and a reset avatar, which must
			// already exist from loading step 6.
			timeLeft = 60;

			shuffleHousemates(16);

			avatar.setHost(hostIndex);
			avatar.setFacing(0);
			avatar.setMood(0);
			// Menu images are not painted in the house, so they are freed until the in-game menu
			// reloads them.
			releaseMenuImages();
			playSound(1);
			return;
		// endregion

		// region case 12: in-game menu
		case 12:
			// In-game menu rows are text 25 and 26, with the first row at y 136.
			loadMenuImages();

			leftSoftKeyText = 4;
			rightSoftKeyText = 5;
			firstMenuIndex = 25;
			lastMenuIndex = 26;
			menuStartY = 136;
			menuSelection = 0;
			return;
		// endregion

		// region case 13: quit to main menu confirm
		case 13:

			leftSoftKeyText = 13;
			rightSoftKeyText = 14;
			titleTextIndex = 3;
			titleTextY = 150;
			// Ends with break rather than return, which has the same effect here.
			break;
		// endregion

		// region case 14: game lost
		case 14:
			// The eviction mark, id 5120, is shared by the lost and evicted screens and loaded
			// only when missing.
			if (evictedPortrait == null)
				evictedPortrait = ResourceLoader
						.loadImage(5120);
			playSound(3);
			// A loss frees the house images, so the next game reloads them through the loading
			// screen.
			releaseAll();

			loadMenuImages();

			leftSoftKeyText = 7;
			rightSoftKeyText = -1;
			titleTextY = 220;


			return;
		// endregion

		// region case 15: housemate evicted
		case 15:
			// Eviction keeps the house images so the next week can return to the house without
			// loading.
			if (evictedPortrait == null)
				evictedPortrait = ResourceLoader
						.loadImage(5120);
			playSound(2);

			loadMenuImages();

			leftSoftKeyText = 7;
			rightSoftKeyText = -1;
			titleTextY = 200;
			return;
		// endregion

		// region case 16: winner
		case 16:

			// The winner screen frees the house images as a loss does.
			releaseAll();

			loadMenuImages();

			leftSoftKeyText = 7;
			rightSoftKeyText = -1;
			titleTextY = 210;

			playSound(4);
			return;
		// endregion

		default:
			break;
		}
	}

	private void repaintCanvas() {
		flushScreen();
	}

	// endregion Helpers

	// region Input Helpers

	private boolean isSelectPressed() {

		// Code 8 is also what isFirePressed checks, so fire counts as select too.
		return isKeyPressed((byte)21) || isKeyPressed((byte)8);
	}

	private boolean isUpPressed() {
		return isKeyPressed((byte)1);
	}

	private boolean isDownPressed() {
		return isKeyPressed((byte)6);
	}

	private boolean isLeftPressed() {
		return isKeyPressed((byte)2);
	}

	private boolean isRightPressed() {
		return isKeyPressed((byte)5);
	}

	private boolean isSoftLeftPressed() {
		return isKeyPressed((byte)27);
	}

	private boolean isSoftRightPressed() {
		return isKeyPressed((byte)29);
	}

	private boolean isFirePressed() {
		return isKeyPressed((byte)8);
	}

	/**
	 * Wraps text textIndex to textWidth in the large font and draws it inside a clip starting at
	 * startY, using scrollPos and scrollCount from update for scrolling.
	 */
	private void drawTextBox(Graphics g, int textIndex, int startY,
			int textWidth, int clipHeight) {

		textScroller.setText(largeFont, textTable
				.getText(textIndex), textWidth);
		// Unscrolled text starts 2 px below the box top; once scrolled, update owns scrollPos.
		if (scrollCount == 0) {
			scrollPos = startY + 2;
		}

		// Rounds the visible height down to whole lines, e.g. clipHeight 130 with 12 px lines
		// shows 10 lines in 120 px.
		int clipVisible = (clipHeight / textScroller.getLineHeight())
				* textScroller.getLineHeight();

		pollKeys();

		this.clipHeight = clipHeight;

		g.setClip(0, startY, 240, clipVisible);
		// Centred on x 120 and drawn 3 px above scrollPos.
		textScroller.draw(g, 120 - (textScroller.width / 2), scrollPos - 3,
				Graphics.TOP | Graphics.HCENTER);
		g.setClip(0, 0, 240, 320);

		// Saved for update, which compares them with scrollCount to decide whether Down may
		// scroll.
		textLines = textScroller.getLineCount();
		visibleLines = clipHeight / textScroller.getLineHeight();

		// The contestant select screen puts its arrows 3 px below the box; other screens put them
		// 25 px below.
		if (textLines > visibleLines + scrollCount) {
			if (state == 8) {
				drawImage(g, scrollDownIcon, 118, startY + clipHeight + 3,
						Graphics.TOP | Graphics.RIGHT);

			} else {
				drawImage(g, scrollDownIcon, 118, startY + clipHeight + 25,
						Graphics.TOP | Graphics.RIGHT);
			}
		}
		if (scrollCount > 0) {
			if (state == 8) {
				drawImage(g, scrollUpIcon, 128, startY + clipHeight + 3,
						Graphics.TOP | Graphics.RIGHT);

			} else {
				drawImage(g, scrollUpIcon, 128, startY + clipHeight + 25,
						Graphics.TOP | Graphics.RIGHT);
			}
		}
	}

	/**
	 * Wraps text to width with the small font for fontType 0 or the large font for 1; any other
	 * value draws whatever text the scroller last held.
	 */
	private void drawTextAligned(Graphics g, String text, int width, int x,
			int y, int flags, int fontType) {
		BitmapFont font;
		switch (fontType) {
		case 0:

			font = smallFont;
			textScroller.setText(font, text, width);
			break;

		case 1:

			font = largeFont;
			textScroller.setText(font, text, width);
			break;
		default:

			break;
		}
		int drawX;
		// Centred text is shifted left by half its wrapped width, e.g. a 100 px block at x 120
		// starts at 70.
		if (flags == (Graphics.TOP | Graphics.HCENTER)) { // 17
			// Centre alignment: center the text block
			drawX = x - (textScroller.width / 2);
		} else {
			// Left alignment: x is already the left edge
			drawX = x;
		}
		textScroller.draw(g, drawX, y, flags);
	}

	/**
	 * Draws a single unwrapped string; fontType 0 is small, 1 is large, anything else draws
	 * nothing.
	 */
	private void drawTextSimple(Graphics g, String text, int x, int y,
			int flags, int fontType) {
		// region case 0: smallFont
		switch (fontType) {
		case 0:

			smallFont.drawString(g, text, x, y, flags);
			return;
		// endregion

		// region case 1: largeFont
		case 1:

			largeFont.drawString(g, text, x, y, flags);

			break;
		// endregion
		default:
			break;
		}
	}

	/**
	 * Used on every screen change and before each new sound, so only one sound plays at a time.
	 */
	private static void stopMusic() {
		soundPlayer.stop();
	}

	/**
	 * Nothing plays on the in-game menu or with sound off; otherwise the current sound is stopped
	 * and the player reactivated before sfxId starts.
	 */
	private void playSound(int sfxId) {
		if (state == 12) {
			return;
		}
		if (soundEnabled) {
			stopMusic();
			soundPlayer.setActive(true);
			soundPlayer.play(sfxId);
		}
	}

	// endregion Input Helpers
}
