/*
 * Extracts zip archives to disk, either keeping each entry's relative path or flattening entries
 * into one directory, and skips any entry whose canonical destination falls outside the target
 * directory. unzipTo deletes the archive once extraction finishes without an exception.
 * unzipAndInstallModel can delete the archive and a named old model file, then passes
 * model.tflite's bytes to ModelLoader. Both return false when the archive is missing, the
 * directory cannot be ensured, or an exception interrupts the stream, leaving files already
 * written in place.
 */
package app.util;

import com.facebook.common.internal.Files;
import com.quadarix.bobbleapp.BobbleApp;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.ml.ModelLoader;

public class ZipUtils {
    /**
     * Canonical paths resolve ".." and symlinks; the trailing separator stops a sibling such as
     * "/data/out2" from passing as inside "/data/out", and the base directory itself does not
     * count as inside.
     */
    private static boolean isWithinDirectory(String baseDir, String dest) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String destPath = new File(dest).getCanonicalPath();
        return destPath.startsWith(basePath + File.separator);
    }

    /**
     * Close failures are swallowed so the finally block never replaces the method's return value
     * with an exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static  boolean unzipTo(String zipPath,String unzipTo) {
        if (!FileUtils.exists(zipPath)) {
            new StringBuilder().append("zip path not exists!").append(zipPath);
            return false;
        }
        if (!FileUtils.ensureDirectory(unzipTo)) {
            return false;
        }
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            FileInputStream fis = new FileInputStream(zipPath);
            zis = new ZipInputStream(fis);
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String name = zipEntry.getName();
                new StringBuilder().append("unzip entry ").append(name);
                String dest = unzipTo +"/"+name;
                // An entry like "../x" resolves outside the target and is skipped without failing
                // the rest of the archive.
                if (!isWithinDirectory(unzipTo, dest)) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    FileUtils.ensureDirectory(dest);
                    continue;
                }
                // An entry that prepareFile rejects is skipped, yet the method still returns true
                // for the archive.
                if (!FileUtils.prepareFile(dest, true)) {
                    continue;
                }

                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[8192];
                int length;
                while ((length = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.close();
                zis.closeEntry();
            }
            zis.close();
        }catch (Exception e){
            return false;
        } finally {
            closeQuietly(fos);
            closeQuietly(zis);
        }
        // Reached only when extraction threw nothing, so a failed archive stays on disk.
        FileUtils.deleteFile(zipPath);
        return true;
    }
    public static boolean unzipAndInstallModel(String zipPath,String unzipTo,boolean deleteZip,String keyBoardModel){
        if (!FileUtils.exists(zipPath)) {
            return false;
        }
        if (!FileUtils.ensureDirectory(unzipTo)) {
            return false;
        }
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            FileInputStream fis = new FileInputStream(zipPath);
            zis = new ZipInputStream(fis);
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String name = zipEntry.getName();
                new StringBuilder().append("unzip entry ").append(name);

                if (zipEntry.isDirectory()) {
                    continue;
                }

                // Entries are flattened into the target directory
                String fileName = name;
                // Keeps only the text after the last '/', so "assets/v2/model.tflite" lands as
                // "model.tflite", and entries sharing a file name target the same path.
                int lastIndex = name.lastIndexOf('/');
                if(lastIndex!=-1 && lastIndex<name.length()-1){
                    fileName = name.substring(lastIndex+1,name.length());
                }
                String dest = unzipTo + File.separator+fileName;
                if (!isWithinDirectory(unzipTo, dest)) {
                    continue;
                }
                if (!FileUtils.prepareFile(dest, true)) {
                    continue;
                }


                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[8192];
                int length;
                while ((length = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.close();
                zis.closeEntry();
            }
            zis.close();
            // Old-model deletion and model loading happen only when deleteZip is true; otherwise
            // the files are just extracted.
            if(deleteZip){
                File file = new File(zipPath);
                if(file.exists()){
                    file.delete();
                }
                File file2 = new File(unzipTo,keyBoardModel);
                FileUtils.deleteFile(unzipTo+ File.separator +keyBoardModel);

                File newModel = new File(unzipTo+File.separator+ "model.tflite");
                if(newModel.exists()){
                    // The whole model file is read into memory before ModelLoader receives it.
                    byte[] data = Files.toByteArray(newModel);
                    new ModelLoader().loadModel(BobbleApp.getInstance().getStorageContext(),data,newModel.getAbsolutePath());
                }
            }
            return true;
        }catch (Exception e){
            return false;
        } finally {
            closeQuietly(fos);
            closeQuietly(zis);
        }
    }
}
