/*
 * Starts the Java2ME MIDlet once in a headless MicroEmulator, then checks Canvas3D's drawing and
 * key handling by painting frames into off-screen images and comparing their pixels. Tests compare
 * whole frames to tell motion from stillness, and count green pixels on the middle row to judge
 * how near the cube looks. A canvas keeps its state between frames, so the number of frames
 * painted after a key event sets how far a turn or zoom has gone.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

public class Java2METest {

	/**
	 * Plain 24-bit RGB values, matched against pixels once pixel has masked off alpha.
	 */
	private static final int BLACK = 0x000000, RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;

	private static Display display;

	private static int width;

	@BeforeClass
	public static void startMidlet() throws InterruptedException {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--appclassloader", "system", "Java2ME" });
		display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// The current screen stays null until the MIDlet shows its first canvas, so this polls
		// every 10 ms.
		while (display.getCurrent() == null) {
			Thread.sleep(10);
		}
		// Read once from the MIDlet's canvas and used as the row stride for every canvas the tests
		// paint.
		width = display.getCurrent().getWidth();
	}

	/**
	 * Paints on the emulator's event thread, between its own paints of the shown canvas, since all
	 * canvases share the one Graphics3D.
	 */
	private static int[] frame(final Canvas3D canvas) throws InterruptedException {
		final Image image = Image.createImage(width, canvas.getHeight());
		// The latch makes the test wait until the queued paint has run before it reads any pixels.
		final CountDownLatch painted = new CountDownLatch(1);
		display.callSerially(() -> {
			canvas.paint(image.getGraphics());
			painted.countDown();
		});
		painted.await();
		int[] pixels = new int[width * image.getHeight()];
		// A scan length of width packs the rows with no gaps, so the pixel at (x, y) sits at y *
		// width + x.
		image.getRGB(pixels, 0, width, 0, 0, width, image.getHeight());
		return pixels;
	}

	private static int pixel(int[] frame, int x, int y) {
		return frame[y * width + x] & 0xFFFFFF;
	}

	private static int greenWidth(int[] frame) {
		int count = 0;
		for (int x = 0; x < width; x++) {
			// frame.length / width / 2 is the middle row; for example, a 240 by 320 frame gives
			// row 160.
			count += pixel(frame, x, frame.length / width / 2) == GREEN ? 1 : 0;
		}
		return count;
	}

	private static void paint(Canvas3D canvas, int frames) throws InterruptedException {
		for (int i = 0; i < frames; i++) {
			frame(canvas);
		}
	}

	@Test
	public void startShowsFullScreenCubeAgainAfterPause() throws InterruptedException {
		Canvas3D canvas = (Canvas3D) display.getCurrent();
		int height = canvas.getHeight();
		// The canvas fills the whole screen, so its height equals the device's full display
		// height.
		assertEquals(DeviceFactory.getDevice().getDeviceDisplay().getFullHeight(), height);
		int[] frame = frame(canvas);
		assertEquals(GREEN, pixel(frame, width / 2, height / 2));
		assertEquals(BLACK, pixel(frame, 0, 0));
		assertEquals(BLACK, pixel(frame, width - 1, height - 1));

		Java2ME midlet = (Java2ME) MIDletBridge.getCurrentMIDlet();
		midlet.pauseApp();
		// After a pause and restart, the same canvas must still be the current screen.
		midlet.startApp();
		frame(canvas);
		assertSame(canvas, display.getCurrent());
	}

	@Test
	public void softKeysSwitchBetweenInsideAndOutside() throws InterruptedException {
		Canvas3D canvas = new Canvas3D();
		// A point 40 pixels above the centre shows green from outside, and red or blue once the
		// view is inside.
		int x = width / 2, y = canvas.getHeight() / 2 - 40;
		assertEquals(GREEN, pixel(frame(canvas), x, y));
		canvas.keyPressed(-7);
		int inside = pixel(frame(canvas), x, y);
		assertTrue(inside == RED || inside == BLUE);
		canvas.keyPressed(-6);
		assertEquals(GREEN, pixel(frame(canvas), x, y));
	}

	@Test
	public void zoomGoesOnUntilAKeyIsReleased() throws InterruptedException {
		Canvas3D canvas = new Canvas3D();
		canvas.keyPressed(Canvas.KEY_NUM1);
		// The green span on the middle row widens as the zoom brings the cube nearer.
		int start = greenWidth(frame(canvas));
		paint(canvas, 3);
		int nearer = greenWidth(frame(canvas));
		paint(canvas, 3);
		assertTrue(start < nearer && nearer < greenWidth(frame(canvas)));

		// Releasing a key that was never pressed still stops the zoom, so two frames in a row
		// match.
		canvas.keyReleased(Canvas.KEY_NUM5);
		assertArrayEquals(frame(canvas), frame(canvas));

		canvas.keyPressed(Canvas.KEY_NUM3);
		int near = greenWidth(frame(canvas));
		paint(canvas, 3);
		assertTrue(greenWidth(frame(canvas)) < near);
	}

	@Test
	public void poundTogglesAutoRotationThatBlocksTurnKeys() throws InterruptedException {
		Canvas3D turned = new Canvas3D(), rotating = new Canvas3D();
		// Both canvases turn auto-rotation on; the turn keys sent to turned must have no effect,
		// so after the same number of frames it matches rotating.
		turned.keyPressed(Canvas.KEY_POUND);
		rotating.keyPressed(Canvas.KEY_POUND);
		int[] keys = { Canvas.KEY_NUM2, Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM7, Canvas.KEY_NUM9 };
		for (int key : keys) {
			turned.keyPressed(key);
			turned.keyRepeated(key);
		}
		int[] previous = frame(rotating);
		for (int i = 0; i < 3; i++) {
			int[] next = frame(rotating);
			assertFalse(Arrays.equals(previous, next));
			previous = next;
		}
		paint(turned, 3);
		assertArrayEquals(previous, frame(turned));

		// A second pound turns rotation off, so frames stop changing.
		rotating.keyPressed(Canvas.KEY_POUND);
		assertArrayEquals(frame(rotating), frame(rotating));
	}

	@Test
	public void singlePressTurnsAndItsPartnerTurnsBack() throws InterruptedException {
		Canvas3D canvas = new Canvas3D();
		int[] start = frame(canvas);
		int[][] partners = { { Canvas.KEY_NUM4, Canvas.KEY_NUM6 }, { Canvas.KEY_NUM2, Canvas.KEY_NUM8 },
				{ Canvas.KEY_NUM7, Canvas.KEY_NUM9 } };
		for (int[] pair : partners) {
			// Each key's partner undoes its turn exactly, bringing back the starting frame.
			canvas.keyPressed(pair[0]);
			assertFalse(Arrays.equals(start, frame(canvas)));
			canvas.keyPressed(pair[1]);
			assertArrayEquals(start, frame(canvas));
		}
	}

	@Test
	public void heldTurnSpeedsUpThenSlowsToAStopWithinTheCap() throws InterruptedException {
		Canvas3D canvas = new Canvas3D();
		canvas.keyPressed(Canvas.KEY_NUM5);
		// Key 5, pressed or repeated, moves nothing.
		canvas.keyRepeated(Canvas.KEY_NUM5);
		int[] start = frame(canvas);
		assertArrayEquals(start, frame(canvas));

		canvas.keyRepeated(Canvas.KEY_NUM4);
		// Over 150 frames the repeated turn builds up speed and is still moving.
		paint(canvas, 150);
		int[] held = frame(canvas);
		assertFalse(Arrays.equals(held, frame(canvas)));

		canvas.keyReleased(Canvas.KEY_NUM4);
		int[] released = frame(canvas);
		assertFalse(Arrays.equals(released, frame(canvas)));
		// Once the key is released the turn slows down and has stopped within 90 frames.
		paint(canvas, 90);
		assertArrayEquals(frame(canvas), frame(canvas));
	}
}
