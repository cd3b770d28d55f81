/*
 * Runs the MIDlet on a headless emulator, drives its menus by game-action key presses, and drives
 * races by calling `tick` directly so that times are exact. A saved unfinished track and saved
 * scores are checked across a `destroyApp` and a fresh `start`.
 */
import org.junit.*;
import javax.microedition.lcdui.*;
import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

public class RallyChallengeTest {
	@BeforeClass
	public static void startDevice() {
		org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "RallyChallenge"});
	}

	// A new MIDlet loaded to the title
	private RallyChallenge start() {
		RallyChallenge midlet = new RallyChallenge();
		// Calling `run` directly finishes loading before returning, leaving the MIDlet on the
		// title screen.
		midlet.run();
		return midlet;
	}

	// Press keys by their game actions
	private void press(RallyChallenge midlet, int... actions) {
		for (int action : actions) {
			((RallyGame) midlet.canvas).keyPressed(midlet.canvas.getKeyCode(action));
		}
	}

	// Drive the race by hand at the speed of the up presses, then press Finish
	private void finish(RallyChallenge midlet, int upPresses) throws Exception {
		RallyGame game = (RallyGame) midlet.canvas;
		game.stopGame();
		// Waits longer than one 50 ms loop sleep so the game thread has ended and only the loop
		// below ticks.
		Thread.sleep(100);
		game.resetGame();
		// `RallyGame.keyPressed` changes speed only while `running` is set.
		game.running = true;
		for (int i = 0; i < upPresses; i++) {
			press(midlet, UP);
		}
		// At speed 12 on track 0, 2000 is passed after 167 ticks, giving 8350 ms; at speed 4 it
		// takes 500 ticks. Both stay within 1000 ticks.
		for (int i = 0; i < 1000; i++) {
			game.tick();
		}
		midlet.commandAction(game.finishCommand, game);
	}

	@Test
	public void savedScoresAreLoaded() throws Exception {
		RallyChallenge midlet = start();
		// FIRE leaves the title, FIRE opens the track menu, DOWN picks track 1, and FIRE starts
		// it.
		press(midlet, FIRE, FIRE, DOWN, FIRE);
		finish(midlet, 3);
		midlet.destroyApp(true);
		// 3000 of track 1 at speed 12 takes 250 ticks × 50 ms = 12500.
		assertArrayEquals(new int[] {1, 12500}, ((RallyGame) start().canvas).topScores[1]);
	}

	@Test
	public void fastRaceIsBestAndSlowerIsNot() throws Exception {
		RallyChallenge midlet = start();
		RallyGame game = (RallyGame) midlet.canvas;
		game.topScores[0] = new int[] {8, 360000};
		press(midlet, FIRE, FIRE, FIRE);
		game.progressIcon = null;
		Graphics graphics = Image.createImage(9, 9).getGraphics();
		midlet.drawProgress(graphics, 50);
		game.draw(graphics);
		finish(midlet, 3);
		assertArrayEquals(new int[] {1, 8350}, game.topScores[0]);
		assertEquals(9, midlet.state);
		// A key while no race runs returns to the main menu.
		press(midlet, FIRE);
		assertEquals(3, midlet.state);
		press(midlet, FIRE, FIRE, FIRE);
		finish(midlet, 1);
		assertArrayEquals(new int[] {1, 8350}, game.topScores[0]);
		assertEquals(2, midlet.state);
	}

	@Test
	public void bestTimesShowsTable() {
		RallyChallenge midlet = start();
		press(midlet, FIRE, UP, FIRE);
		assertEquals(9, midlet.state);
		assertEquals(11, ((RallyGame) midlet.canvas).mode);
	}

	@Test
	public void continueRacesUnfinishedTrack() throws Exception {
		RallyChallenge midlet = start();
		// DOWN twice picks track 2, still running when `destroyApp` stores it in record store "s".
		press(midlet, FIRE, FIRE, DOWN, DOWN, FIRE);
		midlet.destroyApp(true);
		midlet = start();
		// With "s" present, the second main-menu item stays, so DOWN reaches it and the track is
		// read back from the record.
		press(midlet, FIRE, DOWN, FIRE);
		assertEquals(2, midlet.selectedLevel);
		finish(midlet, 3);
		assertEquals(2, midlet.recordData.length);
	}
}
