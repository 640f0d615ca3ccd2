/*
 * Draws a cube with M3G immediate-mode rendering and lets keypad keys rotate it, move the camera
 * and switch face culling. The constructor builds two vertex buffers that share one position array
 * but have their own colour arrays, and each is drawn with its own triangle strip. The key
 * callbacks only change fields. paint reads those fields, applies rotations to the shared cube
 * transform and moves the camera transform, draws both strips, and then calls repaint so drawing
 * repeats every frame. Holding a rotation key builds up turning speed over frames through the held
 * flags and the amount counters.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class Canvas3D extends Canvas {

	/**
	 * Eight vertices of three coordinates each. Both vertex buffers use this one array, so its
	 * order defines the indices in both strip tables.
	 */
	private static final byte[] VERTEX_POSITIONS = new byte[] { -1, -1, 1, 1, -1, 1, -1, 1, 1, 1, 1, 1, -1, -1, -1, 1, -1,
			-1, -1, 1, -1, 1, 1, -1 };

	/**
	 * Colours for the first buffer, one triple for each of the eight positions, in the same order.
	 */
	private static final byte[] VERTEX_COLORS_1 = new byte[] { 

	0, 0, 0, // Black

	0, -1, 0, // Green

	0, 0, 0, // Black

	0, -1, 0, // Green

	0, -1, 0, // Green

	0, 0, -1, // Blue

	0, -1, 0, // Green

	0, 0, -1 }; // Blue

	private static final byte[] VERTEX_COLORS_2 = new byte[] {

	-1, 0, 0, // Red

	0, 0, 0, // Black

	0, 0, -1, // Blue

	-1, 0, 0, // Red

	-1, 0, 0, // Red

	0, 0, 0, // Black

	0, 0, -1, // Blue

	-1, 0, 0 }; // Red

	/**
	 * A strip of eight indices yields six triangles.
	 */
	private static int[] TRIANGLE_INDICES_1 = new int[] { 0, 2, 1, 3, 5, 7, 4, 6, };

	private static int[] TRIANGLE_INDICES_2 = new int[] { 1, 5, 0, 4, 2, 6, 3, 7 };

	private VertexBuffer cubeVertexData_1;

	private VertexBuffer cubeVertexData_2;

	private TriangleStripArray cubeTriangles_1;

	private TriangleStripArray cubeTriangles_2;

	private Graphics3D graphics3d;

	private PolygonMode polygonMode;

	private Appearance cubeAppearance;

	private Transform cubeTransform;

	/**
	 * The pound key toggles this. While it is true, paint adds a one-degree turn each frame and
	 * the numeric rotation keys are ignored.
	 */
	private boolean autoRotate;

	/**
	 * Distance the camera moves along its own z axis each frame. It is zero except between a zoom
	 * key press and the next key release.
	 */
	private float zoomStep = 0.0f;

	private Transform cameraTransform;

	private Camera camera;

	private boolean pitchForwardHeld;

	private boolean pitchBackwardHeld;

	private boolean yawLeftHeld;

	private boolean yawRightHeld;

	private boolean rollLeftHeld;

	private boolean rollRightHeld;

	/**
	 * Ramp counters, one per direction, each kept between 0 and MAX. Each frame, paint turns the
	 * cube by counter/30 degrees.
	 */
	private int pitchForwardAmount;

	private int pitchBackwardAmount;

	private int yawLeftAmount;

	private int yawRightAmount;

	private int rollLeftAmount;

	private int rollRightAmount;

	/**
	 * Cap on every ramp counter, so the fastest held-key turn is 90/30 = 3 degrees per frame.
	 */
	private int MAX = 90;

	public Canvas3D() {
		setFullScreenMode(true);

		graphics3d = Graphics3D.getInstance();

		cubeVertexData_1 = new VertexBuffer();
		cubeVertexData_2 = new VertexBuffer();

		// 24 values / 3 gives 8 vertices of 3 components each, and the component size of 1 byte
		// matches the byte table.
		VertexArray vertexPositions = new VertexArray(VERTEX_POSITIONS.length / 3, 3, 1);

		vertexPositions.set(0, VERTEX_POSITIONS.length / 3, VERTEX_POSITIONS);

		// A scale of 1.0 with no bias uses the byte values as coordinates unchanged.
		cubeVertexData_1.setPositions(vertexPositions, 1.0f, null);
		cubeVertexData_2.setPositions(vertexPositions, 1.0f, null);

		VertexArray vertexColors_1 = new VertexArray(VERTEX_COLORS_1.length / 3, 3, 1);

		vertexColors_1.set(0, VERTEX_COLORS_1.length / 3, VERTEX_COLORS_1);

		cubeVertexData_1.setColors(vertexColors_1);

		VertexArray vertexColors_2 = new VertexArray(VERTEX_COLORS_2.length / 3, 3, 1);

		vertexColors_2.set(0, VERTEX_COLORS_2.length / 3, VERTEX_COLORS_2);

		cubeVertexData_2.setColors(vertexColors_2);

		cubeTriangles_1 = new TriangleStripArray(TRIANGLE_INDICES_1, new int[] { TRIANGLE_INDICES_1.length });

		cubeTriangles_2 = new TriangleStripArray(TRIANGLE_INDICES_2, new int[] { TRIANGLE_INDICES_2.length });

		cubeAppearance = new Appearance();

		cubeTransform = new Transform();

		polygonMode = new PolygonMode();

		polygonMode.setShading(PolygonMode.SHADE_FLAT);

		polygonMode.setCulling(PolygonMode.CULL_FRONT);

		cubeAppearance.setPolygonMode(polygonMode);

		camera = new Camera();

		// Read after switching to full-screen mode so the projection matches the whole screen.
		float aspect = (float) getWidth() / getHeight();

		camera.setPerspective(30.0f, aspect, 0.1f, 300.0f);

		cameraTransform = new Transform();

		// Places the camera 10 units along +z. The camera looks toward -z, so the cube at the
		// origin is in view.
		cameraTransform.postTranslate(0.0f, 0.0f, 10.0f);

		graphics3d.setCamera(camera, cameraTransform);
	}

	protected void paint(Graphics g) {		
		if (autoRotate) {
			// Turns one degree about the (1,1,1) diagonal each frame.
			cubeTransform.postRotate(1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		// Opposite directions have separate counters whose turns are subtracted, so holding both
		// keys cancels out. These turns use the counter values from the previous frame, before the
		// update below.
		cubeTransform.postRotate(pitchForwardAmount / 30.0f, 1.0f, 0.0f, 0.0f);
		cubeTransform.postRotate(-pitchBackwardAmount / 30.0f, 1.0f, 0.0f, 0.0f);

		cubeTransform.postRotate(yawLeftAmount / 30.0f, 0.0f, 1.0f, 0.0f);
		cubeTransform.postRotate(-yawRightAmount / 30.0f, 0.0f, 1.0f, 0.0f);

		cubeTransform.postRotate(rollLeftAmount / 30.0f, 0.0f, 0.0f, 1.0f);
		cubeTransform.postRotate(-rollRightAmount / 30.0f, 0.0f, 0.0f, 1.0f);

		// A held key adds one per frame and a released key subtracts one, so speed eases in and
		// out. For example, after 30 frames held the cube turns 1 degree per frame, and after
		// release it slows to a stop over 30 frames.
		if (pitchForwardHeld) pitchForwardAmount++;
		if (pitchBackwardHeld) pitchBackwardAmount++;
		if (yawLeftHeld) yawLeftAmount++;
		if (yawRightHeld) yawRightAmount++;
		if (rollLeftHeld) rollLeftAmount++;
		if (rollRightHeld) rollRightAmount++;

		if (!pitchForwardHeld) pitchForwardAmount--;
		if (!pitchBackwardHeld) pitchBackwardAmount--;
		if (!yawLeftHeld) yawLeftAmount--;
		if (!yawRightHeld) yawRightAmount--;
		if (!rollLeftHeld) rollLeftAmount--;
		if (!rollRightHeld) rollRightAmount--;

		// Without the lower clamp, an idle counter would go negative and turn the cube the
		// opposite way.
		if (pitchForwardAmount < 0) pitchForwardAmount = 0;
		if (pitchForwardAmount > MAX) pitchForwardAmount = MAX;

		if (pitchBackwardAmount < 0) pitchBackwardAmount = 0;
		if (pitchBackwardAmount > MAX) pitchBackwardAmount = MAX;

		if (yawLeftAmount < 0) yawLeftAmount = 0;
		if (yawLeftAmount > MAX) yawLeftAmount = MAX;

		if (yawRightAmount < 0) yawRightAmount = 0;
		if (yawRightAmount > MAX) yawRightAmount = MAX;

		if (rollLeftAmount < 0) rollLeftAmount = 0;
		if (rollLeftAmount > MAX) rollLeftAmount = MAX;

		if (rollRightAmount < 0) rollRightAmount = 0;
		if (rollRightAmount > MAX) rollRightAmount = MAX;
		
		// The move adds to the camera transform each frame, so the camera keeps moving while the
		// step is nonzero.
		cameraTransform.postTranslate(0.0f, 0.0f, zoomStep);

		// The camera is set again because its transform has changed since the constructor's call.
		graphics3d.setCamera(camera, cameraTransform);

		graphics3d.bindTarget(g);

		graphics3d.clear(null);

		graphics3d.render(cubeVertexData_1, cubeTriangles_1, cubeAppearance, cubeTransform);
		graphics3d.render(cubeVertexData_2, cubeTriangles_2, cubeAppearance, cubeTransform);
				
		graphics3d.releaseTarget();

		// Requests the next frame so rotation and ramps keep running without a timer.
		repaint();
	}

	protected void keyPressed(int key) {
		// Soft keys switch which faces are culled
		if (key == -7) {
			// Switches to culling back faces; key -6 restores the front culling set in the
			// constructor.
			polygonMode.setCulling(PolygonMode.CULL_BACK);
		}

		if (key == -6) {
			polygonMode.setCulling(PolygonMode.CULL_FRONT);
		}

		// A negative step moves the camera toward the cube and a positive step moves it away.
		if (key == KEY_NUM1) {
			zoomStep = -0.1f;
		}

		if (key == KEY_NUM3) {
			zoomStep = 0.1f;
		}

		if (key == KEY_POUND) {
			autoRotate = !autoRotate;
		}

		if ((key == KEY_NUM4) && (!autoRotate)) {
			// A single one-degree nudge on the first press; a continued hold is handled by the
			// ramp set up in keyRepeated.
			cubeTransform.postRotate(1, 0, 1, 0);
		}

		if ((key == KEY_NUM6) && (!autoRotate)) {
			cubeTransform.postRotate(1, 0, -1, 0);
		}

		if ((key == KEY_NUM2) && (!autoRotate)) {
			cubeTransform.postRotate(1, 1, 0, 0);
		}

		if ((key == KEY_NUM8) && (!autoRotate)) {
			cubeTransform.postRotate(1, -1, 0, 0);
		}

		if ((key == KEY_NUM7) && (!autoRotate)) {
			cubeTransform.postRotate(1, 0, 0, 1);
		}

		if ((key == KEY_NUM9) && (!autoRotate)) {
			cubeTransform.postRotate(1, 0, 0, -1);
		}

		repaint();
	}

	protected void keyRepeated(int key) {
		// Only repeat events set the held flags, so a short tap gives just the nudge from
		// keyPressed and no ramp.
		if ((key == KEY_NUM4) && (!autoRotate)) {
			yawLeftHeld = true;
		}

		if ((key == KEY_NUM6) && (!autoRotate)) {
			yawRightHeld = true;
		}

		if ((key == KEY_NUM2) && (!autoRotate)) {
			pitchForwardHeld = true;
		}

		if ((key == KEY_NUM8) && (!autoRotate)) {
			pitchBackwardHeld = true;
		}

		if ((key == KEY_NUM7) && (!autoRotate)) {
			rollLeftHeld = true;
		}

		if ((key == KEY_NUM9) && (!autoRotate)) {
			rollRightHeld = true;
		}
	}
	
	protected void keyReleased(int key) {
		if (key == KEY_NUM4) {
			yawLeftHeld = false;
		}

		if (key == KEY_NUM6) {
			yawRightHeld = false;
		}

		if (key == KEY_NUM2) {
			pitchForwardHeld = false;
		}

		if (key == KEY_NUM8) {
			pitchBackwardHeld = false;
		}

		if (key == KEY_NUM7) {
			rollLeftHeld = false;
		}

		if (key == KEY_NUM9) {
			rollRightHeld = false;
		}
		
		// Releasing any key stops the camera move, not only the zoom keys.
		zoomStep = 0.0f;
	}
}
