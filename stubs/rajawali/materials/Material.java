/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a material's settings, textures
 * and plugins as plain state. Its first draw builds the plugins' shader fragments; each draw then
 * hands them the program and their parameters, as a GL draw would.
 */
package rajawali.materials;

import java.util.ArrayList;
import java.util.List;

import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.plugins.IMaterialPlugin;
import rajawali.materials.shaders.AShader;
import rajawali.materials.textures.Texture;

public class Material {
	public enum PluginInsertLocation {
		PRE_LIGHTING, IGNORE
	}

	private static int sNextProgramHandle = 1;

	/**
	 * Diffuse and specular methods, lighting and time are only stored in this stub and draw never
	 * reads them, whereas Rajawali builds lighting and time code into the material's shaders from
	 * them.
	 */
	protected DiffuseMethod mDiffuseMethod;
	protected SpecularMethod mSpecularMethod;
	protected boolean mLightingEnabled;
	protected boolean mTimeEnabled;
	protected float mTime;
	protected float mColorInfluence = 1;
	protected int mColor = 0xFF000000;
	protected final float[] mAmbientIntensity = { 0.2f, 0.2f, 0.2f };
	protected final List<Texture> mTextures = new ArrayList<Texture>();
	protected final List<IMaterialPlugin> mPlugins = new ArrayList<IMaterialPlugin>();
	protected int mProgramHandle;
	protected final StringBuilder mVertexShader = new StringBuilder();
	protected final StringBuilder mFragmentShader = new StringBuilder();

	public void setDiffuseMethod(DiffuseMethod diffuseMethod) {
		mDiffuseMethod = diffuseMethod;
	}

	public void setSpecularMethod(SpecularMethod specularMethod) {
		mSpecularMethod = specularMethod;
	}

	public void enableLighting(boolean value) {
		mLightingEnabled = value;
	}

	public void enableTime(boolean value) {
		mTimeEnabled = value;
	}

	public void setTime(float time) {
		mTime = time;
	}

	public void setColorInfluence(float influence) {
		mColorInfluence = influence;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setAmbientIntensity(double r, double g, double b) {
		mAmbientIntensity[0] = (float) r;
		mAmbientIntensity[1] = (float) g;
		mAmbientIntensity[2] = (float) b;
	}

	public void addTexture(Texture texture) {
		mTextures.add(texture);
	}

	public List<Texture> getTextureList() {
		return mTextures;
	}

	public void addPlugin(IMaterialPlugin plugin) {
		mPlugins.add(plugin);
	}

	public void draw() {
		if (mProgramHandle == 0) {
			for (IMaterialPlugin plugin : mPlugins) {
				// Plugin fragments are appended one after another whatever their insert location,
				// whereas Rajawali splices each fragment into the material's own shaders at the
				// place its insert location names.
				mVertexShader.append(((AShader) plugin.getVertexShaderFragment()).buildShader());
				mFragmentShader.append(((AShader) plugin.getFragmentShaderFragment()).buildShader());
			}
			mProgramHandle = sNextProgramHandle++;
		}

		for (IMaterialPlugin plugin : mPlugins) {
			AShader vertexShader = (AShader) plugin.getVertexShaderFragment();
			AShader fragmentShader = (AShader) plugin.getFragmentShaderFragment();
			vertexShader.setLocations(mProgramHandle);
			fragmentShader.setLocations(mProgramHandle);
			plugin.bindTextures(mTextures.size());
			vertexShader.applyParams();
			fragmentShader.applyParams();
			plugin.unbindTextures();
		}
	}
}
