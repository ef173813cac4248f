/*
 * Starts the game once: the first startApp builds the M canvas, an off-screen image of the
 * canvas's size with its graphics, then shows the canvas and runs it on its own thread. Pausing
 * and resuming after that only set the static paused flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FW extends MIDlet {
    
    public FW() {
    }
    
    public void startApp() {
        // A later startApp only resumes the game that is already running.
        paused = 0;
        if(midlet == this)
            return;
        midlet = this;
        M.canvas = new M();
        // The canvas has to exist first, because the image takes its width and height.
        M.screen = Image.createImage(M.canvas.getWidth(), M.canvas.getHeight());
        M.graphics = M.screen.getGraphics();
        Display.getDisplay(this).setCurrent(M.canvas);
        new Thread(M.canvas).start();
    }
    
    public void pauseApp() {
        paused = 1;
    }
    
    public void destroyApp(boolean flag) {
        notifyDestroyed();
    }
    
    public static FW midlet;
    public static int paused;
    
}
