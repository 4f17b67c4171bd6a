/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a texture used as a specular map.
 */
package rajawali.materials.textures;

public class SpecularMapTexture extends Texture {
	public SpecularMapTexture(String textureName, int resourceId) {
		super(textureName, resourceId);
	}
}
