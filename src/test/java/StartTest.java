/*
 * Starts one game shared by both tests and checks it from outside: hiding and showing the app
 * stops and restarts the title music, while hiding during a round parks it in the in-game menu
 * (state 12), which stays silent when shown again. The second test feeds raw key events and steps
 * frames by hand to see how long a press stays visible and when a held key repeats.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start, hiding and showing, and the frame's keys. */
public class StartTest {

	private static BigBossGame game;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.start();
	}

	@Test
	public void splashRunsIntoTheSoundPromptThenHideAndShowFollowTheGame() throws Exception {
		assertTrue("splash ends in the sound prompt", Phone.reach(1, 40));
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(0, Phone.sound().playing);

		Phone.hide();
		assertEquals("hidden, the music stops", -1, Phone.sound().playing);
		Phone.show();
		assertEquals("shown, the title music plays again", 0, Phone.sound().playing);

		Phone.toMainMenu();
		assertTrue(Phone.newGame());
		Phone.frames(30);
		assertEquals(1, Phone.sound().playing);
		Phone.hide();
		assertEquals("a round moves to the in-game menu", 12, BigBossGame.state);
		assertEquals(-1, Phone.sound().playing);
		Phone.show();
		assertEquals(12, BigBossGame.state);
		assertEquals("no sound in the in-game menu", -1, Phone.sound().playing);
	}

	@Test
	public void aPressCountsInItsOwnFrameOnlyAndAHeldKeyRepeats() throws Exception {
		// A 50 ms delay lets the 60 ms sleeps below pass it; 1000 is restored at the end because
		// the game object is shared by the class.
		game.setRepeatDelay(50);
		game.keyPressed('5');
		game.nextFrame();
		assertTrue("the number key 5 reads as 21", game.isKeyPressed((byte) 21));
		game.pollKeys();
		assertTrue("a second poll in the frame keeps it", game.isKeyPressed((byte) 21));
		game.nextFrame();
		game.pollKeys();
		assertFalse("the next frame no longer sees it", game.isKeyPressed((byte) 21));

		Thread.sleep(60);
		game.nextFrame();
		game.pollKeys();
		assertTrue("held past the repeat delay, it reads again", game.isKeyPressed((byte) 21));
		game.keyReleased('5');
		Thread.sleep(60);
		game.nextFrame();
		game.pollKeys();
		assertFalse(game.isKeyPressed((byte) 21));
		game.setRepeatDelay(1000);
	}
}
