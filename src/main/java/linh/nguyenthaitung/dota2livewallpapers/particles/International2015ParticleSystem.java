/*
 * Builds a fixed pool of textured quads on a Rajawali object and reuses them as particles in a
 * ring. Each quad also carries position, start time and lifetime values per vertex, held in three
 * extra GPU array buffers. init lays out the quad geometry once, creates those buffers and passes
 * their handles to the material plugin; reload passes the handles again after the base reload.
 * addParticle fills one slot at a time, uploads only that slot's range, and advances nextParticle,
 * wrapping to zero so the oldest slot is overwritten once the pool is full.
 */
package linh.nguyenthaitung.dota2livewallpapers.particles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import android.opengl.GLES20;

import linh.nguyenthaitung.utility.RandomUtils;

import rajawali.BufferInfo;
import rajawali.Geometry3D;
import rajawali.Object3D;
import rajawali.materials.Material;

public class International2015ParticleSystem extends Object3D
{
	private int maxParticles;
	/**
	 * Index of the slot the next addParticle call writes; it stays in 0 to maxParticles - 1.
	 */
	private int nextParticle;
	private float particleSize;
	private float maxBoundX;
	private float maxBoundY;
	
	protected Material material;
	protected International2015MaterialPlugin materialPlugin;
	protected BufferInfo particlePositionBufferInfo = new BufferInfo();
	protected BufferInfo lifeTimeBufferInfo = new BufferInfo();
	protected BufferInfo startTimeBufferInfo = new BufferInfo();

	protected FloatBuffer particlePositionBuffer;
	protected FloatBuffer lifeTimeBuffer;
	protected FloatBuffer startTimeBuffer;

	/**
	 * Particle positions use 3 floats per vertex; lifetimes and start times use one float per
	 * vertex. All four corners of a quad get the same values.
	 */
	private float[] particlePositions;
	private float[] lifeTimes;
	private float[] startTimes;

	public International2015ParticleSystem(int maxParticles, float particleSize, float maxXBound, float maxYBound)
	{
		this.maxParticles = maxParticles;
		this.particleSize = particleSize;
		this.maxBoundX = maxXBound;
		this.maxBoundY = maxYBound;
		nextParticle=0;
		
		init();
	}

	public void init()
	{
		isContainer(false);
		setBackSided(true);
		setTransparent(true);
		setBlendingEnabled(true);
		// The source is added unscaled and the destination is scaled by one minus the source
		// colour, so overlapping particles brighten rather than cover each other.
		setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);
		
		material = new Material();
		material.enableTime(true);
        materialPlugin = new International2015MaterialPlugin();
		material.addPlugin(materialPlugin);
		setMaterial(material);
		
		// Each particle is 4 vertices and 2 triangles; for example, 100 particles give 400
		// vertices, 1200 position floats and 600 indices.
		int maxVertices = maxParticles * 4;
		float vertices[] = new float[maxVertices * 3];
		float textureCoords[] = new float[maxVertices * 2];
		float normals[] = new float[maxVertices * 3];
		float colors[] = new float[maxVertices * 4];
		int indices[] = new int[maxParticles * 6];
		
		particlePositions = new float[maxVertices * 3];
		lifeTimes = new float[maxVertices];
		startTimes = new float[maxVertices];
		
