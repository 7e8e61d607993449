/*
 * Turns a photo into a server-made head in five tracked steps: decode a downscaled bitmap, detect
 * faces, crop the face and save it as a PNG, upload it, then decode the returned base64 head image
 * and save it locally. createHead only wraps createHeadInternal in a Single, so nothing runs until
 * subscription, and every step blocks its thread. Each step reports start, success or failure to a
 * HeadCreationTracker. An optional HeadCreationState is marked started, checked against the
 * current state to drop superseded runs, given the result, or marked failed. On any error the
 * cropped image is deleted and the exception rethrown.
 */
package torvirel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.FaceDetector
import android.net.Uri
import android.util.Base64
import android.util.Pair
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.torvirel.model.api.TorviRelErrorResponse
import com.quadarix.bobblesdk.torvirel.model.api.HeadResponse
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import exceptions.CancelledException
import exceptions.FaceNotDetectedException
import exceptions.HeadCreationException
import exceptions.RotatedFaceException
import exceptions.UnknownHeadError
import facedetection.FaceDetection
import io.reactivex.Single
import org.json.JSONObject
import state.HeadCreationState
import tracking.HeadCreationEvents.HeadCreationTracker
import tracking.HeadCreationEvents.HeadCreationTracker.State.STATE_FAILED
import tracking.HeadCreationEvents.HeadCreationTracker.State.STATE_START
import tracking.HeadCreationEvents.HeadCreationTracker.State.STATE_SUCCESS
import tracking.HeadCreationEvents.HeadCreationTracker.Step.STEP_API_CALL
import tracking.HeadCreationEvents.HeadCreationTracker.Step.STEP_COMPRESSION
import tracking.HeadCreationEvents.HeadCreationTracker.Step.STEP_CROP_IMAGE
import tracking.HeadCreationEvents.HeadCreationTracker.Step.STEP_DECODE_SERVER_RESPONSE
import tracking.HeadCreationEvents.HeadCreationTracker.Step.STEP_FACE_DETECTION
import util.BitmapSaver
import util.FaceCropper
import java.io.File
import java.util.UUID

internal object ServerHeadCreator {

    /**
     * Uploads the cropped face synchronously as multipart data, sending the device and client ids
     * under the names instanceId and appId plus bobbleType, and returns the parsed head; failures
     * are thrown, not returned.
     */
    private fun requestHead(imagePath: File, headType: Int): HeadResponse {
        AndroidNetworking.upload(ApiUrls.headUrl())
            .addMultipartFile("image", imagePath)
            .addMultipartParameter(
                BobbleCoreSDK.getApiParamsBuilder()
                    .withDeviceId("instanceId")
                    .withClientId("appId")
                    .withVersion()
                    .build()
            )
            .addMultipartParameter("bobbleType", headType.toString())
            .setPriority(Priority.IMMEDIATE)
            .setOkHttpClient(BobbleHeadSDK.getOkHttpClient())
            .build()
            .executeForJSONObject()
            .let { response ->
                if (!response.isSuccess) {
                    BLog.d("S2APIHelper", "Failed: " + describeError(response.error), response.error)
                    // Known error codes map to typed exceptions carrying httpCode. If the body
                    // cannot be parsed into TorviRelErrorResponse, the raw error from the
                    // response is thrown instead.
                    throw runCatching {
                        val errorResponse = BobbleCoreSDK.gson
                            .fromJson(response.error.errorBody, TorviRelErrorResponse::class.java)
                        when (errorResponse.errorCode) {
                            "faceNotDetected" -> FaceNotDetectedException(true)
                            "rotatedFaceDetected" -> RotatedFaceException()
                            else -> UnknownHeadError(errorResponse.errorCode)
                        }.apply { httpCode = response.error.errorCode }
                    }.getOrDefault(response.error)
                }
                // This return exits requestHead from inside the let block.
                return parseHeadResponse(response.result)
            }
    }

