package app.ime

import android.text.InputType
import android.view.inputmethod.EditorInfo
import com.android.inputmethod.latin.utils.InputTypeUtils
import keyboard.KeyboardManager
import keyboard.LanguageConfig
import keyboard.SessionStats

/**
 * Tracks a session that starts on a pending start-input call when the keyboard
 * language differs from the configured one and the field is an email field or
 * uses the Go/Search action.
 */
class ImeSessionTracker {

    private var tracking = false

    private var startPending = false

    private var sessionId = -1L

    /** Marks that the next [onStartInput] call may start a tracked session. */
    fun markStartPending() {
        startPending = true
    }

    /** Starts a tracked session if one was pending and the input qualifies. */
    fun onStartInput(editorInfo: EditorInfo) {
        // The pending mark is cleared before the checks, so it covers one start-input call only,
        // whether or not a session starts.
        if (startPending) {
            startPending = false
            if (isLanguageChanged() && isEmailInput(editorInfo)) {
                tracking = true
                sessionId = SessionStats.current.newSessionId()
                KeyboardManager.getKeyboardState().startTracking()
            }
        } else {
            // A start-input with no pending mark stops tracking but does not call endSession, so
            // onFinishInput will not end or flush any session.
            tracking = false
        }
    }

    /** Ends the tracked session, if one is active. */
    fun onFinishInput() {
        if (tracking) {
            tracking = false
            // -1 means no session id has been assigned yet.
            if (sessionId != -1L) {
                SessionStats.current.endSession(sessionId)
                SessionStats.current.flush()
                KeyboardManager.getKeyboardState().endTracking(sessionId)
            }
        }
    }

    private fun isLanguageChanged(): Boolean =
        KeyboardManager.getKeyboardState()
            .language.languageId.toInt() != LanguageConfig.getLanguageId()

    fun setTracking(enabled: Boolean) {
        tracking = enabled
    }

    private fun isEmailInput(editorInfo: EditorInfo): Boolean {
        // The variation and the action are compared only after masking, so other flag bits in
        // inputType or imeOptions do not affect the match.
        val inputType = editorInfo.inputType and InputType.TYPE_MASK_VARIATION
        val imeAction = editorInfo.imeOptions and EditorInfo.IME_MASK_ACTION
        // A Go or Search action qualifies even when the field is not an email variation.
        return imeAction == EditorInfo.IME_ACTION_GO ||
                imeAction == EditorInfo.IME_ACTION_SEARCH ||
                InputTypeUtils.isEmailVariation(inputType)
    }
}
