/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: what is known of one vertex
 * attribute buffer.
 */
package rajawali;

import java.nio.Buffer;

public class BufferInfo {
	public int bufferHandle;
	public Geometry3D.BufferType bufferType;
	public Buffer buffer;
	public int target;
	public int usage;
}
