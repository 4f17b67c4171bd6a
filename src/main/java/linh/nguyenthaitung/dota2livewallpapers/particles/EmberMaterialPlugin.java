/*
 * Builds a Rajawali material plugin that animates particles on the GPU. Per-vertex float buffers
 * give each particle a start time, lifetime, direction and x position, and the vertex fragment
 * moves each particle from the shader time. The fragment fragment hides expired particles and
 * fades the rest. Callers pass buffer handles and one shared y offset to the public setters, which
 * forward them to the vertex fragment; its applyParams binds them on each draw. Elapsed time and
 * lifetime pass from the vertex stage to the fragment stage through two varyings, so the names
 * declared in both inner classes must match.
 */
package linh.nguyenthaitung.dota2livewallpapers.particles;

import android.opengl.GLES20;

import rajawali.materials.Material.PluginInsertLocation;
import rajawali.materials.plugins.IMaterialPlugin;
import rajawali.materials.shaders.AShader;
import rajawali.materials.shaders.IShaderFragment;

/**
 * Both shader fragments are built once in the constructor and returned by the getters, so the
 * handles stored through the setters live in those same instances.
 */
public class EmberMaterialPlugin implements IMaterialPlugin {

	private EmberVertexShader vertexShader;
	private EmberFragmentShader fragmentShader;

	public EmberMaterialPlugin() {
		super();
		vertexShader = new EmberVertexShader();
		fragmentShader = new EmberFragmentShader();
	}

	@Override
	public PluginInsertLocation getInsertLocation() {
		return PluginInsertLocation.PRE_LIGHTING;
	}

	@Override
	public IShaderFragment getVertexShaderFragment() {
		return vertexShader;
	}

	@Override
	public IShaderFragment getFragmentShaderFragment() {
		return fragmentShader;
	}

	/**
	 * No textures are sampled, so there is nothing to bind or unbind.
	 */
	@Override
	public void bindTextures(int nextTextureUnit) {

	}

	@Override
	public void unbindTextures() {

	}

	private class EmberVertexShader extends AShader implements IShaderFragment {
		public static final String SHADER_ID = "EMBER_VERTEX_SHADER";
		private static final String UNIFORM_DELTA_Y = "uDeltaY";
		private static final String ATTRIB_START_TIME = "aStartTime";
		private static final String ATTRIB_DIRECTION_X = "aDirectionX";
		private static final String ATTRIB_DIRECTION_Y = "aDirectionY";
		private static final String ATTRIB_DIRECTION_Z = "aDirectionZ";
		private static final String ATTRIB_POSITION_X = "aPositionX";
		private static final String ATTRIB_LIFE_TIME = "aLifeTime";
		private static final String VARYING_ELAPSED_TIME = "vElapsedTime";
		private static final String VARYING_LIFE_TIME = "vLifeTime";

		/**
		 * Each input keeps its shader variable and its location in the linked program, taken in
		 * setLocations; each attribute also keeps the GL buffer handle that the caller supplies.
		 */
		private RFloat uniformDeltaY;
		private int deltaYHandle;

		private RFloat attribStartTime;
		private int startTimeHandle;
		private int startTimeBufferHandle;

		private RFloat attribDirectionX;
		private int directionXHandle;
		private int directionXBufferHandle;

		private RFloat attribDirectionY;
		private int directionYHandle;
		private int directionYBufferHandle;

		private RFloat attribDirectionZ;
		private int directionZHandle;
		private int directionZBufferHandle;

		private RFloat attribPositionX;
		private int positionXHandle;
		private int positionXBufferHandle;

		/**
		 * One y offset shared by every particle, uploaded as uDeltaY on each applyParams call.
		 */
		private float deltaY;

		private RFloat attribLifeTime;
		private int lifeTimeHandle;
		private int lifeTimeBufferHandle;

		private RFloat varyingLifeTime;
		private RFloat varyingElapsedTime;

		public EmberVertexShader() {
			super(ShaderType.VERTEX_SHADER_FRAGMENT);
			// The variables must be declared here before main generates code that refers to them.
			initialize();
		}

		@Override
		public void initialize() {
			super.initialize();

			// The attribute and uniform names are reused as lookup keys in setLocations; the
			// varying names must equal those in EmberFragmentShader for the program to link them.
			uniformDeltaY = (RFloat) addUniform(UNIFORM_DELTA_Y,
					DataType.FLOAT);
			attribStartTime = (RFloat) addAttribute(ATTRIB_START_TIME,
					DataType.FLOAT);
			attribDirectionX = (RFloat) addAttribute(ATTRIB_DIRECTION_X,
					DataType.FLOAT);
			attribDirectionY = (RFloat) addAttribute(ATTRIB_DIRECTION_Y,
					DataType.FLOAT);
			attribDirectionZ = (RFloat) addAttribute(ATTRIB_DIRECTION_Z,
					DataType.FLOAT);
			attribPositionX = (RFloat) addAttribute(ATTRIB_POSITION_X,
					DataType.FLOAT);
			attribLifeTime = (RFloat) addAttribute(ATTRIB_LIFE_TIME,
					DataType.FLOAT);
			varyingElapsedTime = (RFloat) addVarying(VARYING_ELAPSED_TIME,
					DataType.FLOAT);
			varyingLifeTime = (RFloat) addVarying(VARYING_LIFE_TIME,
					DataType.FLOAT);
		}

