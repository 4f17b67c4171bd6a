/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a bloom as its thresholds and the
 * pass that blends it over the scene.
 */
package rajawali.postprocessing.effects;

import java.util.Collections;
import java.util.List;

import rajawali.Camera;
import rajawali.postprocessing.APass;
import rajawali.postprocessing.passes.BlendPass;
import rajawali.scene.RajawaliScene;

public class BloomEffect {
	protected final int mWidth, mHeight;
	protected final int mLowerThreshold, mUpperThreshold;
	protected final BlendPass mBlendPass;

	public BloomEffect(RajawaliScene scene, Camera camera, int width, int height, int lowerThreshold,
			int upperThreshold, BlendPass.BlendMode blendMode) {
		mWidth = width;
		mHeight = height;
		mLowerThreshold = lowerThreshold;
		mUpperThreshold = upperThreshold;
		mBlendPass = new BlendPass(blendMode);
	}

	public List<APass> getPasses() {
		return Collections.<APass>singletonList(mBlendPass);
	}

	public void setRenderToScreen(boolean renderToScreen) {
		mBlendPass.setRenderToScreen(renderToScreen);
	}
}
