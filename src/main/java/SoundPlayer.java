import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds through MMAPI, one at a time. Each slot holds a sound resource, how often
 * it plays (-1: until stopped) and its type (0: MIDI). A phone that cannot play a sound plays none.
 */
public final class SoundPlayer {

	private static final String[] TYPES = { "audio/midi" };

	private static final String[] FILE_TYPES = { "mid" };

	final int[] ids;

	final int[] loopCounts;

	private final int[] types;

	private boolean active;

	/** The slot playing now, or -1. */
	int playing = -1;

	Player player;

	public SoundPlayer(GameCanvas canvas, int slots) {
		ids = new int[slots];
		loopCounts = new int[slots];
		types = new int[slots];
	}

	public void register(int slot, int resourceId, int loopCount, int type) {
		ids[slot] = resourceId;
		loopCounts[slot] = loopCount;
		types[slot] = type;
	}

	/** While inactive, play does nothing. */
	public void setActive(boolean active) {
		this.active = active;
	}

	public void play(int slot) {
		if (!active) {
			return;
		}
		stop();
		InputStream in = ResourceLoader.open(ids[slot], FILE_TYPES[types[slot]]);
		try {
			player = Manager.createPlayer(in, TYPES[types[slot]]);
			player.setLoopCount(loopCounts[slot]);
			player.start();
			playing = slot;
		} catch (IOException e) {
		} catch (MediaException e) {
		}
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException e) {
			}
			player.close();
			player = null;
		}
		playing = -1;
	}
}
