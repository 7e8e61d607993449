// Stands in for the native engine's BobbleMat (an image matrix loaded in C++ over JNI; no native
// library here): it checks and records the palette/mapping file it is given.
package com.quadarix.bobbleapp.nativeapi.mat;

import java.io.File;
import java.io.FileNotFoundException;

public class BobbleMat {

    private final String path;

    public BobbleMat(String path) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        this.path = path;
    }
}
