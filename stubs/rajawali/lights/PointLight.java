/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a point light as plain state.
 */
package rajawali.lights;

import rajawali.ATransformable3D;

public class PointLight extends ATransformable3D {
	protected float mPower = 0.5f;
	protected int mColor = 0xFFFFFFFF;
	protected final float[] mAttenuation = new float[4];

	public void setPower(float power) {
		mPower = power;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setAttenuation(float range, float constant, float linear, float quadratic) {
		mAttenuation[0] = range;
		mAttenuation[1] = constant;
		mAttenuation[2] = linear;
		mAttenuation[3] = quadratic;
	}
}
