/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: the pass that blends an effect's
 * result over the rendered scene. No GL runs here, so it blends nothing.
 */
package rajawali.postprocessing.passes;

import rajawali.postprocessing.APass;

public class BlendPass extends APass {
	public enum BlendMode {
		ADD
	}

	protected final BlendMode mBlendMode;

	public BlendPass(BlendMode blendMode) {
		mBlendMode = blendMode;
	}

	@Override
	public void render(double deltaTime) {
	}
}
