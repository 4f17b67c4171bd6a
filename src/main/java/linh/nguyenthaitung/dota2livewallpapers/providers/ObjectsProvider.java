/*
 * Loads Rajawali 3D objects from raw resources, either by parsing an OBJ file or by deserializing
 * a SerializedObject3D stream that may be gzip-compressed, and can write an object back out in
 * that serialized form to external storage. The read and write paths for serialized objects build
 * the same stream stack, a GZIP layer under an object stream when compressed is true. The
 * compressed flag used to read must therefore match the one used to write. Every method catches
 * all exceptions: the loaders log and return null, and the writer logs and returns false.
 */
package linh.nguyenthaitung.dota2livewallpapers.providers;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import rajawali.Object3D;
import rajawali.SerializedObject3D;
import rajawali.parser.LoaderOBJ;
import rajawali.renderer.RajawaliRenderer;

public class ObjectsProvider {
    /**
     * Parses an OBJ raw resource with the renderer's loader. Any exception is logged and null is
     * returned, so callers must check before using the result.
     */
    public static Object3D loadOBJFile(RajawaliRenderer renderer, int resourceId) {
        Object3D object3D = null;

        try {
            final LoaderOBJ objParser = new LoaderOBJ(renderer, resourceId);
            objParser.parse();
            object3D = objParser.getParsedObject();
        } catch (Exception e) {
            Log.e("loadOBJFile", e.toString());
        }

        return object3D;
    }

    /**
     * Reads one SerializedObject3D from the raw resource and wraps it in a new Object3D; returns
     * null on any failure, for example when compressed is true but the resource has no gzip
     * header, or the stored object is not a SerializedObject3D.
     */
    public static Object3D loadSerializedFile(Context context, int resourceId, boolean compressed) {
        Object3D object3D;
        SerializedObject3D serObj;
        ObjectInputStream input = null;

        try {
            // Deserialize
            if (compressed) {
                GZIPInputStream gzipIn = new GZIPInputStream(context.getResources().openRawResource(resourceId));
                input = new ObjectInputStream(gzipIn);

                serObj = (SerializedObject3D)input.readObject();
                object3D = new Object3D(serObj);
            } else {
                input = new ObjectInputStream(context.getResources().openRawResource(resourceId));

                serObj = (SerializedObject3D)input.readObject();
                object3D = new Object3D(serObj);
            }
        } catch (Exception e) {
            Log.e("loadSerializedFile", e.getMessage());
            object3D = null;
        } finally {
            // Closing the outermost object stream also closes the gzip and resource streams it
            // wraps; an error while closing is ignored so the result already built is still
            // returned.
            try {
                if (input != null)
                    input.close();
            } catch (Exception e) {

            }
        }

        return object3D;
    }

    /**
     * Serializes obj into a file called name at the top of external storage, replacing any file of
     * that name, and reports true only if the write and close both completed without an exception.
     */
    public static boolean serializedObject(Object3D obj, String name, boolean compressed) {
        boolean success;

        try {
            SerializedObject3D serObj = obj.toSerializedObject3D();

            File sdCard = Environment.getExternalStorageDirectory();
            // Rebuilds the storage root path from its parent and its own name, which gives the
            // same directory that getExternalStorageDirectory returned.
            String sdCardPath = sdCard.getParent() + File.separator + sdCard.getName();

            File file = new File(sdCardPath + File.separator + name);
            FileOutputStream out = new FileOutputStream(file);
            ObjectOutputStream output;

            if (compressed) {
                GZIPOutputStream gzipOut = new GZIPOutputStream(out);
                output = new ObjectOutputStream(gzipOut);
            } else {
                output = new ObjectOutputStream(out);
            }

            output.writeObject(serObj);
            // Closing flushes the object stream and, in the compressed case, writes the gzip
            // trailer; without it the file would be incomplete and loadSerializedFile could not
            // read it.
            output.close();

            success = true;
        } catch (Exception e) {
            Log.e("serializedObject", e.getMessage());
            success = false;
        }

        return success;
    }
}
