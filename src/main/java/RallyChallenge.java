import com.bsg.bsmenu2midp2.siemens.BaseMidlet;
import com.bsg.bsmenu2midp2.siemens.MenuList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

// Class for Rally Challenge, extends BaseMidlet
public class RallyChallenge extends BaseMidlet {
    
    // Game canvas
    private RallyGame game;
    
    static {
        BaseMidlet.layoutMode = 3;
    }
    
    // Constructor
    public RallyChallenge() {
        super(new RallyGame(), true, true, new int[] {0xFFFFFF, 0xFFFFFF});
        menuType = 1;
        // Get smaller font for smaller resolutions
        if (canvas.getWidth() < 150) {
            menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        
        backgroundColor = 0x81AD15;
    }
    
    // Draw the loading progress bar
    public final void drawProgress(Graphics gfx, int percentage) {
        gfx.setColor(0x81AD15);
        gfx.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        
        int iconWidth = ((RallyGame)canvas).progressIcon == null ? 0 : ((RallyGame)canvas).progressIcon.getWidth();
        // Width of the progress bar
        int barWidth = canvas.getWidth() - iconWidth;
        // Calculate the x2 value for the progress bar
        barWidth = barWidth * ((percentage << 8) / 100) >> 8;
        gfx.setColor(0xDFF158);
        // The bar starts at half the icon width. Its
        // length is w - iconW, scaled by percentage in 8-bit fixed point: at 50%, (50 << 8) / 100
        // = 128, so a 200-pixel bar fills 200 * 128 >> 8 = 100.
        gfx.drawLine(iconWidth / 2, canvas.getHeight() / 2,
        		 	 iconWidth / 2 + barWidth, canvas.getHeight() / 2);
        gfx.setColor(0xC0E21D);
        gfx.drawRect(iconWidth / 2, canvas.getHeight() / 2 - 1, (canvas.getWidth() - iconWidth), 2);
        // Draw the icon at the current progress point
        if (((RallyGame)canvas).progressIcon != null) {
	        gfx.drawImage(((RallyGame)canvas).progressIcon, iconWidth / 2 + barWidth, canvas.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
    
    // Load scores from Record Store
    public final void loadScores(Gauge gauge) {
        // Get game canvas
        game = (RallyGame)canvas;
        // Create one place/time pair per level
        game.topScores = new int[levels.length][2];
        // The record holds two ints per level, place then time. Any read failure, including a
        // short record, resets every level to defaults.
        try {
            // Retrieve the game scores
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(loadRecord("TopScores")));
            for (int i = 0; i < game.topScores.length; i++) {
                game.topScores[i][0] = dis.readInt();
                game.topScores[i][1] = dis.readInt();
            }
            dis.close();
        } catch (Exception e) {
            for (int i = 0; i < game.topScores.length; i++) {
                // Comparisons use "<", so any real place or time below these defaults counts as a
                // new best.
                game.topScores[i][0] = 8;
                game.topScores[i][1] = 360000;
            }
        }
        
        // Wrap the text to the screen width
        wrappedMessage = canvas.wrapText(canvas.texts[14], canvas.getWidth());
    }
    
    // Advance to the next screen
    public final void advanceScreen() {
        if (state == 1) {
        	// The base advance runs before screens[0] is shown.
        	super.advanceScreen();
            canvas.showScreen(game.screens[0]);
        } else {
        	super.advanceScreen();
        }
    }
    
    // Save scores to RMS
    public final void destroyApp(boolean forced) {
        try { 
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The write order must match the read order in loadScores.
            for (int i = 0; i < game.topScores.length; i++) {
                dos.writeInt(game.topScores[i][0]);
                dos.writeInt(game.topScores[i][1]);
            }
            saveRecord("TopScores", baos.toByteArray());
            dos.close();
        } catch (Exception e) {}
        // The base shutdown runs whether or not saving succeeded.
        super.destroyApp(forced);
    }
    
    // Handle menu and game commands
    public final void commandAction(Command c, Displayable d) {
        if (c == canvas.finishCommand) {
            // Stop the game and delete the "s" record store
            canvas.stopGame();
            canvas.resetGame();
            try {
                // If the delete throws, recordData is not updated, because both calls share one
                // try block.
                RecordStore.deleteRecordStore("s");
                recordData = updateRecord(recordData, strings[1]);
            } catch (Exception e) {}
            // Check if the place is a new best, first item of the pair
            if (game.place < game.topScores[selectedLevel][0]) {
                game.topScores[selectedLevel][0] = game.place;
                // Also keep the better time
                if (game.raceTime < game.topScores[selectedLevel][1]) {
                    game.topScores[selectedLevel][1] = game.raceTime;
                }
                game.mode = 11;
                game.showNotify();
                canvas.showScreen(game.screens[2]);
            } else if (game.raceTime < game.topScores[selectedLevel][1]) {
                // The time is a new best
                game.topScores[selectedLevel][1] = game.raceTime;
                game.mode = 11;
                game.showNotify();
                canvas.showScreen(game.screens[2]);
            } else {
                // Without a new best, the game goes through state 1, so advanceScreen shows
                // screens[0].
                canvas.hideNotify();
                state = 1;
                advanceScreen();
            }
        } else if ((c == selectCommand) &&
                   (((String[]) ((Object[]) ((MenuList)d).data)[1])[((int[]) ((Object[]) ((MenuList)d).data)[2])[0]].equals(strings[31])))
        {
            // The selected menu item matches strings[31]
            game.mode = 11;
            // The menu item is matched by its text at data[1][data[2][0]].
            state = 9;
            canvas.running = false;
        } else {
        	super.commandAction(c,d);
        }
    }
}
