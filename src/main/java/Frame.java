import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** One frame of a frame set: an image and the rectangle of it that is drawn. */
public final class Frame {

	public final Image image;

	public final int x;

	public final int y;

	public final int width;

	public final int height;

	public Frame(Image image, int x, int y, int width, int height) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Draws the rectangle with its top left corner at (dx, dy). */
	public void draw(Graphics g, int dx, int dy) {
		g.drawRegion(image, x, y, width, height, Sprite.TRANS_NONE, dx, dy,
				Graphics.TOP | Graphics.LEFT);
	}
}