    /**
     * Arguments are passed on by position under other names: imageSource becomes creationSource,
     * isFromKeyboard becomes inFirstLaunch, existingHeadModels becomes onboardingState and
     * pendingHeadModel becomes torviRelState.
     */
    fun createHead(
        imageUri: Uri,
        bobbleType: Int,
        imageSource: String,
        pendingHeadModel: HeadCreationState? = null,
        isFromKeyboard: Boolean? = null,
        existingHeadModels: List<HeadData>? = null
    ): Single<HeadResponse> {
        return Single.fromCallable {
            createHeadInternal(
                imageSource, bobbleType, isFromKeyboard, existingHeadModels,
                pendingHeadModel, imageUri
            )
        }
    }

    private fun createHeadInternal(
        creationSource: String,
        headType: Int,
        inFirstLaunch: Boolean?,
        onboardingState: List<HeadData>?,
        torviRelState: HeadCreationState?,
        uri: Uri
    ): HeadResponse {
        // Set only after the crop is saved, so the outer catch deletes a file only when one
        // exists; failures in the first two steps leave nothing to clean up.
        var tempHeadPath: File? = null
        val listener = HeadCreationTracker(
            creationSource,
            headType,
            inFirstLaunch,
            onboardingState,
            torviRelState?.sessionId()
        )
        return try {
            torviRelState?.markStarted()

            // Step 1: Bitmap Compression
            val compressionStep = STEP_COMPRESSION
            listener.update(compressionStep, STATE_START)
            val userBitmap: Bitmap
            // Every step follows this pattern: a HeadCreationException is reported to the tracker
            // as is, while any other exception is wrapped for the tracker and the original is
            // rethrown to the outer catch.
            try {
                userBitmap = loadBitmap(uri)
            } catch (e: HeadCreationException) {
                listener.update(compressionStep, STATE_FAILED, e)
                throw e
            } catch (t: Exception) {
                listener.update(compressionStep, STATE_FAILED, HeadCreationException(t))
                throw t
            }
            listener.update(compressionStep, STATE_SUCCESS)

            // Step 2: Face Detection
            val detectionStep = STEP_FACE_DETECTION
            listener.update(detectionStep, STATE_START)
            val faceDetectionResult: Pair<Array<FaceDetector.Face>, *>
            try {
                // blockingGet waits for detection on this thread; the faces array it yields is
                // what FaceCropper crops from.
                faceDetectionResult = FaceDetection.detect(userBitmap, 2, false).blockingGet()
            } catch (e: HeadCreationException) {
                listener.update(detectionStep, STATE_FAILED, e)
                throw e
            } catch (t: Exception) {
                listener.update(detectionStep, STATE_FAILED, HeadCreationException(t))
                throw t
            }
            listener.update(detectionStep, STATE_SUCCESS)

            // Step 3: Crop Face
            val cropStep = STEP_CROP_IMAGE
            listener.update(cropStep, STATE_START)
            val imagePath: File
            try {
                imagePath = saveRawBitmap(FaceCropper.crop(userBitmap, faceDetectionResult.first))
            } catch (e: HeadCreationException) {
                listener.update(cropStep, STATE_FAILED, e)
                throw e
            } catch (t: Exception) {
                listener.update(cropStep, STATE_FAILED, HeadCreationException(t))
                throw t
            }
            listener.update(cropStep, STATE_SUCCESS)
            tempHeadPath = imagePath

            // Step 4: API Call
            val apiStep = STEP_API_CALL
            listener.update(apiStep, STATE_START)
            val response: HeadResponse
            try {
                response = requestHead(imagePath, headType)
            } catch (e: HeadCreationException) {
                listener.update(apiStep, STATE_FAILED, e)
                throw e
            } catch (t: Exception) {
                listener.update(apiStep, STATE_FAILED, HeadCreationException(t))
                throw t
            }
            listener.update(apiStep, STATE_SUCCESS)

            // Step 5: Decode Response
            val decodeStep = STEP_DECODE_SERVER_RESPONSE
            listener.update(decodeStep, STATE_START)
            val result: HeadResponse
            try {
                if (torviRelState != null) {
                    // A newer head creation has replaced this one
                    if (torviRelState != HeadCreationState.current()) {
                        // The cropped file is deleted here, and CancelledException skips
                        // markFailed in the outer catch, so the superseded state is not marked
                        // failed, though the tracker still records this step as failed.
                        FileUtil.delete(imagePath.path)
                        throw CancelledException()
                    }
                    result = populateHeadPaths(imagePath, response)
                    torviRelState.setResponse(result)
                    val head = result.head
                    listener.setHeadId(head?.id)
                    // A missing head leaves the head id null and reports type 0.
                    listener.setHeadType(result.head?.type ?: 0)
                    torviRelState.tracker().markCompleted()
                } else {
                    result = populateHeadPaths(imagePath, response)
                }
            } catch (e: HeadCreationException) {
                listener.update(decodeStep, STATE_FAILED, e)
                throw e
            } catch (t: Exception) {
                listener.update(decodeStep, STATE_FAILED, HeadCreationException(t))
                throw t
            }
            listener.update(decodeStep, STATE_SUCCESS)
            result
        } catch (e: Exception) {
            BobbleCoreSDK.logException("ServerHeadCreator", e)
            BLog.d("S2APIHelper", "Error in creating head", e)
            if (tempHeadPath != null) {
                FileUtil.delete(tempHeadPath.path)
            }
            if (e !is CancelledException && torviRelState != null) {
                torviRelState.markFailed(HeadCreationException(e))
            }
            throw e
        }
    }

