/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: the shader variables through
 * which a shader's main() writes its GLSL text. Each operation on a variable returns the GLSL
 * expression it stands for; an assignment writes a statement into the shader being built.
 */
package rajawali.materials.shaders;

public abstract class AShaderBase {
	/**
	 * Only three GLSL types exist in this stub, whereas Rajawali's DataType also covers types such
	 * as vec2, mat4 and the samplers; DefaultShaderVar and Operator below are likewise small
	 * subsets.
	 */
	public enum DataType {
		FLOAT("float"), VEC3("vec3"), VEC4("vec4");

		final String mTypeString;

		DataType(String typeString) {
			mTypeString = typeString;
		}
	}

	public enum DefaultShaderVar {
		U_TIME("uTime", DataType.FLOAT), G_POSITION("gPosition", DataType.VEC4),
		V_COLOR("vColor", DataType.VEC4), G_COLOR("gColor", DataType.VEC4);

		final String mVarString;
		final DataType mDataType;

		DefaultShaderVar(String varString, DataType dataType) {
			mVarString = varString;
			mDataType = dataType;
		}
	}

	public enum ShaderType {
		VERTEX_SHADER_FRAGMENT, FRAGMENT_SHADER_FRAGMENT
	}

	public enum Operator {
		LESS_THAN_EQUALS("<="), GREATER_THAN(">"), GREATER_THAN_EQUALS(">=");

		final String mOperatorString;

		Operator(String operatorString) {
			mOperatorString = operatorString;
		}
	}

	protected StringBuilder mShaderSB = new StringBuilder();

	/**
	 * Only FLOAT and VEC4 get their own classes here, so a VEC3 comes back as a plain ShaderVar,
	 * whereas Rajawali returns its RVec3 for that type.
	 */
	protected ShaderVar getInstanceForDataType(String name, DataType dataType, boolean initialized) {
		ShaderVar var;
		if (dataType == DataType.FLOAT) {
			var = new RFloat(name);
		} else if (dataType == DataType.VEC4) {
			var = new RVec4(name);
		} else {
			var = new ShaderVar(name, dataType);
		}
		var.mInitialized = initialized;
		return var;
	}

	public class ShaderVar {
		protected final String mName;
		protected final DataType mDataType;
		/** A variable is declared by its first assignment unless it already exists. */
		protected boolean mInitialized;

		public ShaderVar(String name, DataType dataType) {
			mName = name;
			mDataType = dataType;
		}

		private ShaderVar expression(String expression) {
			return getInstanceForDataType(expression, mDataType, true);
		}

		private void write(String operator, ShaderVar value) {
			mShaderSB.append(mInitialized ? "" : mDataType.mTypeString + " ").append(mName).append(' ')
					.append(operator).append(' ').append(value.mName).append(";\n");
			mInitialized = true;
		}

		public void assign(ShaderVar value) {
			write("=", value);
		}

		public void assignAdd(ShaderVar value) {
			write("+=", value);
		}

		public void assignMultiply(ShaderVar value) {
			write("*=", value);
		}

		public ShaderVar add(ShaderVar value) {
			return expression("(" + mName + " + " + value.mName + ")");
		}

		public ShaderVar subtract(ShaderVar value) {
			return expression("(" + mName + " - " + value.mName + ")");
		}

		public ShaderVar multiply(ShaderVar value) {
			return expression("(" + mName + " * " + value.mName + ")");
		}

		public ShaderVar divide(ShaderVar value) {
			return expression("(" + mName + " / " + value.mName + ")");
		}

		public ShaderVar x() {
			return getInstanceForDataType(mName + ".x", DataType.FLOAT, true);
		}

		public ShaderVar y() {
			return getInstanceForDataType(mName + ".y", DataType.FLOAT, true);
		}

		public ShaderVar z() {
			return getInstanceForDataType(mName + ".z", DataType.FLOAT, true);
		}

		public ShaderVar a() {
			return getInstanceForDataType(mName + ".a", DataType.FLOAT, true);
		}

		public ShaderVar rgb() {
			return getInstanceForDataType(mName + ".rgb", DataType.VEC3, true);
		}
	}

	public class RFloat extends ShaderVar {
		public RFloat(String name) {
			super(name, DataType.FLOAT);
		}
	}

	public class RVec4 extends ShaderVar {
		public RVec4(String name) {
			super(name, DataType.VEC4);
		}
	}

	public class Condition {
		final String mConditionString;

		public Condition(ShaderVar left, Operator operator, ShaderVar right) {
			mConditionString = left.mName + " " + operator.mOperatorString + " " + right.mName;
		}

		public Condition(ShaderVar left, Operator operator, float right) {
			mConditionString = left.mName + " " + operator.mOperatorString + " " + right;
		}
	}
}
