/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a texture named by its drawable
 * resource. No GL runs here, so nothing is uploaded.
 */
package rajawali.materials.textures;

public class Texture {
	protected final String mTextureName;
	protected final int mResourceId;

	public Texture(String textureName, int resourceId) {
		mTextureName = textureName;
		mResourceId = resourceId;
	}
}
