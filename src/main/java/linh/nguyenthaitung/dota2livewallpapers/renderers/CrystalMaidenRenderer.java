/*
 * Renders a single model: initScene parses the crystal maiden FBX raw resource and adds the parsed
 * object to the current scene.
 */
package linh.nguyenthaitung.dota2livewallpapers.renderers;

import android.content.Context;
import android.util.Log;

import linh.nguyenthaitung.dota2livewallpapers.R;

import rajawali.Object3D;
import rajawali.parser.fbx.LoaderFBX;
import rajawali.renderer.RajawaliRenderer;

public class CrystalMaidenRenderer extends RajawaliRenderer {

    public CrystalMaidenRenderer(Context context) {
        super(context);
    }

    @Override
    public void initScene() {
        final LoaderFBX fbxParser = new LoaderFBX(this, R.raw.crystal_maiden_fbx);

        try {
            fbxParser.parse();
        } catch (Exception e) {
            // A parse failure is only logged; the code still asks the loader for its parsed object
            // and adds that object to the scene.
            Log.e("CrystalMaidenRenderer", e.getMessage());
        }

        Object3D object3D = fbxParser.getParsedObject();
        getCurrentScene().addChild(object3D);
    }
}
