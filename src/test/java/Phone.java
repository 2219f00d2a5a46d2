import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/**
 * The game as GameMIDlet starts it in MicroEmulator, headless, at 240 x 320. Once the game has
 * loaded, its frame loop is stopped so that a test steps the frames itself; keys go in through the
 * canvas as the emulator sends them.
 */
final class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, KEY_5 = '5';

	static MIDlet midlet;

	static BigBossGame game;

	private Phone() {
	}

	static BigBossGame start(String width, String height) throws Exception {
		if (game == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", width,
					height, "GameMIDlet" });
			for (int i = 0; i < 500 && (game == null || !game.ready); i++) {
				Thread.sleep(10);
				midlet = MIDletBridge.getCurrentMIDlet();
				if (midlet instanceof GameMIDlet) {
					game = (BigBossGame) Display.getDisplay(midlet).getCurrent();
				}
			}
			game.stop();
			Thread.sleep(300);
		}
		return game;
	}

	static BigBossGame start() throws Exception {
		return start("240", "320");
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			game.nextFrame();
		}
	}

	/** A key goes down, one frame runs, the key comes up. */
	static void press(int keyCode) {
		game.keyPressed(keyCode);
		game.nextFrame();
		game.keyReleased(keyCode);
	}

	/** Steps frames until the game is in the state; false if it is not within the frames. */
	static boolean reach(int state, int maxFrames) {
		for (int i = 0; i < maxFrames && BigBossGame.state != state; i++) {
			game.nextFrame();
		}
		return BigBossGame.state == state;
	}

	/** From anywhere to the main menu by the game's own ways back; at the prompt it answers No. */
	static void toMainMenu() {
		for (int i = 0; i < 400 && BigBossGame.state != 3; i++) {
			switch (BigBossGame.state) {
			case 2:
			case 13:
			case 14:
			case 15:
			case 16:
				press(SOFT_LEFT);
				break;
			case 0:
			case 10:
				game.nextFrame();
				break;
			default:
				press(SOFT_RIGHT);
			}
		}
	}

	/** From the main menu into the house with the first contestant; false if it is not reached. */
	static boolean newGame() {
		press(SOFT_LEFT);
		press(SOFT_LEFT);
		press(SOFT_LEFT);
		return reach(11, 20);
	}

	/** The game's sound player. */
	static SoundPlayer sound() throws Exception {
		Field field = BigBossGame.class.getDeclaredField("soundPlayer");
		field.setAccessible(true);
		return (SoundPlayer) field.get(null);
	}

	/** Waits until the events the emulator has queued so far have run. */
	static void settle() throws Exception {
		for (int round = 0; round < 2; round++) {
			final boolean[] done = new boolean[1];
			Display.getDisplay(midlet).callSerially(new Runnable() {
				public void run() {
					done[0] = true;
				}
			});
			for (int i = 0; i < 500 && !done[0]; i++) {
				Thread.sleep(5);
			}
		}
	}

	/** Another screen is shown over the game, as when a call comes in. */
	static void hide() throws Exception {
		Display.getDisplay(midlet).setCurrent(new Form("call"));
		settle();
	}

	static void show() throws Exception {
		Display.getDisplay(midlet).setCurrent(game);
		settle();
	}

	/** The screen is resized, as the emulator's window does it. */
	static void resize(int width, int height) throws Exception {
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay())
				.setDisplayRectangle(new Rectangle(0, 0, width, height));
		MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
		settle();
	}

	/** The seat that holds the housemate to vote out. */
	static int targetSeat() {
		for (int seat = 0; seat < 16; seat++) {
			if (BigBossGame.housemateIds[seat] == BigBossGame.voteOutIndex) {
				return seat;
			}
		}
		return -1;
	}

	/** In the house: waits for the round to open and for the marker to stand at that frame. */
	static void waitFor(int avatarFrame) {
		for (int i = 0; i < 200 && (game.roundOver || !game.voteReady
				|| BigBossGame.avatar.frame != avatarFrame); i++) {
			game.nextFrame();
		}
	}

	static void fireAt(int avatarFrame) {
		waitFor(avatarFrame);
		press(FIRE);
	}
}
