package com.bsg.bsmenu2midp2.siemens;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.*;
import javax.microedition.rms.*;

// Base of a menu MIDlet: loading, title, menus and records
public abstract class BaseMidlet extends MIDlet implements CommandListener, Runnable {
	// Anchor of the screen images
	public static int layoutMode;
	public MenuList canvas;
	public int menuType, backgroundColor, state, selectedLevel;
	public Font menuFont = Font.getDefaultFont();
	public String[] strings, levels, wrappedMessage, recordData;
	public Command selectCommand = new Command("OK", Command.OK, 1);
	int[] colors;
	// Loading progress
	Gauge gauge = new Gauge(null, false, 100, 0);
	private boolean levelMenu, saveGame;

	public BaseMidlet(MenuList canvas, boolean levelMenu, boolean saveGame, int[] colors) {
		this.canvas = canvas;
		this.levelMenu = levelMenu;
		this.saveGame = saveGame;
		this.colors = colors;
		canvas.midlet = this;
		canvas.setCommandListener(this);
	}

	public abstract void drawProgress(Graphics gfx, int percentage);

	public abstract void loadScores(Gauge gauge);

	// Show the loading screen and load
	protected void startApp() {
		if (state == 0) {
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(this).start();
		}
	}

	protected void pauseApp() {
	}

	// Keep the track of an unfinished race in record store "s"
	public void destroyApp(boolean forced) {
		if (canvas.running && saveGame) {
			saveRecord("s", new byte[] {(byte) selectedLevel});
		}
		canvas.stopGame();
	}

	// Load texts and scores, then show the title
	public void run() {
		strings = readLines("/strings.txt");
		canvas.texts = readLines("/texts.txt");
		levels = readLines("/levels.txt");
		gauge.setValue(50);
		canvas.repaint();
		recordData = new String[] {strings[0], strings[1], strings[31]};
		if (loadRecord("s") == null) {
			recordData = updateRecord(recordData, strings[1]);
		}
		loadScores(gauge);
		gauge.setValue(100);
		state = 1;
		advanceScreen();
	}

	// Go from loaded to the title, else to the main menu
	public void advanceScreen() {
		if (state == 1) {
			state = 2;
		} else {
			state = 3;
			canvas.showMenu(recordData);
		}
	}

	// Open the track menu, or start the chosen race
	public void commandAction(Command c, Displayable d) {
		Object[] data = (Object[]) canvas.data;
		int index = ((int[]) data[2])[0];
		String item = ((String[]) data[1])[index];
		if (state == 3 && levelMenu && item.equals(strings[0])) {
			state = 4;
			canvas.showMenu(levels);
		} else if (state == 4 || item.equals(strings[0]) || item.equals(strings[1])) {
			selectedLevel = state == 4 ? index : item.equals(strings[1]) ? loadRecord("s")[0] : 0;
			canvas.resetGame();
			state = 9;
			canvas.startGame();
		}
	}

	// The items without the given one
	public String[] updateRecord(String[] items, String item) {
		Vector kept = new Vector();
		for (int i = 0; i < items.length; i++) {
			if (!items[i].equals(item)) {
				kept.addElement(items[i]);
			}
		}
		String[] result = new String[kept.size()];
		kept.copyInto(result);
		return result;
	}

	// First record of a record store, or null
	public byte[] loadRecord(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	// Replace a record store with one record
	public void saveRecord(String name, byte[] data) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	// Lines of a resource
	private String[] readLines(String name) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		try {
			InputStream in = getClass().getResourceAsStream(name);
			for (int c = in.read(); c != -1; c = in.read()) {
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else {
					line.append((char) c);
				}
			}
			in.close();
		} catch (IOException e) {
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
