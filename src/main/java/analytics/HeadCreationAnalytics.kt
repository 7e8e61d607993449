/*
 * Every public function builds on event(), which fixes the action and sets the screen, the
 * creation id and the keyboard flag; each function then adds its own labels and logs once. The
 * permission events also share permissionEvent, which adds the caller's request id under the same
 * label for the request, dialog, answer and settings events.
 */
package analytics

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder

/**
 * Events of the head creation flow: its screens, the choices made on them and the camera
 * permission. Each event carries the creation's id (headId) and, for keyboard launches, the
 * keyboard session.
 */
object HeadCreationAnalytics {

    /**
     * Returns the builder without logging, so each caller must end with log(); isFromKeyboard
     * drives both the session id and the package name.
     */
    private fun event(name: String, screen: String, headId: String?, isFromKeyboard: Boolean) = EventBuilder()
        .withEventName(name)
        .withEventAction("Head creation")
        .withScreenName(screen)
        .withSessionId(isFromKeyboard)
        .withPackageName(isFromKeyboard)
        .addLabelParam("head_creation_id", headId)

    /**
     * The event name is the only thing that differs between the permission functions below;
     * requestId may be null.
     */
    private fun permissionEvent(name: String, requestId: String?, headId: String, screenName: String, isFromKeyboard: Boolean) =
        event(name, screenName, headId, isFromKeyboard).addLabelParam("request_id", requestId).log()

    fun logCameraPermissionRequest(requestId: String?, headId: String, screenName: String, isFromKeyboard: Boolean) =
        permissionEvent("camera_permission_requested", requestId, headId, screenName, isFromKeyboard)

    fun logPermissionGranted(requestId: String?, headId: String, screenName: String, isFromKeyboard: Boolean) =
        permissionEvent("camera_permission_granted", requestId, headId, screenName, isFromKeyboard)

    fun logPermissionDenied(requestId: String?, headId: String, screenName: String, isFromKeyboard: Boolean) =
        permissionEvent("camera_permission_denied", requestId, headId, screenName, isFromKeyboard)

    fun logPermissionDialogShown(requestId: String?, headId: String, screenName: String, isFromKeyboard: Boolean) =
        permissionEvent("permission_dialog_shown", requestId, headId, screenName, isFromKeyboard)

    fun logPermissionDialogPositive(requestId: String?, headId: String, screenName: String, isFromKeyboard: Boolean) =
        permissionEvent("permission_dialog_gallery_clicked", requestId, headId, screenName, isFromKeyboard)

    fun logPermissionDialogNegative(requestId: String?, headId: String, screenName: String, isFromKeyboard: Boolean) =
        permissionEvent("permission_dialog_allow_clicked", requestId, headId, screenName, isFromKeyboard)

    fun logSettingsOpened(requestId: String?, headId: String, screenName: String, isFromKeyboard: Boolean) =
        permissionEvent("permission_settings_opened", requestId, headId, screenName, isFromKeyboard)

    fun logGenderSelected(headId: String, screen: String, gender: String, isFromKeyboard: Boolean) =
        event("relation_selected", screen, headId, isFromKeyboard).addLabelParam("relation", gender).log()

    fun logAgeGroupSelected(headId: String, screen: String, ageGroup: String, isFromKeyboard: Boolean) =
        event("age_group_selected", screen, headId, isFromKeyboard).addLabelParam("age_group", ageGroup).log()

    fun logSkinToneSelected(headId: String, screen: String, skinTone: String, isFromKeyboard: Boolean) =
        event("gender_selected", screen, headId, isFromKeyboard).addLabelParam("gender", skinTone).log()

    /**
     * back_pressed carries no labels beyond the ones event() adds.
     */
    fun logBackPressed(headId: String, screen: String, isFromKeyboard: Boolean) =
        event("back_pressed", screen, headId, isFromKeyboard).log()

    /**
     * A screen of the flow opened, with the creation state as it stood before that screen.
     * showExitModal is the keyboard launch flag (the listener's hasHeadChanges).
     */
    fun logScreenOpened(
        screenKey: String,
        headId: String,
        serverHeadId: String?,
        source: String?,
        barrierDuration: Long,
        skinTone: String?,
        showExitModal: Boolean,
        gender: String?,
        isCustomImage: Boolean,
        imageSource: String?,
        isFaceDetected: Boolean
    ) = event("screen_opened", screenKey, headId, showExitModal)
        .addLabelParam("head_id", serverHeadId)
        .addLabelParam("source", source)
        .addLabelParam("time_spent", barrierDuration)
        .addLabelParam("gender", skinTone)
        .addLabelParam("relation", gender)
        .addLabelParam("is_custom_image", isCustomImage)
        .addLabelParam("image_source", imageSource)
        .addLabelParam("is_face_detected", isFaceDetected)
        .log()

    /**
     * A lighter screen_opened event that carries only the time spent, under the same event name as
     * logScreenOpened.
     */
    fun logEvent(screenKey: String, headId: String, timeSpent: Long, isFromKeyboard: Boolean) =
        event("screen_opened", screenKey, headId, isFromKeyboard).addLabelParam("time_spent", timeSpent).log()

    /**
     * The screen name comes from the flag: kb_head_creation_crop_screen for keyboard launches,
     * app_head_creation_crop_screen otherwise.
     */
    fun logCropDone(headId: String?, isFromKeyboard: Boolean) =
        event("crop_done", if (isFromKeyboard) "kb_head_creation_crop_screen" else "app_head_creation_crop_screen", headId, isFromKeyboard).log()

    /**
     * Always logged under the head_creation screen with the keyboard flag off, whatever launched
     * the flow.
     */
    fun logHeadCreated(headId: String, serverHeadId: String?, timeSpent: Long) =
        event("head_created", "head_creation", headId, false)
            .addLabelParam("head_id", serverHeadId)
            .addLabelParam("time_spent", timeSpent)
            .log()
}
