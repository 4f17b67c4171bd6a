/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: the textures that the renderer's
 * scene holds.
 */
package rajawali.materials.textures;

import java.util.ArrayList;
import java.util.List;

public class TextureManager {
	protected final List<Texture> mTextures = new ArrayList<Texture>();

	public void addTexture(Texture texture) {
		if (!mTextures.contains(texture)) {
			mTextures.add(texture);
		}
	}

	public void removeTexture(Texture texture) {
		mTextures.remove(texture);
	}
}
