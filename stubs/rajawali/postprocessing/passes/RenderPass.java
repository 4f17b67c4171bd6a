/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: the pass that renders a scene.
 */
package rajawali.postprocessing.passes;

import rajawali.Camera;
import rajawali.postprocessing.APass;
import rajawali.scene.RajawaliScene;

public class RenderPass extends APass {
	protected final RajawaliScene mScene;
	protected final Camera mCamera;
	protected final int mClearColor;

	public RenderPass(RajawaliScene scene, Camera camera, int clearColor) {
		mScene = scene;
		mCamera = camera;
		mClearColor = clearColor;
	}

	@Override
	public void render(double deltaTime) {
		mScene.render();
	}
}
