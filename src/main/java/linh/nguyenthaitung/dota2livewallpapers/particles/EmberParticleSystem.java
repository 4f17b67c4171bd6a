/*
 * Builds a fixed pool of textured quads whose motion is computed on the GPU from per-vertex
 * attribute buffers. init lays out maxParticles quads, each with a random size and a random
 * texture cell. It also creates six zeroed float arrays (start time, direction x/y/z, origin x,
 * life time) with one entry per vertex, uploads them as dynamic GL buffers and hands their handles
 * to an EmberMaterialPlugin. addParticle then rewrites the four vertex slots of the next quads in
 * ring order, so once the pool is full the oldest particles are reused. After a reload, the usage
 * hints and buffer handles are passed to the plugin again.
 */
package linh.nguyenthaitung.dota2livewallpapers.particles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import linh.nguyenthaitung.utility.RandomUtils;

import rajawali.BufferInfo;
import rajawali.Geometry3D;
import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.math.vector.Vector3;

public class EmberParticleSystem extends Object3D {
	protected EmberMaterialPlugin materialPlugin;
	protected Material particleMaterial;
	/**
	 * Direct buffers mirroring the float arrays below, one float per vertex; the GL buffers are
	 * created from them in createBuffers.
	 */
	protected FloatBuffer startTimeBuffer;
	protected FloatBuffer directionXBuffer;
	protected FloatBuffer directionYBuffer;
	protected FloatBuffer directionZBuffer;
	protected FloatBuffer positionXBuffer;
	protected FloatBuffer lifeTimeBuffer;
	
	protected BufferInfo startTimeBufferInfo = new BufferInfo();
	protected BufferInfo directionXBufferInfo = new BufferInfo();
	protected BufferInfo directionYBufferInfo = new BufferInfo();
	protected BufferInfo directionZBufferInfo = new BufferInfo();
	protected BufferInfo positionXBufferInfo = new BufferInfo();
	protected BufferInfo lifeTimeBufferInfo = new BufferInfo();
	
	/**
	 * Pool size; also the point where nextParticle wraps back to 0.
	 */
	private int maxParticles;
	/**
	 * Index of the quad that addParticle writes next, kept in the range 0 to maxParticles - 1.
	 */
	private int nextParticle;
	private float particleSize;
	private float angleVariance;
	private float speedVariance;
	private float maxBoundX;
	private float maxBoundZ;
	private float maxBoundY;
	/**
	 * Base direction each spawn starts from, before the random origin offset and rotation are
	 * applied.
	 */
	private Vector3 directionVector;
	
	/**
	 * Per-vertex attribute arrays of length maxParticles * 4, holding four identical entries per
	 * particle so all corners of a quad read the same values.
	 */
	private float[] startTimes;
	private float[] directionXs;
	private float[] directionYs;
	private float[] directionZs;
	private float[] positionXs;
	private float[] lifeTimes;

	/**
	 * Creates a new particle system made of textured quads.
	 * 
	 * @param maxParticles The number of particles to create internally. This is the number of particles that can be rendered at a given
	 *            time.
	 */
	public EmberParticleSystem(int maxParticles, float particleSize, Vector3 directionVector, float speedVariance, float angleVariance, float maxBoundX, float maxBoundZ, float maxBoundY) {
		this.maxParticles = maxParticles;
		this.particleSize = particleSize;
		this.directionVector = directionVector;
		this.speedVariance = speedVariance;
		this.angleVariance = angleVariance;
		this.maxBoundX = maxBoundX;
		this.maxBoundZ = maxBoundZ;
		this.maxBoundY = maxBoundY;
		this.nextParticle = 0;
		
		// init reads the fields assigned above, so it must run after them.
		init();
	}
	
	/**
	 * Initialize everything needed for this system: create the arrays that will be used to 
	 * create the buffers, create the buffers, create the material & add the plugin, and init
	 * the arrays.
	 */
	public void init() {
		isContainer(false);		
		setBackSided(true);
		setTransparent(true);		
		setBlendingEnabled(true);
		// With GL_ONE and GL_ONE_MINUS_SRC_COLOR the result is src + dst * (1 - src), so
		// overlapping embers brighten toward white without going past it.
		setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);
		
		// Create the material, add the plugin, set the material
		particleMaterial = new Material();
		// Turns on the material's time value, which the plugin's shader can read alongside the
		// start-time attribute.
		particleMaterial.enableTime(true);		
		materialPlugin = new EmberMaterialPlugin();		
		particleMaterial.addPlugin(materialPlugin);
		setMaterial(particleMaterial);
		
