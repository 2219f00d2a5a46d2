import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game: shows its canvas and sets its frame loop going. */
public final class GameMIDlet extends MIDlet {

	private BigBossGame game;

	protected void startApp() {
		if (game == null) {
			game = new BigBossGame(this);
		}
		Display.getDisplay(this).setCurrent(game);
		game.start();
	}

	protected void pauseApp() {
		game.stop();
	}

	protected void destroyApp(boolean unconditional) {
		if (game != null) {
			game.stop();
		}
	}
}
