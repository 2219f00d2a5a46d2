import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Lays a text out in lines no wider than a given width, breaking at spaces, and draws the block. */
public final class TextScroller {

	/** The widest line of the text last set. */
	public int width;

	private BitmapFont font;

	private final Vector lines = new Vector();

	/** Lays out text for the given canvas. */
	public TextScroller(GameCanvas canvas) {
	}

	public void setText(BitmapFont font, String text, int maxWidth) {
		this.font = font;
		lines.removeAllElements();
		width = 0;
		String line = "";
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && font.stringWidth(joined) > maxWidth) {
				addLine(line);
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		addLine(line);
	}

	private void addLine(String line) {
		lines.addElement(line);
		width = Math.max(width, font.stringWidth(line));
	}

	public int getLineHeight() {
		return font.getHeight();
	}

	public int getLineCount() {
		return lines.size();
	}

	/** Draws the lines downward from y; x is the block's left edge; HCENTER centres each line in it. */
	public void draw(Graphics g, int x, int y, int anchor) {
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int lineX = x;
			if ((anchor & Graphics.HCENTER) != 0) {
				lineX += (width - font.stringWidth(line)) / 2;
			}
			font.drawString(g, line, lineX, y + i * getLineHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}
}
