package app.ml;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import app.util.Logger;

/**
 * Loads the keyboard's prediction model (a TensorFlow Lite flatbuffer) into memory, where it
 * replaces the model loaded before.
 */
public class ModelLoader {

    private static final String TAG = "ModelLoader";
    private static ByteBuffer loadedModel;

    /** False, keeping the current model, when the bytes are not a TFLite model. */
    public boolean loadModel(Context context, byte[] data, String path) {
        if (data == null || data.length < 8
                || !"TFL3".equals(new String(data, 4, 4, StandardCharsets.US_ASCII))) {
            Logger.info(TAG, "not a model: " + path);
            return false;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
        buffer.put(data).rewind();
        synchronized (ModelLoader.class) {
            loadedModel = buffer;
        }
        Logger.info(TAG, "loaded " + path + " (" + data.length + " bytes)");
        return true;
    }
}