    /**
     * Glide's future get blocks and must run off the main thread; the image is decoded at a
     * 224x224 target in RGB_565 and bypasses the memory cache, so each call decodes the uri
     * afresh.
     */
    private fun loadBitmap(uri: Uri): Bitmap {
        return Glide.with(BobbleHeadSDK.applicationContext)
            .asBitmap()
            .load(uri)
            .skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565)
            .submit(224, 224)
            .get()
    }

    private fun parseHeadResponse(jsonObject: JSONObject): HeadResponse {
        // A response without a head object throws JSONException here, which the API step wraps for
        // the tracker.
        val headJson = jsonObject.getJSONObject("head")
        // The nested faceFeaturePoints object is replaced by its JSON text, so Gson receives a
        // string there instead of an object.
        if (headJson.has("faceFeaturePoints")) {
            headJson.put("faceFeaturePoints", headJson.getJSONObject("faceFeaturePoints").toString())
        }
        return Gson().fromJson(jsonObject.toString(), HeadResponse::class.java)
    }

    private fun populateHeadPaths(rawImagePath: File, headResponse: HeadResponse): HeadResponse {
        // A response failing validate stops head creation with IllegalArgumentException in the
        // decode step.
        if (!headResponse.validate()) {
            throw IllegalArgumentException("Corrupt data received from server")
        }
        // The base64 data is decoded to bytes and then to a Bitmap, which is saved as a PNG named
        // by the head id under heads.
        val rawImageBytes = Base64.decode(headResponse.head!!.image!!.data, Base64.DEFAULT)
        val rawImageBitmap = BitmapFactory.decodeByteArray(rawImageBytes, 0, rawImageBytes.size)
        val localPath = BitmapSaver.saveBitmapAsPNG(rawImageBitmap, headResponse.head!!.id!!, "heads").blockingGet()
        // Both local files are recorded on the same response object, which is returned rather than
        // copied.
        headResponse.localHeadPath = localPath
        headResponse.localRawImagePath = rawImagePath
        return headResponse
    }

    private fun saveRawBitmap(bitmap: Bitmap): File {
        // A random UUID name keeps concurrent creations from overwriting each other's raw crops in
        // heads_raw.
        val uuid = UUID.randomUUID().toString()
        return BitmapSaver.saveBitmapAsPNG(bitmap, uuid, "heads_raw").blockingGet()
    }

    /**
     * A null detail or body prints as empty text, e.g. "errorDetail: , errorBody: , errorCode: 0".
     */
    private fun describeError(error: ANError): String {
        return "errorDetail: " + (error.errorDetail ?: "") +
               ", errorBody: " + (error.errorBody ?: "") +
               ", errorCode: " + error.errorCode
    }
}
