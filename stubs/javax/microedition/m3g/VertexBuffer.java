package javax.microedition.m3g;

/** Stands in for the phone's M3G VertexBuffer: scaled, biased positions and one RGB colour a vertex. */
public class VertexBuffer {

	private VertexArray positions;

	private float scale;

	private float[] bias;

	private VertexArray colors;

	public void setPositions(VertexArray positions, float scale, float[] bias) {
		this.positions = positions;
		this.scale = scale;
		this.bias = bias;
	}

	public void setColors(VertexArray colors) {
		this.colors = colors;
	}

	int vertexCount() {
		return positions.values.length / 3;
	}

	float position(int vertex, int axis) {
		return positions.values[vertex * 3 + axis] * scale + (bias == null ? 0 : bias[axis]);
	}

	/** Colour bytes are unsigned, so -1 is 255. */
	int color(int vertex) {
		int rgb = 0;
		for (int i = 0; i < 3; i++) {
			rgb = (rgb << 8) | (colors.values[vertex * colors.componentCount + i] & 0xFF);
		}
		return rgb;
	}
}
