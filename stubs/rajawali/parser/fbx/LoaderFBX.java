/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: reads the vertices and polygons
 * of the first mesh in an ASCII FBX raw resource into one object.
 */
package rajawali.parser.fbx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rajawali.parser.AMeshLoader;
import rajawali.renderer.RajawaliRenderer;

public class LoaderFBX extends AMeshLoader {
	public LoaderFBX(RajawaliRenderer renderer, int resourceId) {
		super(renderer, resourceId);
	}

	/**
	 * The numbers that follow a property, as in "Vertices: *3 { a: 1,2,3 }" or "Vertices: 1,2,3".
	 */
	private static String[] numbers(String fbx, String property) throws IOException {
		Matcher matcher = Pattern.compile(property + ":\\s*(\\*\\d+\\s*\\{\\s*a:)?([-+0-9.eE,\\s]+)").matcher(fbx);
		if (!matcher.find()) {
			throw new IOException("No " + property + " in the FBX file");
		}
		return matcher.group(2).trim().split("[,\\s]+");
	}

	@Override
	public LoaderFBX parse() throws IOException {
		Scanner scanner = new Scanner(openResource(), "UTF-8").useDelimiter("\\A");
		String fbx = scanner.hasNext() ? scanner.next() : "";
		scanner.close();

		String[] vertexValues = numbers(fbx, "Vertices");
		float[] vertices = new float[vertexValues.length];
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = Float.parseFloat(vertexValues[i]);
		}

		// A negative index closes its polygon and stands for -(index + 1); each polygon is split
		// into a fan of triangles.
		List<Integer> polygon = new ArrayList<Integer>();
		List<Integer> triangles = new ArrayList<Integer>();
		for (String value : numbers(fbx, "PolygonVertexIndex")) {
			int index = Integer.parseInt(value);
			polygon.add(index < 0 ? -index - 1 : index);
			if (index < 0) {
				for (int i = 1; i + 1 < polygon.size(); i++) {
					triangles.add(polygon.get(0));
					triangles.add(polygon.get(i));
					triangles.add(polygon.get(i + 1));
				}
				polygon.clear();
			}
		}

		int[] indices = new int[triangles.size()];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = triangles.get(i);
		}
		mRootObject.setData(vertices, new float[vertices.length], null, null, indices);
		return this;
	}
}
