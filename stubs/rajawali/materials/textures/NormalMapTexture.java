/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a texture used as a normal map.
 */
package rajawali.materials.textures;

public class NormalMapTexture extends Texture {
	public NormalMapTexture(String textureName, int resourceId) {
		super(textureName, resourceId);
	}
}
