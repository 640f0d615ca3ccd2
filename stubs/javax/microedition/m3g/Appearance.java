package javax.microedition.m3g;

/** Stands in for the phone's M3G Appearance, which here only carries the PolygonMode. */
public class Appearance {

	PolygonMode polygonMode;

	public void setPolygonMode(PolygonMode polygonMode) {
		this.polygonMode = polygonMode;
	}
}
