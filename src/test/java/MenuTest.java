/*
 * Drives the menus through the Phone helper and checks the game's static fields, then tests the
 * font and the text scroller directly by drawing into off-screen images and measuring their dark
 * pixels. The class setup answers No at the start prompt, so sound stays off here. Each menu test
 * starts from the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu, the information screens, the choice of contestant, the welcome; the text rules. */
public class MenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// The prompt, state 1, must come within 40 frames.
		assertTrue(Phone.reach(1, 40));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("No at the prompt goes on to the title", 2, BigBossGame.state);
		assertFalse("and turns sound off", BigBossGame.soundEnabled);
		assertEquals("so no title music", -1, Phone.sound().playing);
	}

	@Test
	public void mainMenuRowsWrapAndAreLabelled() {
		Phone.toMainMenu();
		// The menu has six rows, 0 to 5, wrapping both ways.
		Phone.press(Phone.UP);
		assertEquals("up from the top wraps to exit", 5, BigBossGame.menuSelection);
		Phone.press(Phone.DOWN);
		assertEquals("down from the bottom wraps to new game", 0, BigBossGame.menuSelection);
		TextTable texts = new TextTable(2058);
		for (int i = BigBossGame.firstMenuIndex; i <= BigBossGame.lastMenuIndex; i++) {
			assertTrue(texts.getText(i).length() > 0);
		}
		assertEquals("Select", texts.getText(BigBossGame.leftSoftKeyText));
	}

	@Test
	public void informationScreensScrollALineAtATimeAndGoBack() {
		// Count of DOWN presses from row 0; entry i opens state 4 + i, e.g. row 3 opens state 5.
		int[] rows = { 1, 3, 4 };
		for (int r = 0; r < rows.length; r++) {
			Phone.toMainMenu();
			for (int i = 0; i < rows[r]; i++) {
				Phone.press(Phone.DOWN);
			}
			Phone.press(Phone.FIRE);
			assertEquals(4 + r, BigBossGame.state);
			Phone.frames(1);
			int top = BigBossGame.scrollPos;
			assertTrue("more lies below: the down arrow shows",
					BigBossGame.textLines > BigBossGame.visibleLines);
			Phone.press(Phone.DOWN);
			assertEquals(1, BigBossGame.scrollCount);
			// One DOWN moves the text up by one line, the height of the first frame of resource
			// 1025, which the font tests load as the font.
			assertEquals("one line up", top - ResourceLoader.loadFrames(1025)[0].height,
					BigBossGame.scrollPos);
			// Twenty presses exceed the text; the count stops at textLines - visibleLines, e.g. 12
			// lines with 8 showing stop at 4, and UP then gives 3.
			for (int i = 0; i < 20; i++) {
				Phone.press(Phone.DOWN);
			}
			assertEquals("it stops at the last line", BigBossGame.textLines - BigBossGame.visibleLines,
					BigBossGame.scrollCount);
			Phone.press(Phone.UP);
			assertEquals(BigBossGame.textLines - BigBossGame.visibleLines - 1, BigBossGame.scrollCount);
			Phone.press(Phone.SOFT_RIGHT);
			assertEquals(3, BigBossGame.state);
		}
	}

	@Test
	public void chooseAContestantThenTheWelcome() {
		Phone.toMainMenu();
		Phone.press(Phone.FIRE);
		assertEquals(8, BigBossGame.state);
		// From contestant 0 LEFT wraps to 15; two RIGHTs then give 0 and 1.
		Phone.press(Phone.LEFT);
		assertEquals("left from the first wraps to the last", 15, BigBossGame.selectedContestant);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		assertEquals(1, BigBossGame.selectedContestant);
		Phone.press(Phone.DOWN);
		assertEquals("the description scrolls", 1, BigBossGame.scrollCount);
		Phone.press(Phone.RIGHT);
		assertEquals("a new housemate starts at the top", 0, BigBossGame.scrollCount);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, BigBossGame.state);

		Phone.press(Phone.FIRE);
		// Reopened, the choice starts at the first housemate again, since one RIGHT here yields
		// currentSelection 1.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("select goes to the welcome", 9, BigBossGame.state);
		assertEquals(1, BigBossGame.currentSelection);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("back returns to the choice", 8, BigBossGame.state);
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("select goes on to loading", 10, BigBossGame.state);
	}

	@Test
	public void textWrapsAtSpacesWithinTheWidth() {
		BitmapFont font = BitmapFont.load(ResourceLoader.loadFrames(1025));
		TextScroller scroller = new TextScroller(Phone.game);
		// A width of exactly "aaa bbb" breaks "aaa bbb ccc" before ccc, and the scroller's width
		// becomes that widest line.
		int twoWords = font.stringWidth("aaa bbb");
		scroller.setText(font, "aaa bbb ccc", twoWords);
		assertEquals(2, scroller.getLineCount());
		assertEquals(twoWords, scroller.width);
		// Only "word" fits, so the long word takes a line alone: "a", the long word and "b" make
		// three.
		scroller.setText(font, "a wordwiderthanthewidth b", font.stringWidth("word"));
		assertEquals("a word wider than the width has a line of its own", 3, scroller.getLineCount());
	}

	@Test
	public void anchorsPlaceTheText() {
		BitmapFont font = BitmapFont.load(ResourceLoader.loadFrames(1025));
		int w = font.stringWidth("MM");
		// "MM" is drawn at x 100: LEFT ink must start at or after 100, HCENTER stay within half
		// its width either side, RIGHT end before 100.
		int[] left = ink(font, "MM", 100, Graphics.TOP | Graphics.LEFT);
		int[] centre = ink(font, "MM", 100, Graphics.TOP | Graphics.HCENTER);
		int[] right = ink(font, "MM", 100, Graphics.TOP | Graphics.RIGHT);
		assertTrue(left[0] >= 100 && left[1] < 100 + w);
		assertTrue(centre[0] >= 100 - w / 2 && centre[1] < 100 + w / 2);
		assertTrue(right[0] >= 100 - w && right[1] < 100);

		TextScroller scroller = new TextScroller(Phone.game);
		// "MMMM" fills the width, so "M" wraps to a second line, taken as rows 15 to 29.
		scroller.setText(font, "MMMM M", font.stringWidth("MMMM"));
		Image image = Image.createImage(240, 40);
		scroller.draw(image.getGraphics(), 0, 0, Graphics.TOP | Graphics.HCENTER);
		int[] second = inkRange(image, 15, 30);
		// If "MMMM" were 40 pixels and "M" 10, the second line's ink must start at 15 or more.
		assertTrue("the short line is centred in the block",
				second[0] >= (font.stringWidth("MMMM") - font.stringWidth("M")) / 2);
	}

	@Test
	public void aMissingResourceLoadsAsNull() {
		// Each loader returns null for an absent id instead of throwing.
		assertNull(ResourceLoader.loadImage(9999));
		assertNull(ResourceLoader.loadFrames(9999));
		assertNull(ResourceLoader.loadSheet(9999));
	}

	private static int[] ink(BitmapFont font, String text, int x, int anchor) {
		Image image = Image.createImage(240, 20);
		font.drawString(image.getGraphics(), text, x, 0, anchor);
		return inkRange(image, 0, 20);
	}

	/** Leftmost and rightmost columns with dark pixels between rows top and bottom. */
	private static int[] inkRange(Image image, int top, int bottom) {
		int[] rgb = new int[240];
		// Starts past both ends, so an image without ink returns 240 and -1.
		int[] range = { 240, -1 };
		for (int y = top; y < bottom; y++) {
			image.getRGB(rgb, 0, 240, 0, y, 240, 1);
			for (int x = 0; x < 240; x++) {
				// A pixel is ink when its blue byte is below 0x80; a new mutable MIDP image starts
				// white, so untouched pixels never count.
				if ((rgb[x] & 0xFF) < 0x80) {
					range[0] = Math.min(range[0], x);
					range[1] = Math.max(range[1], x);
				}
			}
		}
		return range;
	}
}
