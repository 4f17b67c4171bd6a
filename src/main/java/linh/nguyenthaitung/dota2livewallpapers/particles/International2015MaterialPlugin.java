/*
 * Supplies a vertex and a fragment shader fragment that place particles from per-vertex buffers
 * and fade them by age. The vertex part adds a per-vertex particle position to the vertex position
 * and passes elapsed time (the time uniform minus the start time) and life time to the fragment
 * part. The fragment part discards fragments past their life time and otherwise scales their
 * color. The three buffer handles are set through the plugin's setters, and applyParams binds them
 * as attributes each time the shader parameters are applied.
 */
package linh.nguyenthaitung.dota2livewallpapers.particles;

import android.opengl.GLES20;

import rajawali.materials.Material;
import rajawali.materials.plugins.IMaterialPlugin;
import rajawali.materials.shaders.AShader;
import rajawali.materials.shaders.AShaderBase;
import rajawali.materials.shaders.IShaderFragment;

public class International2015MaterialPlugin implements IMaterialPlugin {

	private International2015VertexShader vertexShader;
	private International2015FragmentShader fragmentShader;

	public International2015MaterialPlugin() {
		this.vertexShader = new International2015VertexShader();
		this.fragmentShader = new International2015FragmentShader();
	}

	@Override
	public Material.PluginInsertLocation getInsertLocation() {
		// Injects both fragments before the lighting stage of the material's shader.
		return Material.PluginInsertLocation.PRE_LIGHTING;
	}

	@Override
	public IShaderFragment getVertexShaderFragment() {
		return vertexShader;
	}

	@Override
	public IShaderFragment getFragmentShaderFragment() {
		return fragmentShader;
	}

	@Override
	public void bindTextures(int offset) {
	}

	@Override
	public void unbindTextures() {
	}

	/**
	 * These setters only store GL buffer handles in the vertex shader; nothing is bound until
	 * applyParams runs.
	 */
	public void setParticlePosition(int particlePositionBufferHandle) {
		vertexShader.setParticlePosition(particlePositionBufferHandle);
	}

	public void setStartTime(int startTimeBufferHandle) {
		vertexShader.setStartTime(startTimeBufferHandle);
	}

	public void setLifeTime(int lifeTimeBufferHandle) {
		vertexShader.setLifeTime(lifeTimeBufferHandle);
	}

	private class International2015VertexShader extends AShader implements
			IShaderFragment {

		public static final String SHADER_ID = "INTERNATIONAL_2015_VERTEX_SHADER";
		/**
		 * These names must match between the generated shader code and getAttribLocation, and the
		 * varying names must match the fragment shader's.
		 */
		private static final String ATTRIBUTE_PARTICLE_POSITION = "aParticlePosition";
		private static final String ATTRIBUTE_LIFE_TIME = "aLifeTime";
		private static final String ATTRIBUTE_START_TIME = "aStartTime";
		private static final String VARYING_ELAPSED_TIME = "vElapsedTime";
		private static final String VARYING_LIFE_TIME = "vLifeTime";

		private RVec4 attributeParticlePosition;
		private RFloat attributeLifeTime;
		private RFloat attributeStartTime;

		private RFloat varyingElapsedTime;
		private RFloat varyingLifeTime;

		/**
		 * Attribute locations looked up by name in the linked program inside setLocations.
		 */
		private int particlePositionHandle;
		private int lifeTimeHandle;
		private int startTimeHandle;

		// Buffer handles
		private int particlePositionBufferHandle;
		private int lifeTimeBufferHandle;
		private int startTimeBufferHandle;

		public International2015VertexShader() {
			super(ShaderType.VERTEX_SHADER_FRAGMENT);
			initialize();
		}

		@Override
		public void initialize() {
			super.initialize();

			// Declares the three per-vertex inputs and the two values passed on to the fragment
			// stage.
			attributeParticlePosition = (RVec4) addAttribute(ATTRIBUTE_PARTICLE_POSITION, DataType.VEC4);
			attributeLifeTime = (RFloat) addAttribute(ATTRIBUTE_LIFE_TIME, DataType.FLOAT);
			attributeStartTime = (RFloat) addAttribute(ATTRIBUTE_START_TIME, DataType.FLOAT);

			varyingElapsedTime = (RFloat) addVarying(VARYING_ELAPSED_TIME, DataType.FLOAT);
			varyingLifeTime = (RFloat) addVarying(VARYING_LIFE_TIME, DataType.FLOAT);
		}

		@Override
		public void main() {
			RFloat uTime = (RFloat) getGlobal(DefaultShaderVar.U_TIME);

			RFloat elapsedTime = new RFloat("elapsedTime");
			// Age of the particle in the units of the time uniform; time 12.5 with start 10 gives
			// 2.5.
			elapsedTime.assign(uTime.subtract(attributeStartTime));

			RVec4 position = (RVec4) getGlobal(DefaultShaderVar.G_POSITION);
			// Offsets each quad vertex by its particle's position.
			position.assignAdd(attributeParticlePosition);

			varyingElapsedTime.assign(elapsedTime);
			varyingLifeTime.assign(attributeLifeTime);
		}

		@Override
		public String getShaderId() {
			return SHADER_ID;
		}

		@Override
		public void setLocations(int programHandle) {
			particlePositionHandle = getAttribLocation(programHandle, ATTRIBUTE_PARTICLE_POSITION);
			lifeTimeHandle = getAttribLocation(programHandle, ATTRIBUTE_LIFE_TIME);
			startTimeHandle = getAttribLocation(programHandle, ATTRIBUTE_START_TIME);
		}

		@Override
		public void applyParams() {
			super.applyParams();

			// Each buffer is bound just before its glVertexAttribPointer call, because that call
			// captures whichever GL_ARRAY_BUFFER is bound at that moment; position reads 3 floats
			// per vertex and each time reads 1, tightly packed.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, particlePositionBufferHandle);
			GLES20.glEnableVertexAttribArray(particlePositionHandle);
			GLES20.glVertexAttribPointer(particlePositionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, lifeTimeBufferHandle);
			GLES20.glEnableVertexAttribArray(lifeTimeHandle);
			GLES20.glVertexAttribPointer(lifeTimeHandle, 1, GLES20.GL_FLOAT, false, 0, 0);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, startTimeBufferHandle);
			GLES20.glEnableVertexAttribArray(startTimeHandle);
			GLES20.glVertexAttribPointer(startTimeHandle, 1, GLES20.GL_FLOAT, false, 0, 0);
		}

