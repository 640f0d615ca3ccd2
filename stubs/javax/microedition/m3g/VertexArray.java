package javax.microedition.m3g;

/** Stands in for the phone's M3G VertexArray, holding byte components only. */
public class VertexArray {

	final int componentCount;

	final byte[] values;

	public VertexArray(int numVertices, int numComponents, int componentSize) {
		componentCount = numComponents;
		values = new byte[numVertices * numComponents];
	}

	public void set(int firstVertex, int numVertices, byte[] values) {
		System.arraycopy(values, 0, this.values, firstVertex * componentCount, numVertices * componentCount);
	}
}
