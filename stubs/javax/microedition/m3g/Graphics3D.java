package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/**
 * Stands in for the phone's M3G renderer: it projects each vertex and fills the triangles that
 * culling keeps in their flat colour, with no depth buffer, lighting, textures or clipping.
 */
public class Graphics3D {

	private static final Graphics3D INSTANCE = new Graphics3D();

	private Camera camera;

	private Transform cameraTransform;

	private Graphics target;

	private long nextFrame;

	public static Graphics3D getInstance() {
		return INSTANCE;
	}

	public void setCamera(Camera camera, Transform transform) {
		this.camera = camera;
		cameraTransform = transform;
	}

	public void bindTarget(Object target) {
		this.target = (Graphics) target;
	}

	/** Only a null background, which clears to black, is asked for. */
	public void clear(Object background) {
		target.setColor(0);
		target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
	}

	public void render(VertexBuffer vertices, TriangleStripArray triangles, Appearance appearance, Transform transform) {
		int count = vertices.vertexCount();
		int[] x = new int[count], y = new int[count];
		boolean[] behind = new boolean[count];
		float focal = 1 / (float) Math.tan(Math.toRadians(camera.fovy) / 2);
		float[] view = cameraTransform.matrix;
		for (int i = 0; i < count; i++) {
			float[] world = transform.transform(vertices.position(i, 0), vertices.position(i, 1), vertices.position(i, 2));
			// The camera transform only turns and moves, so its inverse is the transposed turn after
			// undoing the move.
			float[] eye = new float[3];
			for (int axis = 0; axis < 3; axis++) {
				for (int k = 0; k < 3; k++) {
					eye[axis] += view[k * 4 + axis] * (world[k] - view[k * 4 + 3]);
				}
			}
			behind[i] = -eye[2] < camera.near;
			x[i] = target.getClipX() + Math.round((1 + focal / camera.aspectRatio * eye[0] / -eye[2]) * target.getClipWidth() / 2);
			y[i] = target.getClipY() + Math.round((1 - focal * eye[1] / -eye[2]) * target.getClipHeight() / 2);
		}
		int culling = appearance.polygonMode == null ? PolygonMode.CULL_BACK : appearance.polygonMode.culling;
		int[] corners = triangles.triangles;
		for (int i = 0; i < corners.length; i += 3) {
			int a = corners[i], b = corners[i + 1], c = corners[i + 2];
			if (behind[a] || behind[b] || behind[c]) {
				continue;
			}
			// Screen y grows downwards, so a negative area is counter-clockwise as seen: the front.
			boolean front = (x[b] - x[a]) * (y[c] - y[a]) - (x[c] - x[a]) * (y[b] - y[a]) < 0;
			if (culling == (front ? PolygonMode.CULL_FRONT : PolygonMode.CULL_BACK)) {
				continue;
			}
			target.setColor(vertices.color(c));
			target.fillTriangle(x[a], y[a], x[b], y[b], x[c], y[c]);
		}
	}

	/**
	 * Canvas3D's speeds are per frame and MicroEmulator repaints as fast as it can, so each frame
	 * is held to a phone's pace of about 30 a second.
	 */
	public void releaseTarget() {
		target = null;
		try {
			Thread.sleep(Math.max(0, nextFrame - System.currentTimeMillis()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		nextFrame = System.currentTimeMillis() + 33;
	}
}
