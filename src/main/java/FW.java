import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FW extends MIDlet {
    
    public FW() {
    }
    
    public void startApp() {
        // A later startApp only resumes the game that is already running.
        MP = 0;
        if(fw == this)
            return;
        fw = this;
        M.canvas = new M();
        M.screen = Image.createImage(M.canvas.getWidth(), M.canvas.getHeight());
        M.graphics = M.screen.getGraphics();
        Display.getDisplay(this).setCurrent(M.canvas);
        new Thread(M.canvas).start();
    }
    
    public void pauseApp() {
        MP = 1;
    }
    
    public void destroyApp(boolean flag) {
        notifyDestroyed();
    }
    
    public static FW fw;
    public static int MP;
    
}
