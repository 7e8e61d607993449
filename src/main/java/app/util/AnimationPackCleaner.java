package app.util;

import android.content.Context;

import java.io.File;

import app.prefs.AppStorage;

/**
 * Removes animation pack archives left behind by downloads whose extraction never finished (a
 * finished extraction deletes its archive).
 */
public final class AnimationPackCleaner {

    private AnimationPackCleaner() {
    }

    public static void clean(Context context) {
        File dir = new File(AppStorage.getInstance().resolvePath(File.separator + "resources" + File.separator + "bobbleAnimationPack"));
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".zip")) {
                Logger.debug("AnimationPackCleaner", "removing " + file.getName());
                file.delete();
            }
        }
    }
}
