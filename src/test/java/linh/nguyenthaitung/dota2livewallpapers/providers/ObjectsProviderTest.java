/*
 * Tests ObjectsProvider's model loading and saving against the Rajawali classes. A triangle is
 * written with serializedObject and read back with loadSerializedFile, in both gzipped and plain
 * form. A small OBJ text is parsed by loadOBJFile. Bytes reach the loaders through a context whose
 * raw resources all return chosen bytes.
 */
package linh.nguyenthaitung.dota2livewallpapers.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import linh.nguyenthaitung.dota2livewallpapers.R;
import rajawali.Object3D;
import rajawali.renderer.RajawaliRenderer;

@RunWith(RobolectricTestRunner.class)
public class ObjectsProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** A context whose every raw resource holds the given bytes. */
	private Context withRawResource(final byte[] data) {
		// The wrapper replaces only getResources. Every openRawResource call, whatever its id,
		// returns a new stream over the same bytes, which is why the tests can pass id 0.
		return new ContextWrapper(context) {
			@Override
			public Resources getResources() {
				Resources resources = super.getResources();
				// The new Resources is built on the same assets, metrics and configuration, so
				// other lookups still work and only raw reads are redirected.
				return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new ByteArrayInputStream(data);
					}
				};
			}
		};
	}

	private static <T> T geometry(Object3D object, String name) {
		// Reads a protected array of the object's geometry by reflection, since the geometry
		// offers no getter for it.
		return ReflectionHelpers.getField(object.getGeometry(), name);
	}

	@Test
	public void serializedObjectWritesAModelThatLoadsBack() throws Exception {
		float[] vertices = { 0, 0, 0, 1, 0, 0, 0, 1, 0 };
		int[] indices = { 0, 1, 2 };
		Object3D triangle = new Object3D();
		// The normals are nine zeros, and the texture coordinates and colors are null. The round
		// trip must therefore carry nulls as well.
		triangle.setData(vertices, new float[9], null, null, indices);

		// Each pass writes to the same file name, so the second pass overwrites the first.
		for (boolean compressed : new boolean[] { true, false }) {
			assertTrue(ObjectsProvider.serializedObject(triangle, "triangle", compressed));
			// The test reads the file from the root of external storage under the name it passed
			// in, so that is where serializedObject must write it.
			byte[] file = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "triangle").toPath());

			// The compressed flag must match the one used for writing, because the bytes are fed
			// back unchanged.
			Object3D loaded = ObjectsProvider.loadSerializedFile(withRawResource(file), 0, compressed);
			assertArrayEquals(vertices, (float[]) geometry(loaded, "mVertices"), 0);
			assertArrayEquals(indices, (int[]) geometry(loaded, "mIndices"));
		}

		// The shipped models are gzipped, so reading one as plain fails to null
		assertNotNull(ObjectsProvider.loadSerializedFile(context, R.raw.model_ember, true));
		assertNull(ObjectsProvider.loadSerializedFile(context, R.raw.model_ember, false));
	}

	@Test
	public void loadOBJFileReadsTheModelOrGivesNull() {
		// One four-sided face. The four vertices keep their file order, and the face is split as a
		// fan into triangles 0-1-2 and 0-2-3, with OBJ's 1-based indices turned into 0-based ones.
		String obj = "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nf 1 2 3 4\n";
		Object3D square = ObjectsProvider.loadOBJFile(new RajawaliRenderer(withRawResource(obj.getBytes())), 0);

		assertArrayEquals(new float[] { 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0 }, (float[]) geometry(square, "mVertices"), 0);
		assertArrayEquals(new int[] { 0, 1, 2, 0, 2, 3 }, (int[]) geometry(square, "mIndices"));
		// With the real application context, resource id 0 does not exist, so the load fails and
		// must give null.
		assertNull(ObjectsProvider.loadOBJFile(new RajawaliRenderer(context), 0));
	}
}
