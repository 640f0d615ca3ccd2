/*
 * Creates the display and the cube canvas when the MIDlet is constructed, and on each start shows
 * that canvas full-screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Java2ME extends MIDlet {

	private Display display = Display.getDisplay(this);

	private Canvas3D canvas = new Canvas3D();

	public void startApp() {
		canvas.setFullScreenMode(true);
		display.setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
}