		@Override
		public void main() {
			RFloat time = (RFloat) getGlobal(DefaultShaderVar.U_TIME);
			RFloat elapsedTime = new RFloat("elapsedTime");
			// Elapsed time is the global shader time minus this particle's start time, so a
			// particle starts moving only once the clock passes its start time.
			elapsedTime.assign(time.subtract(attribStartTime));
			RVec4 currentPosition = new RVec4("currentPosition");
			// Zero is the default, so a particle whose elapsed time exceeds its lifetime adds no
			// offset; its fragments are discarded anyway.
			currentPosition.assign(castVec4(0));
			startif(new Condition(elapsedTime,
					Operator.LESS_THAN_EQUALS, attribLifeTime));
			{
				RVec4 direction = new RVec4("direction");
				direction.assign(castVec4(0));
				// The same sin(|life - elapsed|) term is added to x and y, which bends the path as
				// the remaining life shrinks; z takes its direction unchanged.
				direction
						.x()
						.assign(attribDirectionX.add(sin(absolute(attribLifeTime
								.subtract(elapsedTime)))));
				direction
						.y()
						.assign(attribDirectionY.add(sin(absolute(attribLifeTime
								.subtract(elapsedTime)))));
				direction.z().assign(attribDirectionZ);
				RVec4 particlePosition = new RVec4("particlePosition");
				particlePosition.assign(castVec4(0));
				particlePosition.x().assignAdd(attribPositionX);
				particlePosition.y().assignAdd(uniformDeltaY);
				// The offset grows linearly with the fraction of life used. For example, with life
				// 2, elapsed 1, x position 0.5 and x direction 0.1, x = (0.5 + 0.1 + sin(1) ≈
				// 0.841) × 0.5 ≈ 0.72.
				currentPosition.assign(particlePosition.add(direction).multiply(
						elapsedTime.divide(attribLifeTime)));
			}
			endif();
			RVec4 gPosition = (RVec4) getGlobal(DefaultShaderVar.G_POSITION);
			// The offset is added to the existing position rather than replacing it. Its w is 0,
			// so w is unchanged.
			gPosition.assign(gPosition.add(currentPosition));
			// Just send the elapsed time to the fragment shader to figure out
			// if we need to discard the fragment
			// since we can't discard it from the vertex shader.
			varyingElapsedTime.assign(elapsedTime);
			varyingLifeTime.assign(attribLifeTime);
		}

		@Override
		public void setLocations(final int programHandle) {
			// This must run on the linked program before applyParams, which uses these locations.
			deltaYHandle = getUniformLocation(programHandle, UNIFORM_DELTA_Y);
			startTimeHandle = getAttribLocation(programHandle,
					ATTRIB_START_TIME);
			directionXHandle = getAttribLocation(programHandle,
					ATTRIB_DIRECTION_X);
			directionYHandle = getAttribLocation(programHandle,
					ATTRIB_DIRECTION_Y);
			directionZHandle = getAttribLocation(programHandle,
					ATTRIB_DIRECTION_Z);
			positionXHandle = getAttribLocation(programHandle,
					ATTRIB_POSITION_X);
			lifeTimeHandle = getAttribLocation(programHandle, ATTRIB_LIFE_TIME);
		}