		// Four vertices and six indices (two triangles) per quad; for example, 100 particles give
		// 400 vertices and 600 indices.
		int verts = maxParticles * 4;
		int indices = maxParticles * 6;
		// Each quad samples a 0.5 by 0.5 region of the texture, one cell of a 2 by 2 grid.
		float uSize = 0.5f;
		float vSize = 0.5f;
		
		float[] vertices = new float[verts * 3];
		float[] textureCoordinates = new float[verts * 2];
		float[] normals = new float[verts * 3];
		float[] colors = new float[verts * 4];
		int[] triangles = new int[indices];
		
		float s = 0, t = 0;
		startTimes = new float[verts];
		directionXs = new float[verts];
		directionYs = new float[verts];
		directionZs = new float[verts];
		positionXs = new float[verts];
		lifeTimes = new float[verts];
		
		int vIndex = 0, tIndex = 0, cIndex = 0;
		for (int i = 0; i < maxParticles; i++) {			
			vIndex = i * 4 * 3;
			
			// Half-width of this quad: particleSize times a random factor from
			// RandomUtils.getFloat(0, 2), so quads differ in size.
			float ver = RandomUtils.getFloat(0, 2) * particleSize;
			
			// Corners run top-left, top-right, bottom-right, bottom-left in the z = 0 plane,
			// centred on the origin; where the particle ends up comes from the attribute buffers.
			vertices[vIndex + 0] = -ver;
			vertices[vIndex + 1] = ver;
			vertices[vIndex + 2] = 0;

			vertices[vIndex + 3] = ver;
			vertices[vIndex + 4] = ver;
			vertices[vIndex + 5] = 0;
			
			vertices[vIndex + 6] = ver;
			vertices[vIndex + 7] = -ver;
			vertices[vIndex + 8] = 0;
			
			vertices[vIndex + 9] = -ver;
			vertices[vIndex + 10] = -ver;
			vertices[vIndex + 11] = 0;
			
			for (int j = 0; j < 12; j += 3) {
				normals[vIndex + j] = 0;
				normals[vIndex + j + 1] = 0;
				normals[vIndex + j + 2] = 1;
			}
			
			cIndex = i * 4 * 4;
			// Vertex color is all ones, opaque white.
			for (int j = 0; j < 16; j += 4) {
				colors[cIndex + j] = colors[cIndex + j + 1] = colors[cIndex + j + 2] = colors[cIndex + j + 3] = 1;
			}
			
			tIndex = i * 4 * 2;
			// s and t step in 0.5 units from RandomUtils.getInt(0, 2); for example, s 0.5 and t 0
			// select the cell spanning u 0.5 to 1.0 and v 0 to 0.5.
			s = uSize * RandomUtils.getInt(0, 2);
			t = vSize * RandomUtils.getInt(0, 2);
			
			textureCoordinates[tIndex + 0] = s + uSize;
			textureCoordinates[tIndex + 1] = t;
			textureCoordinates[tIndex + 2] = s;
			textureCoordinates[tIndex + 3] = t;
			textureCoordinates[tIndex + 4] = s;
			textureCoordinates[tIndex + 5] = t + vSize;
			textureCoordinates[tIndex + 6] = s + uSize;
			textureCoordinates[tIndex + 7] = t + vSize;
						
			// The two triangles share the diagonal from corner 1 to corner 3; particle 2, for
			// instance, uses vertices 8 to 11 and indices 8,9,11 and 9,10,11.
			int vOffset = i * 4;
			int iOffset = i * 6;
						
			triangles[iOffset + 0] = (short) (vOffset + 0);
			triangles[iOffset + 1] = (short) (vOffset + 1);
			triangles[iOffset + 2] = (short) (vOffset + 3);
			triangles[iOffset + 3] = (short) (vOffset + 1);
			triangles[iOffset + 4] = (short) (vOffset + 2);
			triangles[iOffset + 5] = (short) (vOffset + 3);
		}
		
		// Hands the static quad geometry to Object3D; the per-particle attributes live in the
		// separate buffers created below.
		setData(vertices, normals, textureCoordinates, colors, triangles);

