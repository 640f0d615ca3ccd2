package javax.microedition.m3g;

/** Stands in for the phone's M3G TriangleStripArray, unrolled into triangles of three indices. */
public class TriangleStripArray {

	final int[] triangles;

	/**
	 * Every second triangle of a strip swaps its first two corners, so all keep the strip's winding;
	 * the last corner stays last, as flat shading takes its colour.
	 */
	public TriangleStripArray(int[] indices, int[] stripLengths) {
		int count = 0;
		for (int i = 0; i < stripLengths.length; i++) {
			count += stripLengths[i] - 2;
		}
		triangles = new int[count * 3];
		int start = 0, triangle = 0;
		for (int strip = 0; strip < stripLengths.length; strip++) {
			for (int i = start; i < start + stripLengths[strip] - 2; i++) {
				boolean odd = (i - start) % 2 == 1;
				triangles[triangle++] = indices[odd ? i + 1 : i];
				triangles[triangle++] = indices[odd ? i : i + 1];
				triangles[triangle++] = indices[i + 2];
			}
			start += stripLengths[strip];
		}
	}
}
