/** The avatar's sheet: its frames and which of them shows each facing and mood. */
public final class SpriteSheet {

	public Frame[] frames;

	/** Indexed [facing][mood]: the index in frames that shows it. */
	private final int[][] poses;

	SpriteSheet(int[][] poses) {
		this.poses = poses;
	}

	Frame frame(int facing, int mood) {
		return frames[poses[facing][mood]];
	}
}
