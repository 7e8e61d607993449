// Stands in for the native engine's BobbleMat (an image matrix loaded in C++ over JNI; no native
// library here): it checks that the palette/mapping file it is given exists.
package com.quadarix.bobbleapp.nativeapi.mat;

import java.io.File;
import java.io.FileNotFoundException;

public class BobbleMat {

    public BobbleMat(String path) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
    }
}
