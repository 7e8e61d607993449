/*
 * Runs on the common pool after a face image download. It points the face record at the downloaded
 * PNG and then reports the URL complete so waiting templates are checked.
 */
package app.network;

import java.io.File;
import java.util.concurrent.Callable;

import app.contacts.ResourceCache;
import app.repository.FaceRepository;

class FaceSaveCallable implements Callable {
    final FaceDownloadListener listener;

    FaceSaveCallable(FaceDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() {
        // Drops any cached entry under this file name so the old image is not served in place of
        // the new file.
        ResourceCache.getInstance().evict(listener.fileName);
        // Rebuilds the same path downloadFace wrote to, for example downloadDir/face_12.png for
        // face 12.
        String filePath = listener.downloader.downloadDir+ File.separator+listener.fileName+".png";

        listener.face.setLocalImage(filePath);
        listener.face.setDownloadImage(false);

        // The face must be saved before markDownloadComplete, because checkForResources reads the
        // face's local image from the repository to decide whether a template is ready.
        FaceRepository.saveFace(listener.face);
        listener.downloader.markDownloadComplete(listener.url);
        return null;
    }
}
