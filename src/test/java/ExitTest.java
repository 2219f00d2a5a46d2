import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit, from the main menu; it ends the game, so it has a phone of its own. */
public class ExitTest {

	@Test
	public void exitAsksThenNoStaysAndYesClosesTheGame() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals("exit confirm", 7, BigBossGame.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, BigBossGame.state);

		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == Phone.midlet; i++) {
			Thread.sleep(10);
		}
		assertNotSame("the game is closed", Phone.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
