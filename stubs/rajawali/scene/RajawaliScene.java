/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: the objects and lights of a scene
 * in drawing order. Adding an object hands its textures to the renderer's texture manager.
 */
package rajawali.scene;

import java.util.ArrayList;
import java.util.List;

import rajawali.Object3D;
import rajawali.lights.PointLight;
import rajawali.materials.textures.Texture;
import rajawali.materials.textures.TextureManager;

public class RajawaliScene {
	private final TextureManager mTextureManager;
	protected final List<Object3D> mChildren = new ArrayList<Object3D>();
	protected final List<PointLight> mLights = new ArrayList<PointLight>();

	public RajawaliScene(TextureManager textureManager) {
		mTextureManager = textureManager;
	}

	public void addChild(Object3D child) {
		mChildren.add(child);
		if (child.getMaterial() != null) {
			for (Texture texture : child.getMaterial().getTextureList()) {
				mTextureManager.addTexture(texture);
			}
		}
	}

	public void removeChild(Object3D child) {
		mChildren.remove(child);
	}

	public void addLight(PointLight light) {
		mLights.add(light);
	}

	public void removeLight(PointLight light) {
		mLights.remove(light);
	}

	public void render() {
		for (Object3D child : mChildren) {
			child.render();
		}
	}

	public void reload() {
		for (Object3D child : mChildren) {
			child.reload();
		}
	}
}
