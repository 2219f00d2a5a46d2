/*
 * Plays house rounds through the Phone helper, stepping frames and pressing keys by hand, then
 * checking the game's fields. All tests share one game started once for the class, and each first
 * returns to the main menu, state 3, so test order does not matter. A vote is cast by waiting
 * until the marker's frame is twice the target's seat and pressing FIRE; odd frames lie between
 * seats.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/** The house: loading, the voting round, eviction, misses, timeouts, lost, winner, in-game menu. */
public class HouseTest {

	private static BigBossGame game;

	@BeforeClass
	public static void start() throws Exception {
		// Phone.start launches the emulator only while no game exists, so this class and MenuTest
		// can share one running game.
		game = Phone.start();
	}

	@Test
	public void loadingRunsIntoARoundWhoseTimerCountsDown() {
		// From the main menu, three SOFT_LEFT presses pass the choice and the welcome into
		// loading, state 10, which reaches the house, state 11, by itself within 12 frames.
		Phone.toMainMenu();
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(10, BigBossGame.state);
		assertTrue("loading runs by itself into the house", Phone.reach(11, 12));
		assertNotNull(game.hostImage);
		assertNotNull(BigBossGame.contestantPortraits[15]);
		assertEquals(3, game.livesLeft);
		assertEquals(1, game.weekNumber);
		// After 40 frames the vote is open and the countdown, which starts at 60, has dropped
		// below it.
		Phone.frames(40);
		assertTrue(game.voteReady);
		assertTrue(game.timeLeft < 60);
	}

	@Test
	public void aHitEvictsTheTargetAndTheNextWeekBegins() {
		Phone.toMainMenu();
		assertTrue(Phone.newGame());
		// Read before firing, because the next week picks a new target.
		int target = BigBossGame.voteOutIndex;
		Phone.fireAt(2 * Phone.targetSeat());
		assertEquals(15, BigBossGame.state);
		assertEquals(1, BigBossGame.evictedCount);
		assertEquals(target, BigBossGame.evictedIds[0]);
		assertSame(BigBossGame.contestantImages[target], game.highlightPortrait);

		Phone.press(Phone.SOFT_LEFT);
		assertEquals(11, BigBossGame.state);
		assertEquals(2, game.weekNumber);
		assertTrue(BigBossGame.voteOutIndex != target);
		assertTrue(BigBossGame.voteOutIndex != BigBossGame.currentSelection);
	}

	@Test
	public void missesAndTimeoutsCostALifeAndTheLastOneLoses() {
		Phone.toMainMenu();
		assertTrue(Phone.newGame());
		// With the target on seat 3 this waits for frame 7, between seats, so FIRE wastes the vote
		// and takes one of three lives while the round goes on.
		Phone.fireAt(2 * Phone.targetSeat() + 1);
		assertEquals("an odd frame is not on a seat: the vote is wasted", 2, game.livesLeft);
		assertTrue(game.wastedVote);
		assertEquals(11, BigBossGame.state);

		runOutOfTime();
		assertEquals("a timeout costs a life", 1, game.livesLeft);
		assertEquals("and starts the round again", 60, game.timeLeft);
		assertEquals(11, BigBossGame.state);
		runOutOfTime();
		assertEquals("on the last life a timeout loses", 14, BigBossGame.state);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(3, BigBossGame.state);

		assertTrue(Phone.newGame());
		assertEquals(3, game.livesLeft);
		assertEquals(1, game.weekNumber);
		assertEquals(0, BigBossGame.evictedCount);
	}

	private static void runOutOfTime() {
		// Steps at most 400 frames until a round is open and its timer has run out.
		for (int i = 0; i < 400 && (game.roundOver || !game.timedOut); i++) {
			game.nextFrame();
		}
		// fire in the frame that takes the timeout: on the last life it must not vote any more
		Phone.press(Phone.FIRE);
	}

	@Test
	public void aTargetIsNeverTheOwnContestantNorAnEvictedOne() {
		Phone.toMainMenu();
		assertTrue(Phone.newGame());
		Phone.fireAt(2 * Phone.targetSeat());
		final int evicted = BigBossGame.evictedIds[0];
		Phone.press(Phone.SOFT_LEFT);
		final int own = BigBossGame.currentSelection;
		// Smallest housemate id that is neither own nor evicted, e.g. own 0 and evicted 1 give 2.
		int free = 0;
		while (free == own || free == evicted) {
			free++;
		}
		// the miss below reshuffles (16 distinct draws), then draws the target
		final int[] draws = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, own, own, evicted, free };
		Random real = BigBossGame.random;
		// Replays the draws in order, then falls back to the real sequence; expecting free as the
		// target means the game passes over the own and evicted draws.
		BigBossGame.random = new Random() {
			int next;

			public int nextInt() {
				return next < draws.length ? draws[next++] : super.nextInt();
			}
		};
		// The next seat, wrapping from 15 to 0, holds another housemate, so FIRE there is a wrong
		// vote that reshuffles.
		Phone.waitFor(2 * ((Phone.targetSeat() + 1) % 16));
		Phone.press(Phone.FIRE);
		BigBossGame.random = real;
		assertTrue(game.wastedVote);
		assertEquals(free, BigBossGame.voteOutIndex);
	}

	@Test
	public void theFifteenthEvictionLeadsToTheWinner() throws Exception {
		Phone.toMainMenu();
		// Two DOWNs reach the third row, where FIRE is pressed only if sound is off, so sound is
		// on for the winner music; two UPs go back to new game.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		if (!BigBossGame.soundEnabled) {
			Phone.press(Phone.FIRE);
		}
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertTrue(Phone.newGame());
		// Each week a hit evicts the target and SOFT_LEFT starts the next; after the fifteenth the
		// winner screen, state 16, shows the chosen contestant.
		for (int week = 1; week <= 15; week++) {
			Phone.fireAt(2 * Phone.targetSeat());
			assertEquals(15, BigBossGame.state);
			Phone.press(Phone.SOFT_LEFT);
		}
		assertEquals(16, BigBossGame.state);
		assertSame(BigBossGame.contestantImages[BigBossGame.selectedContestant], game.winnerPortrait);
		assertEquals("the winner music", 4, Phone.sound().playing);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(3, BigBossGame.state);
		assertEquals(-1, Phone.sound().playing);
	}

	@Test
	public void theInGameMenuReturnsToTheSameRoundOrQuits() {
		Phone.toMainMenu();
		assertTrue(Phone.newGame());
		Phone.frames(40);
		int time = game.timeLeft;
		int target = BigBossGame.voteOutIndex;
		int[] seats = (int[]) BigBossGame.housemateIds.clone();
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(12, BigBossGame.state);
		Phone.frames(20);
		Phone.press(Phone.FIRE);
		assertEquals(11, BigBossGame.state);
		// Twenty frames in the in-game menu moved the timer by at most one, so the countdown waits
		// there.
		assertTrue("the timer goes on from where it was", time - game.timeLeft <= 1);
		assertEquals(target, BigBossGame.voteOutIndex);
		assertEquals(seats[3], BigBossGame.housemateIds[3]);

		// The first SOFT_RIGHT opens the in-game menu, the second asks to quit.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("quit asks", 13, BigBossGame.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("no returns to the in-game menu", 12, BigBossGame.state);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("yes returns to the main menu", 3, BigBossGame.state);
	}
}
