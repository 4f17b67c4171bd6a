/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: the diffuse lighting models a
 * material can name.
 */
package rajawali.materials.methods;

public abstract class DiffuseMethod {
	public static class Lambert extends DiffuseMethod {
	}
}