		for (int i = 0; i < maxParticles; ++i) 
		{
			int vertexIndex = (i * 4) * 3;

			// The random factor, drawn with bounds 2 and 3, is fixed per quad at init, so particle
			// sizes never change afterwards.
			float size = particleSize * RandomUtils.getFloat(2f, 3f);

			// Corners run top-left, top-right, bottom-right, bottom-left around the local origin.
			// Where a particle sits is kept separately in particlePositions.
			vertices[vertexIndex + 0] = -size;
			vertices[vertexIndex + 1] = size;
			vertices[vertexIndex + 2] = 0;

			vertices[vertexIndex + 3] = size;
			vertices[vertexIndex + 4] = size;
			vertices[vertexIndex + 5] = 0;

			vertices[vertexIndex + 6] = size;
			vertices[vertexIndex + 7] = -size;
			vertices[vertexIndex + 8] = 0;

			vertices[vertexIndex + 9] = -size;
			vertices[vertexIndex + 10] = -size;
			vertices[vertexIndex + 11] = 0;

			for (int j = 0; j < 12; j += 3) 
			{
				normals[vertexIndex + j] = 0;
				normals[vertexIndex + j + 1] = 0;
				normals[vertexIndex + j + 2] = 1;
			}

			vertexIndex = (i * 4) * 4;
			for(int j = 0; j < 16; j += 4)
			{
				colors[vertexIndex + j] = 1;
				colors[vertexIndex + j + 1] = 1;
				colors[vertexIndex + j + 2] = 1;
				colors[vertexIndex + j + 3] = 1;
			}
			
			vertexIndex = (i * 4) * 2;

			// UVs (1,0), (0,0), (0,1), (1,1) follow the same corner order as the vertices above.
			textureCoords[vertexIndex + 0] = 1;
			textureCoords[vertexIndex + 1] = 0;
			textureCoords[vertexIndex + 2] = 0;
			textureCoords[vertexIndex + 3] = 0;
			textureCoords[vertexIndex + 4] = 0;
			textureCoords[vertexIndex + 5] = 1;
			textureCoords[vertexIndex + 6] = 1;
			textureCoords[vertexIndex + 7] = 1;

			vertexIndex = (i * 4);
			int indicesIndex = (i * 6);

			// Two triangles, 0-1-3 and 1-2-3, share the diagonal from the top-right corner to the
			// bottom-left corner.
			indices[indicesIndex + 0] = (short)(vertexIndex + 0);
			indices[indicesIndex + 1] = (short)(vertexIndex + 1);
			indices[indicesIndex + 2] = (short)(vertexIndex + 3);

			indices[indicesIndex + 3] = (short)(vertexIndex + 1);
			indices[indicesIndex + 4] = (short)(vertexIndex + 2);
			indices[indicesIndex + 5] = (short)(vertexIndex + 3);
		}
		
		setData(vertices, normals, textureCoords, colors, indices);

