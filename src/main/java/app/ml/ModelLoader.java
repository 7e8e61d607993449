package app.ml;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import app.util.Logger;

/**
 * Checks that bytes for the keyboard's prediction model are a TensorFlow Lite flatbuffer
 * (the "TFL3" header) before they are taken as the model.
 */
public class ModelLoader {

    private static final String TAG = "ModelLoader";

    /** False when the bytes are not a TFLite model. */
    public boolean loadModel(Context context, byte[] data, String path) {
        if (data == null || data.length < 8
                || !"TFL3".equals(new String(data, 4, 4, StandardCharsets.US_ASCII))) {
            Logger.info(TAG, "not a model: " + path);
            return false;
        }
        Logger.info(TAG, "loaded " + path + " (" + data.length + " bytes)");
        return true;
    }
}
