package javax.microedition.m3g;

/**
 * Stands in for the phone's M3G Transform: a 4x4 float matrix, row by row, that both operations
 * multiply on the right.
 */
public class Transform {

	float[] matrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	public void postRotate(float angle, float ax, float ay, float az) {
		float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		float x = ax / length, y = ay / length, z = az / length;
		float c = (float) Math.cos(Math.toRadians(angle)), s = (float) Math.sin(Math.toRadians(angle)), t = 1 - c;
		postMultiply(new float[] { t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
				t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
				t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0, 0, 0, 0, 1 });
	}

	public void postTranslate(float tx, float ty, float tz) {
		postMultiply(new float[] { 1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1 });
	}

	private void postMultiply(float[] right) {
		float[] product = new float[16];
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				for (int k = 0; k < 4; k++) {
					product[row * 4 + column] += matrix[row * 4 + k] * right[k * 4 + column];
				}
			}
		}
		matrix = product;
	}

	/** Maps the point (x, y, z, 1), whose fourth component stays 1 under rotations and moves. */
	float[] transform(float x, float y, float z) {
		float[] point = new float[3];
		for (int row = 0; row < 3; row++) {
			point[row] = matrix[row * 4] * x + matrix[row * 4 + 1] * y + matrix[row * 4 + 2] * z + matrix[row * 4 + 3];
		}
		return point;
	}
}