		@Override
		public Material.PluginInsertLocation getInsertLocation() {
			return Material.PluginInsertLocation.IGNORE;
		}

		@Override
		public void bindTextures(int offset) {
		}

		@Override
		public void unbindTextures() {
		}

		public void setParticlePosition(int particlePositionBufferHandle) {
			this.particlePositionBufferHandle = particlePositionBufferHandle;
		}

		public void setLifeTime(int lifeTimeBufferHandle) {
			this.lifeTimeBufferHandle = lifeTimeBufferHandle;
		}

		public void setStartTime(int startTimeBufferHandle) {
			this.startTimeBufferHandle = startTimeBufferHandle;
		}
	}

	private class International2015FragmentShader extends AShader implements
			IShaderFragment {

		public static final String SHADER_ID = "INTERNATIONAL_2015_FRAGMENT_SHADER";
		private static final String VARYING_ELAPSED_TIME = "vElapsedTime";
		private static final String VARYING_LIFE_TIME = "vLifeTime";

		private RFloat varyingElapsedTime;
		private RFloat varyingLifeTime;

		public International2015FragmentShader() {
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

			// Same names as the vertex shader's varyings, so the values link across the two
			// stages.
			varyingElapsedTime = (RFloat) addVarying(VARYING_ELAPSED_TIME,
					DataType.FLOAT);
			varyingLifeTime = (RFloat) addVarying(VARYING_LIFE_TIME,
					DataType.FLOAT);
		}

		@Override
		public void main() {
			// Fragments whose elapsed time exceeds their life time are discarded, hiding expired
			// particles.
			startif(new Condition(varyingElapsedTime, Operator.GREATER_THAN,
					varyingLifeTime));
			discard();
			ifelse();
			RVec4 vColor = (RVec4) getGlobal(DefaultShaderVar.V_COLOR);
			RVec4 fColor = (RVec4) getGlobal(DefaultShaderVar.G_COLOR);
			// From elapsed time 1 on, the color is multiplied by the vertex color over elapsed
			// time, so elapsed 4 gives a quarter of it; below 1 the plain vertex color is used,
			// which keeps the divisor away from 0.
			startif(new Condition(varyingElapsedTime, Operator.GREATER_THAN_EQUALS, 1.0f));
			fColor.rgb().assignMultiply(vColor.rgb().divide(varyingElapsedTime));
			ifelse();
			fColor.rgb().assignMultiply(vColor.rgb());
			endif();
			endif();
		}

		@Override
		public Material.PluginInsertLocation getInsertLocation() {
			return Material.PluginInsertLocation.IGNORE;
		}

		@Override
		public void bindTextures(int offset) {
		}

		@Override
		public void unbindTextures() {
		}
	}
}
