/*
 * Starts the application: the constructor records the running instance and its Display in static
 * fields and shows the canvas from GameCanvas.getInstance(false), while the lifecycle callbacks do
 * nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class KingoffMidlet extends MIDlet {
	public static Display display;
	public static MIDlet midlet;

	public KingoffMidlet() {
		midlet = this;
		display = Display.getDisplay(this);
		display.setCurrent(GameCanvas.getInstance(false));
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	protected void pauseApp() {
	}

	protected void startApp() throws MIDletStateChangeException {
	}
}
