package action

/**
 * What the image step (screen 2) waits for. TorviRelActivity sends the flow there while the
 * creation state holds one.
 */
sealed class PendingAction

/** The camera permission is missing. */
class PermissionDenied : PendingAction()

/** A photo is to be taken with the front (selfie) or the back camera. */
class CameraSource(val frontCamera: Boolean) : PendingAction()

/** A photo is to be picked from the gallery. */
class GallerySource : PendingAction()

/** The upload gave no head, so a new photo is needed. */
class NoImage : PendingAction()
