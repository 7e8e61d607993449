/*
 * Sends one head_creation_step event per call to update, built from the step, the state and an
 * optional error, together with the tracker's own fields. The head type and head id can change
 * after construction, and each event reads their values at the moment it is sent. So steps logged
 * after setHeadId carry that id.
 */
package tracking

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import exceptions.HeadCreationException

/**
 * Analytics of the head creation upload.
 */
object HeadCreationEvents {

    /**
     * Logs each step of one head creation as it starts, succeeds or fails, with the creation's
     * photo source, head type and session.
     */
    class HeadCreationTracker(
        private val imageSource: String,
        private var headType: Int,
        private val isFromKeyboard: Boolean?,
        private val existingHeads: List<HeadData>?,
        private val sessionId: String?
    ) {
        enum class Step { STEP_COMPRESSION, STEP_FACE_DETECTION, STEP_CROP_IMAGE, STEP_API_CALL, STEP_DECODE_SERVER_RESPONSE }

        enum class State { STATE_START, STATE_SUCCESS, STATE_FAILED }

        private var headId: String? = null

        fun setHeadId(headId: String?) {
            this.headId = headId
        }

        fun setHeadType(headType: Int) {
            this.headType = headType
        }

        fun update(step: Step, state: State, error: HeadCreationException? = null) {
            // Step and state names lose their prefix and are lower-cased, so STEP_API_CALL gives
            // "api_call" and STATE_FAILED gives "failed". The error label prefers the cause's
            // class name, and an HTTP code of 0 is passed as null. A null isFromKeyboard counts as
            // the app.
            EventBuilder()
                .withEventName("head_creation_step")
                .withEventAction("Head creation")
                .withScreenName(if (isFromKeyboard == true) "kb_head_creation" else "app_head_creation")
                .addLabelParam("step", step.name.removePrefix("STEP_").lowercase())
                .addLabelParam("state", state.name.removePrefix("STATE_").lowercase())
                .addLabelParam("error", error?.cause?.javaClass?.simpleName ?: error?.javaClass?.simpleName)
                .addLabelParam("http_code", error?.httpCode?.takeIf { it != 0 })
                .addLabelParam("source", imageSource)
                .addLabelParam("head_type", headType)
                .addLabelParam("head_id", headId)
                .addLabelParam("existing_heads", existingHeads?.size)
                .addLabelParam("creation_session_id", sessionId)
                .log()
        }
    }
}
