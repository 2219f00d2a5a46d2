import javax.microedition.lcdui.Graphics;

/**
 * A font drawn from a frame set: frame i is the glyph of the character 32 + i, through the printable
 * ASCII. A glyph's frame is as wide as the character advances and as tall as a line.
 */
public final class BitmapFont {

	private static final int FIRST_CHAR = 32;

	/** The first font loaded: the one GameCanvas.stringWidth measures with. */
	static BitmapFont defaultFont;

	private final Frame[] glyphs;

	private BitmapFont(Frame[] glyphs) {
		this.glyphs = glyphs;
	}

	public static BitmapFont load(Frame[] glyphs) {
		BitmapFont font = new BitmapFont(glyphs);
		if (defaultFont == null) {
			defaultFont = font;
		}
		return font;
	}

	private Frame glyph(char c) {
		int i = c - FIRST_CHAR;
		return glyphs[i >= 0 && i < glyphs.length ? i : '?' - FIRST_CHAR];
	}

	public int getHeight() {
		return glyphs[0].height;
	}

	public int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += glyph(text.charAt(i)).width;
		}
		return width;
	}

	/** Draws text from its top at y; x is its left edge, centre or right edge as the anchor says. */
	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= stringWidth(text) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= stringWidth(text);
		}
		for (int i = 0; i < text.length(); i++) {
			Frame glyph = glyph(text.charAt(i));
			glyph.draw(g, x, y);
			x += glyph.width;
		}
	}
}
