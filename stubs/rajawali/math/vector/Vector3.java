/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a plain three-component vector.
 */
package rajawali.math.vector;

public class Vector3 {
	public double x, y, z;

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
