/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a pair of shader fragments that a
 * material splices into its shaders.
 */
package rajawali.materials.plugins;

import rajawali.materials.Material.PluginInsertLocation;
import rajawali.materials.shaders.IShaderFragment;

public interface IMaterialPlugin {
	PluginInsertLocation getInsertLocation();

	IShaderFragment getVertexShaderFragment();

	IShaderFragment getFragmentShaderFragment();

	void bindTextures(int nextIndex);

	void unbindTextures();
}
