package javax.microedition.m3g;

/**
 * Stands in for the phone's M3G Camera: it keeps the perspective that Graphics3D projects with,
 * which clips nothing, so the far plane goes unused.
 */
public class Camera {

	float fovy;

	float aspectRatio;

	float near;

	public void setPerspective(float fovy, float aspectRatio, float near, float far) {
		this.fovy = fovy;
		this.aspectRatio = aspectRatio;
		this.near = near;
	}
}
