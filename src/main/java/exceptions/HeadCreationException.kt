package exceptions

/**
 * Why a head could not be made. httpCode is the server's status when the server refused the photo.
 */
open class HeadCreationException(cause: Throwable? = null, message: String? = cause?.toString()) :
    RuntimeException(message, cause) {
    var httpCode: Int = 0
}

/** No face in the photo, found on the device or, when [fromServer], by the server. */
class FaceNotDetectedException(val fromServer: Boolean) : HeadCreationException(message = "No face detected")

/** The server found the face turned on its side. */
class RotatedFaceException : HeadCreationException(message = "Rotated face detected")

/** Any other refusal of the server, by its error code. */
class UnknownHeadError(val errorCode: String?) : HeadCreationException(message = "Head not created: $errorCode")

/** A newer head creation replaced this one. */
class CancelledException : HeadCreationException(message = "Replaced by a newer head creation")
