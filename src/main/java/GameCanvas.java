import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's frame: a full-screen canvas with a frame loop, key state read once a frame, and the
 * drawing helpers the game uses.
 */
public abstract class GameCanvas extends Canvas implements Runnable {

	/** Key numbers: the number keys 0..9 read as 16..25, the soft keys as 27 and 29. */
	private static final int KEY_NUMBERS = 16;

	private static final int KEY_SOFT_LEFT = 27;

	private static final int KEY_SOFT_RIGHT = 29;

	private static final int KEY_COUNT = 32;

	/** setScreen(SCREEN_EXIT) closes the application. */
	private static final int SCREEN_EXIT = 3;

	private final MIDlet parent;

	/** Milliseconds a frame lasts; update reads it as the time that went by since the last frame. */
	protected int frameTime = 100;

	private int repeatDelay;

	private volatile Thread thread;

	/**
	 * True from the end of onEvent(0) until the application closes: before and after, nothing is
	 * painted and no event is passed on.
	 */
	volatile boolean ready;

	private Thread painter;

	private int frameCount;

	private int polledFrame = -1;

	private final boolean[] arrived = new boolean[KEY_COUNT];

	private final boolean[] held = new boolean[KEY_COUNT];

	private final long[] repeatAt = new long[KEY_COUNT];

	private final boolean[] pressed = new boolean[KEY_COUNT];

	protected GameCanvas(MIDlet parent) {
		this.parent = parent;
		setFullScreenMode(true);
	}

	/** Runs one frame of the game; the loop calls it every frameTime ms. */
	public abstract void update();

	/** Paints the current frame. */
	public abstract void paintScreen(Graphics g);

	/** 0 once at start, 1 when the canvas is hidden, 5 when it is shown again. */
	public void onEvent(int event) {
		if (event == 0) {
			ready = true;
		} else if (event == 1) {
			// keys held while hidden are never released to this canvas
			synchronized (this) {
				for (int i = 0; i < KEY_COUNT; i++) {
					held[i] = false;
					arrived[i] = false;
				}
			}
		}
	}

	/** Sets the frame loop going; onEvent(0) runs before the first frame. */
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/** Stops the frame loop after the frame it is in. */
	public void stop() {
		thread = null;
	}

	public void run() {
		if (!ready) {
			onEvent(0);
		}
		while (thread == Thread.currentThread()) {
			long begin = System.currentTimeMillis();
			nextFrame();
			long rest = frameTime - (System.currentTimeMillis() - begin);
			try {
				Thread.sleep(rest > 1 ? rest : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One frame: key presses that come in from now on belong to it. */
	void nextFrame() {
		frameCount++;
		update();
	}

	public void setFrameTime(int ms) {
		frameTime = ms;
	}

	public void setRepeatDelay(int ms) {
		repeatDelay = ms;
	}

	protected void keyPressed(int keyCode) {
		int key = toKey(keyCode);
		synchronized (this) {
			if (key > 0 && key < KEY_COUNT && !held[key]) {
				held[key] = true;
				arrived[key] = true;
				repeatAt[key] = System.currentTimeMillis() + repeatDelay;
			}
		}
	}

	protected void keyReleased(int keyCode) {
		int key = toKey(keyCode);
		synchronized (this) {
			if (key > 0 && key < KEY_COUNT) {
				held[key] = false;
			}
		}
	}

	private int toKey(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - KEY_NUM0 + KEY_NUMBERS;
		}
		if (keyCode == -6) {
			return KEY_SOFT_LEFT;
		}
		if (keyCode == -7) {
			return KEY_SOFT_RIGHT;
		}
		return getGameAction(keyCode);
	}

	/**
	 * Takes in the presses that arrived since the last frame, and a held key once its repeat delay
	 * has passed. Further calls in the same frame change nothing.
	 */
	public synchronized void pollKeys() {
		if (polledFrame == frameCount) {
			return;
		}
		polledFrame = frameCount;
		long now = System.currentTimeMillis();
		for (int i = 0; i < KEY_COUNT; i++) {
			boolean repeat = held[i] && repeatDelay > 0 && now >= repeatAt[i];
			if (repeat) {
				repeatAt[i] = now + repeatDelay;
			}
			pressed[i] = arrived[i] || repeat;
			arrived[i] = false;
		}
	}

	/** True in the frame whose pollKeys took in a press of this key. */
	public synchronized boolean isKeyPressed(byte key) {
		return polledFrame == frameCount && pressed[key];
	}

	protected void paint(Graphics g) {
		if (!ready) {
			return;
		}
		painter = Thread.currentThread();
		try {
			paintScreen(g);
		} finally {
			painter = null;
			// the host hands the same Graphics to the next paint
			g.translate(-g.getTranslateX(), -g.getTranslateY());
		}
	}

	protected void showNotify() {
		if (ready) {
			onEvent(5);
		}
	}

	protected void hideNotify() {
		if (ready) {
			onEvent(1);
		}
	}

	/** Paints the frame now; called from within a paint, that paint is the frame. */
	public void flushScreen() {
		if (ready && painter != Thread.currentThread()) {
			repaint();
			serviceRepaints();
		}
	}

	public void setScreen(int screen) {
		if (screen == SCREEN_EXIT) {
			stop();
			parent.notifyDestroyed();
			ready = false;
		}
	}

	public void drawImage(Graphics g, Image image, int x, int y, int anchor) {
		if (image != null) {
			g.drawImage(image, x, y, anchor);
		}
	}

	public void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	/** Width of text in the default bitmap font. */
	public int stringWidth(String text) {
		return BitmapFont.defaultFont.stringWidth(text);
	}
}
