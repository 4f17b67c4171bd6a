/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: what the model loaders share, a
 * raw resource to read and the object built from it.
 */
package rajawali.parser;

import java.io.IOException;
import java.io.InputStream;

import rajawali.Object3D;
import rajawali.renderer.RajawaliRenderer;

public abstract class AMeshLoader {
	protected final RajawaliRenderer mRenderer;
	protected final int mResourceId;
	protected final Object3D mRootObject = new Object3D();

	public AMeshLoader(RajawaliRenderer renderer, int resourceId) {
		mRenderer = renderer;
		mResourceId = resourceId;
	}

	protected InputStream openResource() {
		return mRenderer.getContext().getResources().openRawResource(mResourceId);
	}

	public abstract AMeshLoader parse() throws IOException;

	public Object3D getParsedObject() {
		return mRootObject;
	}
}
