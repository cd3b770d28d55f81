import com.bsg.bsmenu2midp2.siemens.*;
import java.io.*;
import javax.microedition.lcdui.*;

// Game canvas: a race against three computer cars, one track a level
public class RallyGame extends MenuList {
	// Loading icon and the player's car
	public Image progressIcon;
	public Image[] screens = new Image[3];
	// Best place and time of each track
	public int[][] topScores;
	public int place, raceTime, mode;
	private int distance, speed, ticks;

	public RallyGame() {
		try {
			progressIcon = Image.createImage(getClass().getResourceAsStream("/icon.png"));
			for (int i = 0; i < screens.length; i++) {
				screens[i] = Image.createImage(getClass().getResourceAsStream("/screen" + i + ".png"));
			}
		} catch (IOException e) {
		}
	}

	// Put the cars back on the start line
	public void resetGame() {
		distance = speed = ticks = mode = 0;
		removeCommand(finishCommand);
	}

	// Move the cars one step, or offer Finish at the line
	protected void tick() {
		if (distance < 2000 + 1000 * midlet.selectedLevel) {
			ticks++;
			raceTime = ticks * 50;
			distance += speed;
			place = 1;
			for (int i = 0; i < 3; i++) {
				if ((7 + i + midlet.selectedLevel) * ticks >= distance) {
					place++;
				}
			}
		} else {
			addCommand(finishCommand);
		}
	}

	// Up and down set the speed
	protected void keyPressed(int keyCode) {
		if (running) {
			int action = getGameAction(keyCode);
			if (action == UP) {
				speed = Math.min(speed + 4, 12);
			} else if (action == DOWN) {
				speed = Math.max(speed - 4, 0);
			}
		}
		super.keyPressed(keyCode);
	}

	// Draw the best times, or the race
	protected void draw(Graphics gfx) {
		if (mode == 11) {
			for (int i = 0; i < topScores.length; i++) {
				gfx.drawString(midlet.levels[i] + " " + topScores[i][0] + " " + topScores[i][1] / 1000 + "s", 0, i * gfx.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		} else if (running) {
			gfx.drawString(texts[0] + place + texts[1] + raceTime / 1000 + "s", 0, 0, Graphics.TOP | Graphics.LEFT);
			if (progressIcon != null) {
				gfx.drawImage(progressIcon, distance * (getWidth() - progressIcon.getWidth()) / (2000 + 1000 * midlet.selectedLevel), getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
