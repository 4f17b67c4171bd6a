/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a mesh's arrays and its extra
 * attribute buffers. No GL runs here, so a buffer's handle is a number that this class hands out.
 */
package rajawali;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

public class Geometry3D {
	public enum BufferType {
		FLOAT_BUFFER
	}

	private static int sNextBufferHandle = 1;

	protected float[] mVertices;
	protected float[] mNormals;
	protected float[] mTextureCoords;
	protected float[] mColors;
	protected int[] mIndices;
	private final List<BufferInfo> mBuffers = new ArrayList<BufferInfo>();

	public void setData(float[] vertices, float[] normals, float[] textureCoords, float[] colors, int[] indices) {
		mVertices = vertices;
		mNormals = normals;
		mTextureCoords = textureCoords;
		mColors = colors;
		mIndices = indices;
	}

	public void createBuffer(BufferInfo bufferInfo, BufferType type, Buffer buffer, int target) {
		buffer.rewind();
		bufferInfo.buffer = buffer;
		bufferInfo.bufferType = type;
		bufferInfo.target = target;
		bufferInfo.bufferHandle = sNextBufferHandle++;
		mBuffers.add(bufferInfo);
	}

	public void changeBufferUsage(BufferInfo bufferInfo, int usage) {
		bufferInfo.usage = usage;
	}

	/**
	 * The first size values of newData are what a GL upload would copy to index; the buffer is
	 * rewound for the next write, as after an upload.
	 */
	public void changeBufferData(BufferInfo bufferInfo, Buffer newData, int index, int size) {
		newData.rewind();
		bufferInfo.buffer = newData;
	}

	/**
	 * A new GL context gets new buffers, so each buffer gets a new handle.
	 */
	void reload() {
		for (BufferInfo bufferInfo : mBuffers) {
			bufferInfo.bufferHandle = sNextBufferHandle++;
		}
	}
}
