/*
 * Drives one game from the sound prompt to a lost round through Phone's simulated keys and frames,
 * checking after each step which sound index the shared SoundPlayer reports as playing, with -1
 * meaning nothing. The steps depend on their order: the sound toggles in the main and in-game
 * menus change what every later screen plays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** What the game asks its sound player to play, from the prompt on. */
public class SoundTest {

	@Test
	public void soundFollowsTheGame() throws Exception {
		Phone.start();
		assertTrue(Phone.reach(1, 40));
		Phone.press(Phone.SOFT_LEFT);
		SoundPlayer sound = Phone.sound();
		assertTrue("Yes turns sound on", BigBossGame.soundEnabled);
		assertEquals("the title music", 0, sound.playing);
		// The title music is expected with loop count -1, while the failure and eviction sounds
		// below expect a count of 1.
		assertEquals(-1, sound.loopCounts[0]);
		assertEquals(Player.STARTED, sound.player.getState());

		Phone.press(Phone.SOFT_LEFT);
		assertEquals("stopped on the next screen", -1, sound.playing);
		// Two rows down is the sound row; the first FIRE turns sound off, the second turns it back
		// on, and UP twice returns the cursor to where it started.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertFalse("the sound row turns it off", BigBossGame.soundEnabled);
		Phone.press(Phone.FIRE);
		assertTrue(BigBossGame.soundEnabled);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);

		assertTrue(Phone.newGame());
		assertEquals("the house music", 1, sound.playing);
		// Aims at the seat after the target, wrapping 15 round to 0, so the shot misses; with
		// target 3 it fires at 2 * 4 = 8.
		Phone.fireAt(2 * ((Phone.targetSeat() + 1) % 16));
		assertEquals("a miss: the failure sound", 3, sound.playing);
		assertEquals(1, sound.loopCounts[3]);
		Phone.frames(30);
		assertEquals("the round again: the house music", 1, sound.playing);

		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("nothing in the in-game menu", -1, sound.playing);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertFalse("the in-game sound row turns it off", BigBossGame.soundEnabled);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals("back in the round, sound off: nothing plays", -1, sound.playing);
		// The same route as above, run again to turn sound back on, so the house music resumes.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals(1, sound.playing);

		// Firing at the target's own seat is the hit that plays the eviction sound.
		Phone.fireAt(2 * Phone.targetSeat());
		assertEquals("the eviction sound, once", 2, sound.playing);
		assertEquals(1, sound.loopCounts[2]);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(1, sound.playing);

		Phone.fireAt(2 * ((Phone.targetSeat() + 1) % 16));
		Phone.fireAt(2 * ((Phone.targetSeat() + 1) % 16));
		// These two misses, added to the one earlier, end the game in state 14.
		assertEquals("lost", 14, BigBossGame.state);
		assertEquals("the lost screen: the failure sound", 3, sound.playing);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(-1, sound.playing);
	}
}
