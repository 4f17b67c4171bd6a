/*
 * Stand-in for the Rajawali 3D engine, which no registry serves: a mesh with its transform, name,
 * visibility, material and drawing flags as plain state. Drawing one runs its material.
 */
package rajawali;

import rajawali.materials.Material;
import rajawali.math.vector.Vector3;

public class Object3D extends ATransformable3D {
	protected final Geometry3D mGeometry = new Geometry3D();
	protected final Vector3 mScale = new Vector3(1, 1, 1);
	protected double mRotX, mRotY, mRotZ;
	protected Material mMaterial;
	protected String mName;
	protected boolean mIsVisible = true;
	protected boolean mIsContainerOnly = true;
	protected boolean mBackSided;
	protected boolean mTransparent;
	protected boolean mEnableBlending;
	protected int mBlendFuncSFactor;
	protected int mBlendFuncDFactor;

	public Object3D() {
	}

	public Object3D(SerializedObject3D serializedObject) {
		setData(serializedObject.mVertices, serializedObject.mNormals, serializedObject.mTextureCoords,
				serializedObject.mColors, serializedObject.mIndices);
	}

	public SerializedObject3D toSerializedObject3D() {
		return new SerializedObject3D(mGeometry.mVertices, mGeometry.mNormals, mGeometry.mTextureCoords,
				mGeometry.mColors, mGeometry.mIndices);
	}

	public void setData(float[] vertices, float[] normals, float[] textureCoords, float[] colors, int[] indices) {
		// This only keeps the arrays. In Rajawali, setting the data also builds the GL buffers
		// from them.
		mGeometry.setData(vertices, normals, textureCoords, colors, indices);
		mIsContainerOnly = false;
	}

	public Geometry3D getGeometry() {
		return mGeometry;
	}

	public void reload() {
		mGeometry.reload();
	}

	/**
	 * Draws this object through its material; a hidden object, or one with no mesh or material,
	 * draws nothing.
	 */
	public void render() {
		// Rajawali's render takes the camera and matrices, issues GL draw calls and renders child
		// objects. This stub only calls the material's draw.
		if (mIsVisible && !mIsContainerOnly && mMaterial != null) {
			mMaterial.draw();
		}
	}

	public Material getMaterial() {
		return mMaterial;
	}

	public void setMaterial(Material material) {
		mMaterial = material;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setVisible(boolean visible) {
		mIsVisible = visible;
	}

	public void isContainer(boolean isContainer) {
		mIsContainerOnly = isContainer;
	}

	public void setBackSided(boolean backSided) {
		mBackSided = backSided;
	}

	public void setTransparent(boolean transparent) {
		mTransparent = transparent;
	}

	public void setBlendingEnabled(boolean enabled) {
		mEnableBlending = enabled;
	}

	public void setBlendFunc(int sFactor, int dFactor) {
		mBlendFuncSFactor = sFactor;
		mBlendFuncDFactor = dFactor;
	}

	public void setScale(double scale) {
		mScale.x = mScale.y = mScale.z = scale;
	}

	public void setScaleX(double scaleX) {
		mScale.x = scaleX;
	}

	public double getRotX() {
		return mRotX;
	}

	public void setRotX(double rotX) {
		mRotX = rotX;
	}

	public double getRotY() {
		return mRotY;
	}

	public void setRotY(double rotY) {
		mRotY = rotY;
	}

	public void setRotation(double rotX, double rotY, double rotZ) {
		mRotX = rotX;
		mRotY = rotY;
		mRotZ = rotZ;
	}
}
