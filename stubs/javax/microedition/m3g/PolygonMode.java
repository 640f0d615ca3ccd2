package javax.microedition.m3g;

/** Stands in for the phone's M3G PolygonMode; Graphics3D always shades flat. */
public class PolygonMode {

	public static final int CULL_BACK = 160;

	public static final int CULL_FRONT = 161;

	public static final int SHADE_FLAT = 164;

	int culling = CULL_BACK;

	public void setCulling(int mode) {
		culling = mode;
	}

	public void setShading(int mode) {
	}
}
