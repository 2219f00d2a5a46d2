/*
 * Starts the game 320 wide: frames run, but the splash stays in state 0 with resizeError set until
 * the width drops to 240. Widening again mid-round sets the error, moves the round to the in-game
 * menu and stops the sound; narrowing clears the error but leaves that menu up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A screen wider than 240: the notice stands in for the game until it is 240 wide again. */
public class WideScreenTest {

	@Test
	public void wideShowsTheNoticeAndNarrowGoesOn() throws Exception {
		Phone.start("320", "240");
		Phone.frames(50);
		assertEquals("the splash waits behind the notice", 0, BigBossGame.state);
		assertTrue(BigBossGame.resizeError);

		Phone.resize(240, 320);
		assertTrue(Phone.reach(1, 40));

		Phone.press(Phone.SOFT_LEFT);
		Phone.toMainMenu();
		assertTrue(Phone.newGame());
		Phone.resize(320, 240);
		Phone.frames(1);
		assertTrue(BigBossGame.resizeError);
		assertEquals("the round waits in the in-game menu", 12, BigBossGame.state);
		assertEquals(-1, Phone.sound().playing);

		Phone.resize(240, 320);
		Phone.frames(1);
		assertEquals(false, BigBossGame.resizeError);
		assertEquals(12, BigBossGame.state);
	}
}
