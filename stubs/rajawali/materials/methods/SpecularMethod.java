/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: the specular lighting models a
 * material can name, with their parameters.
 */
package rajawali.materials.methods;

public abstract class SpecularMethod {
	public static class Phong extends SpecularMethod {
		protected final int mSpecularColor;
		protected final float mShininess;
		protected final float mIntensity;

		public Phong(int specularColor, float shininess, float intensity) {
			mSpecularColor = specularColor;
			mShininess = shininess;
			mIntensity = intensity;
		}
	}
}
