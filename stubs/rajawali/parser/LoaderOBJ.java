/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: reads a Wavefront OBJ raw
 * resource with de.javagl:obj into one object.
 */
package rajawali.parser;

import java.io.IOException;
import java.io.InputStream;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjUtils;
import rajawali.renderer.RajawaliRenderer;

public class LoaderOBJ extends AMeshLoader {
	public LoaderOBJ(RajawaliRenderer renderer, int resourceId) {
		super(renderer, resourceId);
	}

	@Override
	public LoaderOBJ parse() throws IOException {
		InputStream input = openResource();
		try {
			Obj obj = ObjUtils.convertToRenderable(ObjReader.read(input));
			mRootObject.setData(ObjData.getVerticesArray(obj), ObjData.getNormalsArray(obj),
					ObjData.getTexCoordsArray(obj, 2), null, ObjData.getFaceVertexIndicesArray(obj));
		} finally {
			input.close();
		}
		return this;
	}
}
