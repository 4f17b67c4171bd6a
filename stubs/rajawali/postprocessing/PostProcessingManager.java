/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: runs its passes in the order
 * they were added, an effect's passes in its place.
 */
package rajawali.postprocessing;

import java.util.ArrayList;
import java.util.List;

import rajawali.postprocessing.effects.BloomEffect;
import rajawali.renderer.RajawaliRenderer;

public class PostProcessingManager {
	protected final RajawaliRenderer mRenderer;
	protected final List<APass> mPasses = new ArrayList<APass>();

	public PostProcessingManager(RajawaliRenderer renderer) {
		mRenderer = renderer;
	}

	public void addPass(APass pass) {
		mPasses.add(pass);
	}

	public void addEffect(BloomEffect effect) {
		mPasses.addAll(effect.getPasses());
	}

	public void render(double deltaTime) {
		for (APass pass : mPasses) {
			pass.render(deltaTime);
		}
	}
}
