/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a plain base of everything that is
 * placed in a scene, keeping its position and the point it looks at.
 */
package rajawali;

import rajawali.math.vector.Vector3;

public abstract class ATransformable3D {
	protected final Vector3 mPosition = new Vector3();
	protected final Vector3 mLookAt = new Vector3();

	public void setPosition(double x, double y, double z) {
		mPosition.x = x;
		mPosition.y = y;
		mPosition.z = z;
	}

	public double getZ() {
		return mPosition.z;
	}

	public void setLookAt(double x, double y, double z) {
		mLookAt.x = x;
		mLookAt.y = y;
		mLookAt.z = z;
	}
}
