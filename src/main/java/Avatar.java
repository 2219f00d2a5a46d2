import javax.microedition.lcdui.Graphics;

/**
 * The marker that walks round the sixteen seats of a house layout, seat 0 to 15 and round again.
 * frame counts the walk: frame 2k rests on seat k, frame 2k + 1 is half way from seat k to the next.
 */
public final class Avatar {

	private static final int SEATS = 16;

	/** Milliseconds the walk stays on one frame. */
	private static final int STEP_TIME = 300;

	public SpriteSheet sheet;

	public int frame;

	private int host;

	private int facing;

	private int mood;

	private int elapsed;

	/** Starts the walk round the seats of layout host afresh, on seat 0. */
	public void setHost(int host) {
		this.host = host;
		frame = 0;
		elapsed = 0;
	}

	public void setFacing(int facing) {
		this.facing = facing;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}

	public void update(int elapsedMs) {
		elapsed += elapsedMs;
		while (elapsed >= STEP_TIME) {
			elapsed -= STEP_TIME;
			frame = (frame + 1) % (SEATS * 2);
		}
	}

	/** Draws the frame of its facing and mood over the seat it is on, or half way to the next. */
	public void paint(Graphics g) {
		int seat = frame / 2;
		int next = (seat + 1) % SEATS;
		int x = BigBossGame.seatX[host][seat];
		int y = BigBossGame.seatY[host][seat];
		if (frame % 2 == 1) {
			x = (x + BigBossGame.seatX[host][next]) / 2;
			y = (y + BigBossGame.seatY[host][next]) / 2;
		}
		sheet.frame(facing, mood).draw(g, x, y);
	}
}
