/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a piece of shader code that a
 * material splices into its own.
 */
package rajawali.materials.shaders;

import rajawali.materials.Material.PluginInsertLocation;

public interface IShaderFragment {
	String getShaderId();

	PluginInsertLocation getInsertLocation();

	void bindTextures(int nextIndex);

	void unbindTextures();
}
