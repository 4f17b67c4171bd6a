/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: one step of a post-processing
 * chain.
 */
package rajawali.postprocessing;

public abstract class APass {
	protected boolean mRenderToScreen;

	public abstract void render(double deltaTime);

	public void setRenderToScreen(boolean renderToScreen) {
		mRenderToScreen = renderToScreen;
	}
}
