/*
 * Provides one canvas that draws whatever `midlet.state` selects: the loading progress, the
 * wrapped title message, the menu held in `data`, or the subclass's game view. Keys move the
 * selection inside `data` in place and hand FIRE to `BaseMidlet.commandAction`, which reads the
 * same array to find the chosen item. `startGame` starts a thread that calls `tick` every 50 ms
 * until `stopGame` clears `running`. `hideNotify` and `showNotify` pause and resume the stepping.
 */
package com.bsg.bsmenu2midp2.siemens;

import java.util.*;
import javax.microedition.lcdui.*;

// The one canvas of the MIDlet: loading screen, title, menus and game
public abstract class MenuList extends Canvas implements Runnable {
	/**
	 * Set by the `BaseMidlet` constructor; `paint` and `keyPressed` dereference it, so it must be
	 * set before the canvas is shown.
	 */
	public BaseMidlet midlet;
	// The menu shown: {font, items, {selected}}
	public Object data;
	public String[] texts;
	public Command finishCommand = new Command("Finish", Command.SCREEN, 1);
	public boolean running;
	/**
	 * While paused, the game loop still repaints but skips `tick`.
	 */
	private boolean paused;
	private Image screen;

	public abstract void resetGame();

	// One step of the game
	protected abstract void tick();

	// Draw the game screen
	protected abstract void draw(Graphics gfx);

	// Show an image, or none
	public void showScreen(Image image) {
		screen = image;
		repaint();
	}

	public void showMenu(String[] items) {
		// The one-element array starts the selection at 0 and is shared by reference, so arrow
		// keys and `commandAction` see the same value.
		data = new Object[] {midlet.menuFont, items, new int[1]};
		showScreen(null);
	}

	// Break a text into lines that fit the width
	public String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		String line = "";
		// The added space ends the last word too, so `indexOf` finds it. For example, "ab cd" with
		// room for one word gives "ab" (added when "ab cd" is too wide), then "cd" after the loop.
		text += " ";
		for (int start = 0, end; (end = text.indexOf(' ', start)) >= 0; start = end + 1) {
			String word = text.substring(start, end), next = (line + " " + word).trim();
			// The empty-line check puts a word wider than `width` on a line of its own instead of
			// emitting an empty line.
			if (line.length() > 0 && midlet.menuFont.stringWidth(next) > width) {
				lines.addElement(line);
				next = word;
			}
			line = next;
		}
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public void startGame() {
		running = true;
		paused = false;
		// `stopGame` only clears the flag, so an old thread ends after its current 50 ms sleep;
		// starting again at once can leave two loops ticking.
		new Thread(this).start();
	}

	public void stopGame() {
		running = false;
	}

	public void showNotify() {
		paused = false;
		repaint();
	}

	public void hideNotify() {
		paused = true;
	}

	// Game loop: a step every 50 ms
	public void run() {
		while (running) {
			if (!paused) {
				tick();
			}
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	// Draw the loading screen, title, menus or game
	protected void paint(Graphics gfx) {
		int width = getWidth(), height = getHeight();
		// While loading, `drawProgress` owns the whole screen and no background is painted.
		if (midlet.state == 0) {
			midlet.drawProgress(gfx, midlet.gauge.getValue());
			return;
		}
		gfx.setColor(midlet.backgroundColor);
		gfx.fillRect(0, 0, width, height);
		if (screen != null) {
			gfx.drawImage(screen, width / 2, height / 2, BaseMidlet.layoutMode);
		}
		gfx.setColor(midlet.colors[0]);
		gfx.setFont(midlet.menuFont);
		int lineHeight = midlet.menuFont.getHeight();
		if (midlet.state == 2) {
			for (int i = 0; i < midlet.wrappedMessage.length; i++) {
				gfx.drawString(midlet.wrappedMessage[i], width / 2, i * lineHeight, Graphics.TOP | Graphics.HCENTER);
			}
		} else if (midlet.state == 3 || midlet.state == 4) {
			String[] items = (String[]) ((Object[]) data)[1];
			int selected = ((int[]) ((Object[]) data)[2])[0];
			for (int i = 0; i < items.length; i++) {
				// Centres the block vertically. With height 100 and three items of height 10, the
				// items sit at 35, 45 and 55.
				int y = (height - items.length * lineHeight) / 2 + i * lineHeight;
				gfx.setColor(midlet.colors[i == selected ? 1 : 0]);
				gfx.drawString(items[i], width / 2, y, Graphics.TOP | Graphics.HCENTER);
				if (i == selected && midlet.menuType == 1) {
					gfx.drawRect(0, y, width - 1, lineHeight);
				}
			}
		} else if (midlet.state == 9) {
			draw(gfx);
		}
	}

	// Move through the menu and choose, else go on to the next screen
	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (midlet.state == 3 || midlet.state == 4) {
			int[] selected = (int[]) ((Object[]) data)[2];
			int count = ((String[]) ((Object[]) data)[1]).length;
			if (action == UP) {
				// Adding `count - 1` instead of subtracting 1 keeps the value non-negative, so
				// with three items the selection goes from 0 to 2.
				selected[0] = (selected[0] + count - 1) % count;
			} else if (action == DOWN) {
				selected[0] = (selected[0] + 1) % count;
			} else if (action == FIRE) {
				midlet.commandAction(midlet.selectCommand, this);
			}
		} else if (!running && midlet.state > 1) {
			midlet.advanceScreen();
		}
		repaint();
	}
}
