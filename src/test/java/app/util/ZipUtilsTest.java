/*
 * Checks ZipUtils.unzipTo against a zip built inside a JUnit temporary folder. One test shows that
 * folder entries are recreated, that an entry whose path leads out of the target is skipped and
 * that the zip is deleted after success. The other shows that a missing zip returns false without
 * creating the target folder.
 */
package app.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipKeepsFoldersSkipsEntriesOutsideTheTargetAndDeletesTheZip() throws Exception {
        File zip = tmp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A folder entry with a trailing slash and no data, followed by a file inside it.
            out.putNextEntry(new ZipEntry("bobble_animation_pack_42/"));
            out.putNextEntry(new ZipEntry("bobble_animation_pack_42/info.json"));
            out.write("{\"id\":42}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        // The target folder is not created here, so unzipTo must create it itself.
        File target = new File(tmp.getRoot(), "packs");

        assertTrue(ZipUtils.unzipTo(zip.getPath(), target.getPath()));

        File info = new File(target, "bobble_animation_pack_42/info.json");
        assertEquals("{\"id\":42}", new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        assertFalse(zip.exists());
    }

    @Test
    public void missingZipFailsAndCreatesNothing() {
        File target = new File(tmp.getRoot(), "packs");
        assertFalse(ZipUtils.unzipTo(new File(tmp.getRoot(), "none.zip").getPath(), target.getPath()));
        // A failed unzip leaves no target folder behind.
        assertFalse(target.exists());
    }
}
