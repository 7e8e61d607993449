/*
 * Callbacks through which a TorviRel screen reports user actions and reads the shared head
 * creation state; AgeGroupSelectionScreen uses getCreationState, onAgeGroupSelected and
 * onNextClicked.
 */
package ui

import android.net.Uri
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import state.HeadCreationState

interface TorviRelListener {

    fun onCancel()

    fun onNextClicked()

    fun onRetake()

    fun getCreationState(): HeadCreationState

    fun getInitialSource(): BobbleHeadCreator.InitialSource

    fun onGenderSelected(gender: String)

    fun onAgeGroupSelected(ageGroup: String)

    fun onImageSelected(uri: Uri)

    fun onFaceDetected()

    fun onContinue()

    fun hasHeadChanges(): Boolean

    fun onReset()

    fun onBackPressed2()

    fun onImageLoaded(sourceUri : Uri)

    fun onSkinToneChanged(inferLoadingStyle : Boolean)

}
