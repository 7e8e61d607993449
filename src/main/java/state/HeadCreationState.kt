package state

import action.PendingAction
import analytics.HeadCreationAnalytics
import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.quadarix.bobblesdk.torvirel.model.api.HeadResponse
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import exceptions.HeadCreationException
import io.reactivex.Completable
import java.util.UUID

/**
 * One head being made in the creation flow: the photo, the choices made on its screens and the
 * server's answer. The state made last is the current one, and an upload for an older state is
 * cancelled. save() keeps an unfinished state in the "head_creation" preferences so that the flow
 * resumes where it stopped; a finished one (its head saved) is forgotten.
 */
class HeadCreationState {

    /** This creation's id, the session of its analytics events. */
    val headId: String = UUID.randomUUID().toString()

    private val createdAt = System.currentTimeMillis()

    /** Where the photo came from: "gallery_import", "cam_front_click" or "cam_back_click". */
    var source: String? = null

    private var gallery: String? = null

    private var preview: String? = null

    /** The face's gender, "male" or "female", chosen on the gender screen. */
    var skinTone: String? = null

    /** The relation chosen on the relation screen, "me" for the user's own head. */
    var gender: String? = null

    var ageGroup: String? = null

    /** The server's head once the upload succeeded. */
    @Volatile
    var result: HeadResponse? = null
        private set

    /** The head character's id once the head is in the head database. */
    var characterId: Long? = null

    /** What the image step waits for; not kept by save(). */
    @Transient
    var action: PendingAction? = null

    /** Why the last upload failed; not kept by save(). */
    @Transient
    @Volatile
    var error: HeadCreationException? = null
        private set

    var galleryUri: Uri?
        get() = gallery?.let(Uri::parse)
        set(value) {
            gallery = value?.toString()
        }

    var previewUri: Uri?
        get() = preview?.let(Uri::parse)
        set(value) {
            preview = value?.toString()
        }

    /** No photo loaded yet, so the next photo starts a new state. */
    val isFresh: Boolean
        get() = previewUri == null

    fun sessionId(): String = headId

    fun hasCustomImage(): Boolean = source == "gallery_import"

    fun imageSource(): String? = source?.let { if (it == "gallery_import") "gallery" else "camera" }

    fun isFaceDetected(): Boolean = result != null

    fun markStarted() {
        error = null
    }

    fun setResponse(response: HeadResponse) {
        result = response
    }

    fun markFailed(exception: HeadCreationException) {
        error = exception
    }

    /** The state reports its own completion. */
    fun tracker(): HeadCreationState = this

    fun markCompleted() {
        HeadCreationAnalytics.logHeadCreated(headId, result?.head?.id, System.currentTimeMillis() - createdAt)
    }

    fun save(): Completable = Completable.fromAction {
        val editor = prefs().edit()
        if (characterId == null) {
            editor.putString(KEY, Gson().toJson(this))
        } else {
            editor.remove(KEY)
        }
        editor.apply()
    }

    companion object {
        private const val KEY = "creation_state"

        @Volatile
        private var current: HeadCreationState? = null

        private fun prefs() = BobbleHeadSDK.applicationContext.getSharedPreferences("head_creation", Context.MODE_PRIVATE)

        /** The state made or loaded last. */
        fun current(): HeadCreationState? = current

        fun create(): HeadCreationState = HeadCreationState().also { current = it }

        /** The saved unfinished state, else a new one. */
        fun load(): HeadCreationState {
            val saved = prefs().getString(KEY, null)?.let { Gson().fromJson(it, HeadCreationState::class.java) }
            return (saved ?: HeadCreationState()).also { current = it }
        }
    }
}