		// These are direct, native-order buffers at 4 bytes per float. The arrays are still all
		// zero here, so each slot starts with start time and lifetime 0.
		particlePositionBuffer = ByteBuffer.allocateDirect(particlePositions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		particlePositionBuffer.put(particlePositions);
		
		lifeTimeBuffer = ByteBuffer.allocateDirect(lifeTimes.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		lifeTimeBuffer.put(lifeTimes);
		
		startTimeBuffer = ByteBuffer.allocateDirect(startTimes.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		startTimeBuffer.put(startTimes);
		
		// Runs after setData and after the buffers are filled, because it registers them on the
		// geometry just built.
		createBuffers();
	}
	
	/**
	 * Registers the three float buffers as GL array buffers and marks them GL_DYNAMIC_DRAW, since
	 * addParticle rewrites their ranges repeatedly. It then gives the buffer handles to the
	 * material plugin.
	 */
	private void createBuffers()
	{
		getGeometry().createBuffer(particlePositionBufferInfo, Geometry3D.BufferType.FLOAT_BUFFER, particlePositionBuffer, GLES20.GL_ARRAY_BUFFER);
		getGeometry().createBuffer(lifeTimeBufferInfo, Geometry3D.BufferType.FLOAT_BUFFER, lifeTimeBuffer, GLES20.GL_ARRAY_BUFFER);
		getGeometry().createBuffer(startTimeBufferInfo, Geometry3D.BufferType.FLOAT_BUFFER, startTimeBuffer, GLES20.GL_ARRAY_BUFFER);
		getGeometry().changeBufferUsage(particlePositionBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(lifeTimeBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(startTimeBufferInfo, GLES20.GL_DYNAMIC_DRAW);		
		
		materialPlugin.setParticlePosition(particlePositionBufferInfo.bufferHandle);
		materialPlugin.setLifeTime(lifeTimeBufferInfo.bufferHandle);
		materialPlugin.setStartTime(startTimeBufferInfo.bufferHandle);
	}

	/**
	 * Unlike createBuffers, this creates no buffers; it only re-applies the usage and hands the
	 * current handles to the plugin again.
	 */
	private void reloadBuffers()
	{
		getGeometry().changeBufferUsage(particlePositionBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(lifeTimeBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(startTimeBufferInfo, GLES20.GL_DYNAMIC_DRAW);

		materialPlugin.setParticlePosition(particlePositionBufferInfo.bufferHandle);
		materialPlugin.setLifeTime(lifeTimeBufferInfo.bufferHandle);
		materialPlugin.setStartTime(startTimeBufferInfo.bufferHandle);
	}
	
	@Override
	public void reload()
	{
		// Base reload runs first, so the handles are read only after it finishes.
		super.reload();
		reloadBuffers();
	}
	
	/**
	 * time becomes each new particle's start time. If newParticles exceeds maxParticles, the ring
	 * wraps and this call overwrites its own earlier particles.
	 */
	public void addParticle(float time, int newParticles)
	{
		for (int i = 0; i < newParticles; ++i)	
		{
			// Spawn height is weighted so most particles start in the lower half of the bounds
			float dice = RandomUtils.getFloat(0, 1);
			float x = RandomUtils.getFloat(-maxBoundX, maxBoundX);
			float y;
			// Chance per band: 1% land in the top quarter, 9% in the upper-middle, 15% in the
			// lower-middle and 75% in the bottom quarter. For example, with maxBoundY 10, three in
			// four spawn with y between -10 and -5.
			if (dice <= 0.01f)
				y = RandomUtils.getFloat(maxBoundY / 2, maxBoundY);
			else if (dice <= 0.1f)
				y = RandomUtils.getFloat(0, maxBoundY / 2);
			else if (dice <= 0.25f)
				y = RandomUtils.getFloat(-maxBoundY / 2, 0);
			else
				y = RandomUtils.getFloat(-maxBoundY, -maxBoundY / 2);

			// Time values are per vertex, so slot n covers entries 4n to 4n+3; slot 5, for
			// example, covers 20 to 23.
			int vertexIndex = nextParticle * 4;
			startTimes[vertexIndex + 0] = time;
			startTimes[vertexIndex + 1] = time;
			startTimes[vertexIndex + 2] = time;
			startTimes[vertexIndex + 3] = time;
			updateBuffer(startTimeBufferInfo, startTimes, vertexIndex, 4);

			// One lifetime is drawn per particle, with bounds 15 and 75, and is copied to all four
			// corners.
			float lifeTime = RandomUtils.getFloat(15.0f, 75.0f);
			lifeTimes[vertexIndex + 0] = lifeTime;
			lifeTimes[vertexIndex + 1] = lifeTime;
			lifeTimes[vertexIndex + 2] = lifeTime;
			lifeTimes[vertexIndex + 3] = lifeTime;
			updateBuffer(lifeTimeBufferInfo, lifeTimes, vertexIndex, 4);
			
			// Positions take 3 floats per vertex, so slot 5 starts at index 60 and spans 12
			// floats.
			vertexIndex = nextParticle * 4 * 3;

			for (int j = 0; j < 12; j += 3) 
			{
				particlePositions[vertexIndex + j + 0] = x;
				particlePositions[vertexIndex + j + 1] = y;
				// The object's z is sampled at spawn time, so particles written earlier keep the z
				// they had.
				particlePositions[vertexIndex + j + 2] = (float) getZ();
			}
			
			updateBuffer(particlePositionBufferInfo, particlePositions, vertexIndex, 12);

			// Wraps to slot 0 after the last slot, making the oldest particle the next one
			// replaced.
			if (nextParticle + 1 == maxParticles)
				nextParticle = 0;
			else
				nextParticle++;
		}
	}
	
	/**
	 * Copies length values from data, starting at offset, into the buffer's Java-side FloatBuffer.
	 * It then asks the geometry to upload the same offset and length, in the element units the
	 * callers use.
	 */
	public void updateBuffer(BufferInfo bufferInfo, float[] data, int offset, int length)
	{
		FloatBuffer buffer = (FloatBuffer)bufferInfo.buffer;
		buffer.put(data, offset, length);
		
		getGeometry().changeBufferData(bufferInfo, buffer, offset, length);
	}
	
	public International2015MaterialPlugin getMaterialPlugin()
	{
		return materialPlugin;
	}
}