		@Override
		public void applyParams() {
			super.applyParams();
			// Each buffer must be bound before glVertexAttribPointer, because the pointer records
			// the buffer bound at that moment. Size 1, stride 0 and offset 0 mean each buffer
			// holds one tightly packed float per vertex.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, lifeTimeBufferHandle);
			GLES20.glEnableVertexAttribArray(lifeTimeHandle);
			{
				GLES20.glVertexAttribPointer(lifeTimeHandle, 1, GLES20.GL_FLOAT,
						false, 0, 0);
			}

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, directionXBufferHandle);
			GLES20.glEnableVertexAttribArray(directionXHandle);
			{
				GLES20.glVertexAttribPointer(directionXHandle, 1, GLES20.GL_FLOAT,
						false, 0, 0);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, directionYBufferHandle);
			GLES20.glEnableVertexAttribArray(directionYHandle);
			{
				GLES20.glVertexAttribPointer(directionYHandle, 1, GLES20.GL_FLOAT,
						false, 0, 0);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, directionZBufferHandle);
			GLES20.glEnableVertexAttribArray(directionZHandle);
			{
				GLES20.glVertexAttribPointer(directionZHandle, 1, GLES20.GL_FLOAT,
						false, 0, 0);
			}
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionXBufferHandle);
			GLES20.glEnableVertexAttribArray(positionXHandle);
			{
				GLES20.glVertexAttribPointer(positionXHandle, 1, GLES20.GL_FLOAT,
						false, 0, 0);
			}

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, startTimeBufferHandle);
			GLES20.glEnableVertexAttribArray(startTimeHandle);
			{
				GLES20.glVertexAttribPointer(startTimeHandle, 1, GLES20.GL_FLOAT,
						false, 0, 0);
			}
			// deltaY is sent on every call, so a change made through setDeltaY takes effect on the
			// next draw.
			GLES20.glUniform1f(deltaYHandle, deltaY);
		}

		/**
		 * Only the handle is stored. The buffer must already hold one float per vertex in the same
		 * vertex order as the other buffers, and it must be set before the first draw.
		 */
		public void setLifeTime(int lifeTimeBufferHandle) {
			this.lifeTimeBufferHandle = lifeTimeBufferHandle;
		}

		public void setDirectionX(int directionXBufferHandle) {
			this.directionXBufferHandle = directionXBufferHandle;
		}

		public void setDirectionY(int directionYBufferHandle) {
			this.directionYBufferHandle = directionYBufferHandle;
		}

		public void setDirectionZ(int directionZBufferHandle) {
			this.directionZBufferHandle = directionZBufferHandle;
		}

		public void setPositionX(int positionXBufferHandle) {
			this.positionXBufferHandle = positionXBufferHandle;
		}

		public void setDeltaY(float deltaY) {
			this.deltaY = deltaY;
		}

		public void setStartTime(int startTimeBufferHandle) {
			this.startTimeBufferHandle = startTimeBufferHandle;
		}

		@Override
		public String getShaderId() {
			return SHADER_ID;
		}

		@Override
		public PluginInsertLocation getInsertLocation() {
			return PluginInsertLocation.IGNORE;
		}

		@Override
		public void bindTextures(int nextTextureUnit) {

		}

		@Override
		public void unbindTextures() {

		}
	}

	private class EmberFragmentShader extends AShader implements IShaderFragment {
		public static final String SHADER_ID = "EMBER_FRAGMENT_SHADER";
		private static final String VARYING_ELAPSED_TIME = "vElapsedTime";
		private static final String VARYING_LIFE_TIME = "vLifeTime";

		private RFloat varyingLifeTime;
		private RFloat varyingElapsedTime;

		public EmberFragmentShader() {
			super(ShaderType.FRAGMENT_SHADER_FRAGMENT);
			initialize();
		}

		@Override
		public String getShaderId() {
			return SHADER_ID;
		}

		@Override
		public void initialize() {
			super.initialize();

			varyingElapsedTime = (RFloat) addVarying(VARYING_ELAPSED_TIME,
					DataType.FLOAT);
			varyingLifeTime = (RFloat) addVarying(VARYING_LIFE_TIME, DataType.FLOAT);
		}

		@Override
		public void main() {
			// This test is the exact opposite of the vertex stage's <= test, so a fragment whose
			// elapsed time equals its lifetime is still drawn.
			startif(new Condition(varyingElapsedTime, Operator.GREATER_THAN,
					varyingLifeTime));
			{
				// -- if varyingElapsedTime > varyingLifetime, then don't render
				// the fragment.
				discard();
			}
			ifelse();
			{
				RVec4 vertexColor = (RVec4) getGlobal(DefaultShaderVar.V_COLOR);
				RVec4 fragmentColor = (RVec4) getGlobal(DefaultShaderVar.G_COLOR);
				// The colour is scaled by the vertex alpha times the remaining life. For example,
				// with alpha 1, life 2 and elapsed 0.5, the factor is 1.5, and the next step then
				// multiplies rgb by vertex rgb divided by 0.5.
				fragmentColor.assignMultiply(vertexColor
						.a()
						.multiply(varyingLifeTime.subtract(varyingElapsedTime)));
				fragmentColor
						.rgb()
						.assignMultiply(
								vertexColor.rgb().divide(varyingElapsedTime));

			}
			endif();
		}

		@Override
		public PluginInsertLocation getInsertLocation() {
			return PluginInsertLocation.IGNORE;
		}

		@Override
		public void bindTextures(int nextTextureUnit) {

		}

		@Override
		public void unbindTextures() {

		}

	}

	/**
	 * These setters only forward to the vertex fragment. They must be called with buffer handles
	 * before rendering so that applyParams binds valid data.
	 */
	public void setStartTimes(int startTimesBufferHandle) {
		vertexShader.setStartTime(startTimesBufferHandle);
	}

	public void setDirectionXs(int particleDirectionXBufferHandle) {
		vertexShader.setDirectionX(particleDirectionXBufferHandle);
	}

	public void setDirectionYs(int particleDirectionYBufferHandle) {
		vertexShader.setDirectionY(particleDirectionYBufferHandle);
	}

	public void setDirectionZs(int particleDirectionZBufferHandle) {
		vertexShader.setDirectionZ(particleDirectionZBufferHandle);
	}

	public void setPositionXs(int positionXsBufferHandle) {
		vertexShader.setPositionX(positionXsBufferHandle);
	}

	public void setDeltaY(float deltaY) {
		vertexShader.setDeltaY(deltaY);
	}

	public void setLifeTimes(int lifeTimesBufferHandle) {
		vertexShader.setLifeTime(lifeTimesBufferHandle);
	}
}
