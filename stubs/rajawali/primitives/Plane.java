/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a flat grid mesh facing +Z,
 * centred on the origin.
 */
package rajawali.primitives;

import rajawali.Object3D;

public class Plane extends Object3D {
	public Plane(float width, float height, int segmentsW, int segmentsH) {
		int columns = segmentsW + 1;
		float[] vertices = new float[columns * (segmentsH + 1) * 3];
		float[] normals = new float[vertices.length];
		float[] textureCoords = new float[columns * (segmentsH + 1) * 2];
		int[] indices = new int[segmentsW * segmentsH * 6];

		for (int j = 0, v = 0; j <= segmentsH; j++) {
			for (int i = 0; i <= segmentsW; i++, v++) {
				float u = (float) i / segmentsW, w = (float) j / segmentsH;
				vertices[v * 3] = (u - 0.5f) * width;
				vertices[v * 3 + 1] = (w - 0.5f) * height;
				normals[v * 3 + 2] = 1;
				textureCoords[v * 2] = u;
				textureCoords[v * 2 + 1] = 1 - w;
			}
		}

		for (int j = 0, n = 0; j < segmentsH; j++) {
			for (int i = 0; i < segmentsW; i++) {
				int corner = j * columns + i;
				int[] quad = { corner, corner + 1, corner + columns, corner + 1, corner + columns + 1, corner + columns };
				System.arraycopy(quad, 0, indices, n, 6);
				n += 6;
			}
		}

		setData(vertices, normals, textureCoords, null, indices);
	}
}
