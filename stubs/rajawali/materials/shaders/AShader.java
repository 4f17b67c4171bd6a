/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a shader built as GLSL text from
 * its declared uniforms, attributes and varyings and from what its main() writes. No GL runs here,
 * so a location is the variable's place among those of its kind, or -1 when it is not declared.
 */
package rajawali.materials.shaders;

import java.util.ArrayList;
import java.util.List;

public abstract class AShader extends AShaderBase {
	protected final ShaderType mShaderType;
	private final List<ShaderVar> mUniforms = new ArrayList<ShaderVar>();
	private final List<ShaderVar> mAttributes = new ArrayList<ShaderVar>();
	private final List<ShaderVar> mVaryings = new ArrayList<ShaderVar>();

	public AShader(ShaderType shaderType) {
		mShaderType = shaderType;
	}

	public void initialize() {
		mUniforms.clear();
		mAttributes.clear();
		mVaryings.clear();
	}

	public void main() {
	}

	public void setLocations(int programHandle) {
	}

	public void applyParams() {
	}

	public String buildShader() {
		mShaderSB = new StringBuilder();
		declare("uniform", mUniforms);
		declare("attribute", mAttributes);
		declare("varying", mVaryings);
		mShaderSB.append("void main() {\n");
		main();
		return mShaderSB.append("}\n").toString();
	}

	private void declare(String qualifier, List<ShaderVar> vars) {
		for (ShaderVar var : vars) {
			mShaderSB.append(qualifier).append(' ').append(var.mDataType.mTypeString).append(' ')
					.append(var.mName).append(";\n");
		}
	}

	private static ShaderVar add(List<ShaderVar> vars, ShaderVar var) {
		vars.add(var);
		return var;
	}

	protected ShaderVar addUniform(String name, DataType dataType) {
		return add(mUniforms, getInstanceForDataType(name, dataType, true));
	}

	protected ShaderVar addAttribute(String name, DataType dataType) {
		return add(mAttributes, getInstanceForDataType(name, dataType, true));
	}

	protected ShaderVar addVarying(String name, DataType dataType) {
		return add(mVaryings, getInstanceForDataType(name, dataType, true));
	}

	protected ShaderVar getGlobal(DefaultShaderVar var) {
		return getInstanceForDataType(var.mVarString, var.mDataType, true);
	}

	private static int location(List<ShaderVar> vars, String name) {
		for (int i = 0; i < vars.size(); i++) {
			if (vars.get(i).mName.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The program handle is ignored in this stub, as in getAttribLocation below, whereas Rajawali
	 * asks GL for the variable's location in that linked program.
	 */
	protected int getUniformLocation(int programHandle, String name) {
		return location(mUniforms, name);
	}

	protected int getAttribLocation(int programHandle, String name) {
		return location(mAttributes, name);
	}

	protected ShaderVar castVec4(float value) {
		return getInstanceForDataType("vec4(" + value + ")", DataType.VEC4, true);
	}

	protected ShaderVar sin(ShaderVar value) {
		return getInstanceForDataType("sin(" + value.mName + ")", value.mDataType, true);
	}

	protected ShaderVar absolute(ShaderVar value) {
		return getInstanceForDataType("abs(" + value.mName + ")", value.mDataType, true);
	}

	protected void startif(Condition condition) {
		mShaderSB.append("if (").append(condition.mConditionString).append(") {\n");
	}

	protected void ifelse() {
		mShaderSB.append("} else {\n");
	}

	protected void endif() {
		mShaderSB.append("}\n");
	}

	protected void discard() {
		mShaderSB.append("discard;\n");
	}
}
