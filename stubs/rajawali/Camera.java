/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: the scene's camera as plain state.
 */
package rajawali;

public class Camera extends ATransformable3D {
	protected double mFieldOfView = 45;

	public void setFieldOfView(double fieldOfView) {
		mFieldOfView = fieldOfView;
	}
}
