package javax.microedition.m3g;

/** Stands in for the phone's M3G PolygonMode; Graphics3D always shades flat. */
public class PolygonMode {

	public static final int CULL_BACK = 160;

	public static final int CULL_FRONT = 161;

	public static final int SHADE_FLAT = 164;

	public static final int SHADE_SMOOTH = 165;

	int culling = CULL_BACK;

	int shading = SHADE_SMOOTH;

	public void setCulling(int mode) {
		culling = mode;
	}

	public void setShading(int mode) {
		shading = mode;
	}
}