		// Start with all the buffers full of 0s
		startTimeBuffer = ByteBuffer.allocateDirect(startTimes.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		startTimeBuffer.put(startTimes);
		
		directionXBuffer = ByteBuffer.allocateDirect(directionXs.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		directionXBuffer.put(directionXs);
		
		directionYBuffer = ByteBuffer.allocateDirect(directionYs.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		directionYBuffer.put(directionYs);
		
		directionZBuffer = ByteBuffer.allocateDirect(directionZs.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		directionZBuffer.put(directionZs);
		
		positionXBuffer = ByteBuffer.allocateDirect(positionXs.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		positionXBuffer.put(positionXs);

		lifeTimeBuffer = ByteBuffer.allocateDirect(lifeTimes.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		lifeTimeBuffer.put(lifeTimes);

		createBuffers();
	}
	
	/**
	 * Create the vertex buffers that will be used to build the actual particles
	 */
	private void createBuffers() {
		// createBuffer stores a GL handle in each BufferInfo; those handles are what the plugin
		// binds as vertex attributes.
		getGeometry().createBuffer(startTimeBufferInfo, Geometry3D.BufferType.FLOAT_BUFFER, startTimeBuffer, GLES20.GL_ARRAY_BUFFER);
		getGeometry().createBuffer(directionXBufferInfo, Geometry3D.BufferType.FLOAT_BUFFER, directionXBuffer, GLES20.GL_ARRAY_BUFFER);
		getGeometry().createBuffer(directionYBufferInfo, Geometry3D.BufferType.FLOAT_BUFFER, directionYBuffer, GLES20.GL_ARRAY_BUFFER);
		getGeometry().createBuffer(directionZBufferInfo, Geometry3D.BufferType.FLOAT_BUFFER, directionZBuffer, GLES20.GL_ARRAY_BUFFER);
		getGeometry().createBuffer(positionXBufferInfo, Geometry3D.BufferType.FLOAT_BUFFER, positionXBuffer, GLES20.GL_ARRAY_BUFFER);
		getGeometry().createBuffer(lifeTimeBufferInfo, Geometry3D.BufferType.FLOAT_BUFFER, lifeTimeBuffer, GLES20.GL_ARRAY_BUFFER);

		// Marked dynamic because addParticle rewrites slices of these buffers while running.
		getGeometry().changeBufferUsage(startTimeBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(directionXBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(directionYBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(directionZBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(positionXBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(lifeTimeBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		
		// The plugin receives only handles, so this must come after createBuffer has filled
		// bufferHandle.
		materialPlugin.setStartTimes(startTimeBufferInfo.bufferHandle);
		materialPlugin.setDirectionXs(directionXBufferInfo.bufferHandle);
		materialPlugin.setDirectionYs(directionYBufferInfo.bufferHandle);
		materialPlugin.setDirectionZs(directionZBufferInfo.bufferHandle);
		materialPlugin.setPositionXs(positionXBufferInfo.bufferHandle);
		materialPlugin.setLifeTimes(lifeTimeBufferInfo.bufferHandle);
		
		materialPlugin.setDeltaY(-maxBoundY);
	}
	
	/**
	 * Reapplies the buffer usage and hands the buffer handles to the plugin again after a reload
	 */
	private void reloadBuffers() {
		
		// Unlike createBuffers this creates no buffers; it reuses the handles already held in each
		// BufferInfo and reapplies the usage hint and plugin wiring.
		getGeometry().changeBufferUsage(startTimeBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(directionXBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(directionYBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(directionZBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(positionXBufferInfo, GLES20.GL_DYNAMIC_DRAW);
		getGeometry().changeBufferUsage(lifeTimeBufferInfo, GLES20.GL_DYNAMIC_DRAW);				
		
		materialPlugin.setStartTimes(startTimeBufferInfo.bufferHandle);
		materialPlugin.setDirectionXs(directionXBufferInfo.bufferHandle);
		materialPlugin.setDirectionYs(directionYBufferInfo.bufferHandle);
		materialPlugin.setDirectionZs(directionZBufferInfo.bufferHandle);
		materialPlugin.setPositionXs(positionXBufferInfo.bufferHandle);
		materialPlugin.setLifeTimes(lifeTimeBufferInfo.bufferHandle);
		
		materialPlugin.setDeltaY(-maxBoundY);
	}
	
	@Override
	public void reload()
	{		
		// The parent reload runs first, so the plugin receives the handles as they stand after it.
		super.reload();
		reloadBuffers();
	}	
	
	/**
	 * Spawns numParts particles from one random origin inside the x/z bounds, all sharing one
	 * rotated direction, each with its own speed factor and life time. Slots are taken in ring
	 * order from nextParticle; with maxParticles 3, nextParticle 2 and numParts 2, slots 2 then 0
	 * are written and nextParticle ends at 1.
	 */
	public void addParticle(float particleStartTime, int numParts) {
		
		// Handle the origin for the particles
		float partX = RandomUtils.getFloat(-maxBoundX, maxBoundX);
		float partZ = RandomUtils.getFloat(-maxBoundZ, maxBoundZ);
				
		// Calculate the direction of this particle
		float x = 0, y = 0, z = 0;
		float[] rotationM = new float[16];
		float[] resultVector = new float[4];
		float[] direction = new float[4];
		// The origin offset is added to the base direction, so a particle spawned at positive x
		// leans further toward positive x, and likewise for z.
		direction[0] = (float)directionVector.x  + partX;
		direction[1] = (float)directionVector.y;		
		direction[2] = (float)directionVector.z  + partZ;
		
		// Rotates by random angles up to angleVariance about x, y and z (android.opengl.Matrix
		// takes degrees); direction[3] stays 0, so the multiply treats the vector as a direction
		// with no translation.
		Matrix.setRotateEulerM(rotationM, 0, RandomUtils.getFloat(-1f, 1f)* angleVariance, RandomUtils.getFloat(-1f, 1f) * angleVariance, RandomUtils.getFloat(-1f, 1f) * angleVariance);
		Matrix.multiplyMV(resultVector, 0, rotationM, 0, direction, 0);
		
		// Grab a particle based on nextParticle value
		for(int i = 0; i < numParts; i++) {
			// Four floats per particle, one per quad corner, so slot n covers array indices 4n to
			// 4n + 3.
			int offset = nextParticle * 4;
			
			startTimes[offset] = particleStartTime;
			startTimes[offset + 1] = particleStartTime;
			startTimes[offset + 2] = particleStartTime;
			startTimes[offset + 3] = particleStartTime;		
			
			// Each attribute is uploaded right after its four values are written, covering only
			// this slot's range.
			updateBuffer(startTimeBufferInfo, startTimes, offset, 4);
			
			// Per-particle speed factor of 0.05 plus a random 0.5 to 0.8 times speedVariance; with
			// speedVariance 2 it lands between 1.05 and 1.65.
			float deltaVector = 0.05f + RandomUtils.getFloat(0.5f, 0.8f) * speedVariance;
			x = resultVector[0] * deltaVector;
			y = resultVector[1] * deltaVector;
			z = resultVector[2] * deltaVector;
			
			directionXs[offset] = x;
			directionXs[offset + 1] = x;
			directionXs[offset + 2] = x;
			directionXs[offset + 3] = x;		
			
			updateBuffer(directionXBufferInfo, directionXs, offset, 4);
			
			directionYs[offset + 0] = y;
			directionYs[offset + 1] = y;
			directionYs[offset + 2] = y;
			directionYs[offset + 3] = y;
			
			updateBuffer(directionYBufferInfo, directionYs, offset, 4);
			
			directionZs[offset] = z;
			directionZs[offset + 1] = z;
			directionZs[offset + 2] = z;
			directionZs[offset + 3] = z;		
			
			updateBuffer(directionZBufferInfo, directionZs, offset, 4);			
			
			positionXs[offset] = partX;
			positionXs[offset + 1] = partX;
			positionXs[offset + 2] = partX;
			positionXs[offset + 3] = partX;								
			
			updateBuffer(positionXBufferInfo, positionXs, offset, 4);			
			
			// Each particle draws its own life time between 5 and 15.
			float lifeTime = RandomUtils.getFloat(5, 15);
			
			lifeTimes[offset] = lifeTime;
			lifeTimes[offset + 1] = lifeTime;
			lifeTimes[offset + 2] = lifeTime;
			lifeTimes[offset + 3] = lifeTime;				

			updateBuffer(lifeTimeBufferInfo, lifeTimes, offset, 4);			
			
			// Increase the next particle counter
			if (nextParticle + 1 == maxParticles)
				nextParticle = 0;
			else
				nextParticle++;			
		}
	}
		
	/**
	 * Updates the appropriate component of a buffer info with new values. Values must be passed as floats.
	 */
	public void updateBuffer(BufferInfo info, float[] values, int offset, int length) {
		// Copies length floats from values, starting at index offset, into the FloatBuffer stored
		// in info, then asks the geometry to upload that range at offset; addParticle passes slot
		// * 4 and 4.
		FloatBuffer buffer = (FloatBuffer)info.buffer;
		buffer.put(values, offset, length);
		getGeometry().changeBufferData(info, buffer, offset, length);
	}
	
	/**
	 * Returns the EmberMaterialPlugin so values can be set from an animator 
	 * @return EmberMaterialPlugin
	 */
	public EmberMaterialPlugin getMaterialPlugin() {
		return materialPlugin;
	}	
}
