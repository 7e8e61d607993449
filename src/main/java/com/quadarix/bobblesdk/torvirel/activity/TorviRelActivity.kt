/*
 * Runs a multi-step head-creation flow inside one activity. It reads launch extras, builds a
 * TorviRelView, and swaps numbered screens from ScreenFactory in through switchScreen. A shared
 * HeadCreationState is loaded on create and replaced by onContinue; it collects the image source,
 * preview uri, face gender, relation and age group as screens report them, and onNextClicked picks
 * the next screen from whichever of those are still missing. Request code 1 is the camera
 * permission, 2 the gallery picker, 3 EditGalleryImage and 4 app settings, and onActivityResult
 * routes each back into the flow. A loaded image is sent to ServerHeadCreator on
 * BobbleHeadSDK.scheduler, and the subscription is kept so a newer upload or onDestroy can dispose
 * it.
 */
package com.quadarix.bobblesdk.torvirel.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView
import com.quadarix.bobblesdk.torvirel.model.api.HeadResponse
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import torvirel.ServerHeadCreator
import java.util.UUID
import state.HeadCreationState
import app.torvirel.TorviRelPrefs
import ui.TorviRelListener
import ui.AgeGroupSelectionScreen
import ui.CropScreen
import ui.GenderSelectionScreen
import ui.TorviRelScreen
import ui.IntroScreen
import ui.ProcessingScreen
import ui.RelationSelectionScreen
import ui.ResultScreen
import ui.ScreenFactory
import dialog.PermissionDialog
import analytics.HeadCreationAnalytics
import utils.PermissionUtils
import action.CameraSource
import action.GallerySource
import action.NoImage
import action.PermissionDenied

/**
 * Serves both as the screens' TorviRelListener and as the view's listener, so callbacks from
 * either side act on the same pendingHeadModel and currentScreen.
 */
class TorviRelActivity :
    BaseTorviRelActivity(),
    TorviRelListener,
    TorviRelView.Listener {

        lateinit var torviRelView: TorviRelView
        lateinit var screenFactory: ScreenFactory
        private var currentScreen: TorviRelScreen? = null
        /**
         * Assigned by HeadCreationState.load() in onCreate before onNextClicked runs; onContinue
         * later replaces the whole object, so never cache a reference to it across steps.
         */
        private lateinit var pendingHeadModel: HeadCreationState
        private var permissionDialog: PermissionDialog? = null
        /**
         * Holds the running head upload; it is disposed before a new upload starts and again in
         * onDestroy.
         */
        private var disposable: Disposable? = null
        /**
         * Reset in onCreate and onContinue; the elapsed time is reported to screen completion logs
         * and to the crop-screen event.
         */
        private var startTimeMillis: Long = 0
        /**
         * Set once screen 6 is shown and never cleared, so onFaceDetected reports RESULT_OK from
         * then on.
         */
        private var shouldSetResult: Boolean = false
        /**
         * Stays null until onRetake generates a UUID; permission analytics pass it through as is.
         */
        private var requestId: String? = null
        /**
         * True from startActivityForResult until onActivityResult, so onStop does not finish the
         * activity while the picker, crop screen or settings cover it.
         */
        private var isAwaitingResult: Boolean = false
        private var dialogDismissed: Boolean = false
        private var isDarkTheme: Boolean = false
        private var fromKeyboard: Boolean = false
        /**
         * Starts true and is cleared by onCancel, so the dialog's allow button launches the
         * gallery picker only until the first picker launch.
         */
        private var finishAllowed: Boolean = true
        private var initialSource: BobbleHeadCreator.InitialSource = BobbleHeadCreator.InitialSource.CAMERA
        private var screenName: String = "unknown"
        /**
         * Bound to the main looper; its pending callbacks are removed in onDestroy.
         */
        private var handler = Handler(Looper.getMainLooper())

        private fun requestCameraPermission() {
            HeadCreationAnalytics.logCameraPermissionRequest(requestId, pendingHeadModel.headId, screenName, fromKeyboard)
            // Request code 1 is the only code onRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        }

        /**
         * Shows the screen with the given id from [screenFactory]. Screen 0 starts a new session;
         * reaching screen 6 makes the activity report RESULT_OK when it finishes.
         */
        private fun switchScreen(targetScreen: Int) {
            if (targetScreen == 6) {
                shouldSetResult = true
            }

            // onContinue runs before the screen lookup, so screen 0 is built against a fresh state
            // and a restarted timer.
            if (targetScreen == 0) {
                onContinue()
            }

            // The outgoing screen's onBackPressed serves as its teardown before it is replaced.
            currentScreen?.onBackPressed()
            currentScreen = screenFactory.getScreen(targetScreen)
            // Reports time since the session start; for example, a start at 1000 ms and a switch
            // at 4500 ms logs 3500.
            currentScreen?.logCompletion(System.currentTimeMillis() - startTimeMillis)
            // The `!!` throws if the factory has no screen for the id.
            torviRelView.showScreen(currentScreen!!)
        }

        private fun readIntentExtras() {
            intent?.run {
                isDarkTheme = getBooleanExtra("isDarkTheme", false)
                fromKeyboard = getBooleanExtra("isFromKeyboard", false)
                // The extra holds an enum ordinal that indexes values(); when it is absent the
                // CAMERA ordinal is used, and an out-of-range ordinal throws.
                initialSource = BobbleHeadCreator.InitialSource.values().get(getIntExtra("initial_source", BobbleHeadCreator.InitialSource.CAMERA.ordinal))
                // screenName keeps "unknown" when the extra is missing or null.
                getStringExtra("screenName")?.let { name ->
                    screenName = name
                }
            }
        }

        private fun showPermissionDialog(showPermanentDenied: Boolean) {
            // Any earlier dialog is dismissed first, so at most one permission dialog is tracked.
            permissionDialog?.dismiss()
            HeadCreationAnalytics.logPermissionDialogShown(requestId, pendingHeadModel.headId, screenName, fromKeyboard)
            permissionDialog = PermissionDialog(this, showPermanentDenied).apply {
                // Outside taps cannot close the dialog, so the user has to pick one of its two
                // buttons.
                setCanceledOnTouchOutside(false)
            }
            permissionDialog?.setListener(object : PermissionDialog.Listener {
                override fun onAllowClicked() {
                        HeadCreationAnalytics.logPermissionDialogPositive(requestId, pendingHeadModel.headId, screenName, fromKeyboard)
                        permissionDialog?.dismiss()
                        currentScreen?.onAttached()
                        dialogDismissed = true
                        if (finishAllowed) {
                            onCancel()
                        }
                }

                override fun onDenyClicked() {
                    dialogDismissed = false
                    // When the user chose never to be asked again, the system prompt no longer
                    // appears, so the dialog sends them to app settings; returning from there
                    // (code 4) calls onRetake, which asks again.
                    if (showPermanentDenied) {
                        openAppSettings()
                        HeadCreationAnalytics.logSettingsOpened(requestId, pendingHeadModel.headId, screenName, fromKeyboard)
                    } else {
                        HeadCreationAnalytics.logPermissionDialogNegative(requestId, pendingHeadModel.headId, screenName, fromKeyboard)
                        // Otherwise the system prompt is shown again with code 1, and its answer
                        // comes back through onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this@TorviRelActivity, arrayOf(Manifest.permission.CAMERA), 1)
                    }
                }
            })
            permissionDialog?.show()
        }

        override fun onAgeGroupSelected(ageGroup: String) {
            // Analytics are logged only while a screen with a key is showing, but the state is
            // updated either way.
            currentScreen?.screenKey?.let { screen ->
                HeadCreationAnalytics.logAgeGroupSelected(pendingHeadModel.headId, screen, ageGroup, hasHeadChanges())
            }
            pendingHeadModel.ageGroup = ageGroup
        }

        /**
         * super is not called, so the system back action never finishes the activity directly;
         * onBackPressed2 decides where to go.
         */
        override fun onBackPressed() {
            currentScreen?.screenKey?.let { screen ->
                HeadCreationAnalytics.logBackPressed(pendingHeadModel.headId, screen, hasHeadChanges())
            }
            onBackPressed2()
        }

        /**
         * Maps each screen to the previous step and clears the field that step filled. Crop,
         * processing and result screens end the flow through onFaceDetected. Any other screen
         * type, or no screen, does nothing.
         */
        override fun onBackPressed2() {
            when (currentScreen) {
                is AgeGroupSelectionScreen -> {
                    pendingHeadModel.ageGroup = null
                    switchScreen(5)
                }

                is CropScreen -> {
                    onFaceDetected()
                }

                is GenderSelectionScreen -> {
                    pendingHeadModel.skinTone = null
                    if (pendingHeadModel.source == "gallery_import" && pendingHeadModel.galleryUri != null) {
                        // galleryUri was checked non-null on the line above, and reopening
                        // EditGalleryImage lets the user crop the same picture again.
                        onImageSelected(pendingHeadModel.galleryUri!!)
                    } else {
                        switchScreen(0)
                    }
                }

                is ProcessingScreen -> {
                    onFaceDetected()
                }

                is RelationSelectionScreen -> {
                    pendingHeadModel.gender = null
                    switchScreen(3)
                }

                is ResultScreen -> {
                    onFaceDetected()
                }

                is IntroScreen -> {
                    switchScreen(0)
                }
            }
        }

        override fun onCancel() {
            finishAllowed = false
            // Launches the image picker through a chooser with code 2; the overridden
            // startActivityForResult marks the activity as awaiting a result.
            val i = Intent(Intent.ACTION_PICK)
            i.type = "image/*"
            startActivityForResult(Intent.createChooser(i, getString(R.string.select_app)), 2)
        }

        override fun onClose() {
            onFaceDetected()
        }

        override fun onContinue() {
            // Discards everything collected so far and restarts the timer for the new session.
            pendingHeadModel = HeadCreationState.create()
            startTimeMillis = System.currentTimeMillis()
        }

        override fun onFaceDetected() {
            // Tears down the current screen before finishing; if screen 6 was never reached, no
            // result is set and Android reports RESULT_CANCELED.
            currentScreen?.onBackPressed()
            currentScreen = null
            if (shouldSetResult) {
                setResult(RESULT_OK)
            }
            finish()
        }

        override fun onRetake() {
            // A new requestId ties together all permission analytics of this attempt.
            requestId = UUID.randomUUID().toString()
            // The permission prompt is delayed 100 ms on the main handler, and onDestroy removes
            // it if the activity goes away first.
            handler.postDelayed({
                requestCameraPermission()
            }, 100)
        }

        override fun onGenderSelected(gender: String) {
            currentScreen?.screenKey?.let { screen ->
                HeadCreationAnalytics.logGenderSelected(pendingHeadModel.headId, screen, gender, hasHeadChanges())
            }
            pendingHeadModel.gender = gender
        }

        override fun onSkinToneChanged(isSkinToneMale: Boolean) {
            currentScreen?.screenKey?.let { screen ->
                HeadCreationAnalytics.logSkinToneSelected(pendingHeadModel.headId, screen, if (isSkinToneMale) "male" else "female", hasHeadChanges())
            }
            // Stores the value of the Gender chosen from the boolean, which onNextClicked later
            // checks for null.
            pendingHeadModel.skinTone = (if (isSkinToneMale) Gender.MALE else Gender.FEMALE).value
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Cleared first so that a later onStop can finish the activity again.
            isAwaitingResult = false
            when (requestCode) {
                // image picked from the gallery
                2 -> {
                    if (resultCode == RESULT_OK) {
                        // With no returned uri nothing happens, and the current screen stays as it
                        // was.
                        data?.data?.let { uri ->
                            pendingHeadModel.galleryUri = uri
                            pendingHeadModel.source = "gallery_import"
                            currentScreen?.onFileSelected(uri)
                        }
                    } else {
                        dialogDismissed = false
                        // When the picker is cancelled, the current screen is restarted.
                        currentScreen?.onStart()
                    }
                }
                // result of EditGalleryImage
                3 -> {
                    when (resultCode) {
                        10 -> {
                            // Result 10 carries a cropped image: it is loaded and uploaded, then
                            // the flow advances.
                            data?.data?.let { uri ->
                                onImageLoaded(uri)
                                onNextClicked()
                            }
                        }
                        11 -> {
                            switchScreen(0)
                        }
                        12 -> {
                            // Because an action is now set, onNextClicked routes straight to
                            // screen 2; result 13 does the same with GallerySource.
                            pendingHeadModel.action = CameraSource(false)
                            pendingHeadModel.previewUri = data?.data
                            onNextClicked()
                        }
                        13 -> {
                            pendingHeadModel.action = GallerySource()
                            pendingHeadModel.previewUri = data?.data
                            onNextClicked()
                        }
                    }
                }
                // back from the app settings
                4 -> {
                    onRetake()
                }
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Extras must be read before the view and factory are built, because both take
            // isDarkTheme and fromKeyboard.
            readIntentExtras()
            // Portrait is locked on every API level except 26.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            startTimeMillis = System.currentTimeMillis()
            torviRelView = TorviRelView(this, isDarkTheme, fromKeyboard)
            setContentView(torviRelView)
            torviRelView.setListener(this)
            screenFactory = ScreenFactory(this, torviRelView, this, isDarkTheme)
            // The persisted state lets onNextClicked resume at the first step it is missing
            // instead of starting over.
            pendingHeadModel = HeadCreationState.load()
            onNextClicked()
        }

        override fun onDestroy() {
            // Order matters: delayed prompts, the dialog and the upload are stopped before the
            // screen is torn down, so none of them call back into a released screen.
            handler.removeCallbacksAndMessages(null)
            permissionDialog?.dismiss()
            disposable?.dispose()
            currentScreen?.onBackPressed()
            currentScreen = null
            if (fromKeyboard) {
                // Only keyboard launches send the intent that reopens the keyboard.
                BobbleCoreSDK.sendOpenKeyboardIntent(intent)
            }
            super.onDestroy()
        }

        override fun onNextClicked() {
            // Without camera permission, every path leads to screen 2 with a PermissionDenied
            // action.
            if (!hasCameraPermission()) {
                pendingHeadModel.action = PermissionDenied()
                switchScreen(2)
                return
            }
            // Any pending action, such as one set after EditGalleryImage returns, also goes to
            // screen 2 before screen-specific routing.
            if (pendingHeadModel.action != null) {
                switchScreen(2)
                return
            }
            when (currentScreen) {
                is ProcessingScreen -> {
                    // A processing screen moves to the result screen only once a result exists;
                    // otherwise it goes to screen 2 with a NoImage action unless one is already
                    // set.
                    if (pendingHeadModel.result == null) {
                        if (pendingHeadModel.action == null) {
                            pendingHeadModel.action = NoImage()
                        }
                        switchScreen(2)
                    } else {
                        switchScreen(6)
                    }
                }
                is ResultScreen -> {
                    onFaceDetected()
                }
                else -> {
                    // Restores the preview on the view before the next screen is chosen.
                    pendingHeadModel.previewUri?.let { uri ->
                        torviRelView.setPreviewImage(uri)
                    }
                    // Resumes at the first missing step: no preview goes to 0, no face gender
                    // (kept in skinTone) to 3, no relation (kept in gender) to 5, "me" without an
                    // age group to 1, an existing result to 6, otherwise 4.
                    if (pendingHeadModel.previewUri == null) {
                        switchScreen(0)
                    } else if (pendingHeadModel.skinTone == null) {
                        switchScreen(3)
                    } else if (pendingHeadModel.gender == null) {
                        switchScreen(5)
                    } else if (pendingHeadModel.ageGroup == null && pendingHeadModel.gender == "me") {
                        switchScreen(1)
                    } else if (pendingHeadModel.result != null) {
                        switchScreen(6)
                    } else {
                        switchScreen(4)
                    }
                }
            }
        }

        override fun onPause() {
            super.onPause()
            currentScreen?.onResume()
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // Only the camera request is handled, and an empty result array from an interrupted
            // request is ignored.
            if (requestCode == 1 && grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    currentScreen?.onDetached()
                    HeadCreationAnalytics.logPermissionGranted(requestId, pendingHeadModel.headId, screenName, fromKeyboard)
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Right after a denial, a false rationale flag means the user chose not to be
                    // asked again, so the dialog then offers app settings.
                    val permanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    if (!permanentlyDenied) {
                        // The denied event is logged only for ordinary denials, not for permanent
                        // ones.
                        HeadCreationAnalytics.logPermissionDenied(requestId, pendingHeadModel.headId, screenName, fromKeyboard)
                    }
                    showPermissionDialog(permanentlyDenied)
                }
            }
        }

        override fun onResume() {
            super.onResume()
            currentScreen?.onPause()
        }

        override fun onStop() {
            super.onStop()
            // Leaving the app ends the flow, except while a launched activity is expected to
            // return.
            if (!isAwaitingResult) {
                onFaceDetected()
            }
        }

        override fun startActivityForResult(intent: Intent?, requestCode: Int) {
            // Every launch in this class goes through this override, including the chooser,
            // EditGalleryImage and settings, so each one sets the flag.
            super.startActivityForResult(intent, requestCode)
            isAwaitingResult = true
        }

        override fun onReset() {
            // Saves the state on the SDK scheduler without waiting for or observing the outcome.
            pendingHeadModel.save().subscribeOn(BobbleHeadSDK.scheduler).subscribe()
        }

        override fun onImageLoaded(uri: Uri) {
            val source = pendingHeadModel.source
            // For gallery and camera sources, a fresh state is replaced by onContinue, so the
            // source and gallery uri read beforehand are written back onto the new object; other
            // sources keep the current state.
            when (source) {
                "gallery_import" -> {
                    val galleryUri = pendingHeadModel.galleryUri
                    if (pendingHeadModel.isFresh) {
                        onContinue()
                    }
                    pendingHeadModel.source = source
                    pendingHeadModel.galleryUri = galleryUri
                }
                "cam_back_click", "cam_front_click" -> {
                    if (pendingHeadModel.isFresh) {
                        onContinue()
                    }
                    pendingHeadModel.source = source
                }
            }
            pendingHeadModel.previewUri = uri
            // The upload starts as soon as the preview uri is recorded.
            uploadHeadImage(uri)
        }

        override fun onImageSelected(uri: Uri) {
            val intent = Intent(this@TorviRelActivity, EditGalleryImage::class.java)
            // The crop activity returns on code 3 with result codes 10 to 13, which
            // onActivityResult handles.
            EditGalleryImage.putExtras(intent, uri, pendingHeadModel.headId, fromKeyboard)
            // The event key is picked by hasHeadChanges, which simply reports whether the launch
            // came from the keyboard.
            val screenKey = if (hasHeadChanges()) {
                "kb_head_creation_crop_screen"
            } else {
                "app_head_creation_crop_screen"
            }
            HeadCreationAnalytics.logEvent(
                screenKey,
                headId = pendingHeadModel.headId,
                timeSpent = System.currentTimeMillis() - startTimeMillis,
                isFromKeyboard = fromKeyboard
            )
            startActivityForResult(intent, 3)
        }

        /**
         * Creates a head from the image at [uri] in the background.
         */
        private fun uploadHeadImage(uri: Uri) {
            // Disposing the previous subscription means only the latest upload reports back to
            // this activity.
            disposable?.dispose()
            // The work runs on the SDK scheduler, and its result is delivered on the main thread,
            // where screens can be touched.
            disposable = ServerHeadCreator.createHead(uri, TorviRelPrefs.getDefaultHeadType(), pendingHeadModel.source.toString(), pendingHeadModel, fromKeyboard)
                .subscribeOn(BobbleHeadSDK.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onHeadCreated, ::onHeadCreateError)
        }

        private fun onHeadCreated(headResponse: HeadResponse) {
            // The response itself is not used here; success only closes a processing screen if one
            // is showing.
            if (currentScreen is ProcessingScreen) {
                (currentScreen as ProcessingScreen).onDestroy()
            }
        }

        private fun onHeadCreateError(error: Throwable) {
            if (currentScreen is ProcessingScreen) {
                (currentScreen as ProcessingScreen).onDestroy()
            }
            // Failure closes the processing screen the same way and only logs the error.
            BLog.d("TorviRelActivity", "Error in creating head", error)
        }

        override fun getCreationState(): HeadCreationState = pendingHeadModel

        override fun getInitialSource(): BobbleHeadCreator.InitialSource = initialSource

        override fun hasHeadChanges(): Boolean = fromKeyboard

        /**
         * Opens the app settings.
         */
        fun openAppSettings() {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The package uri opens this app's own details page, and code 4 leads back to
            // onRetake.
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, 4)
        }

        private fun hasCameraPermission(): Boolean {
            // Checks through the application context, so the result does not depend on this
            // activity instance.
            return PermissionUtils.isGranted(BobbleHeadSDK.applicationContext)
        }

    companion object IntentFactory {

            /**
             * initial_source is added only when one is given, and screenName may be null;
             * readIntentExtras then falls back to CAMERA and "unknown".
             */
            fun createIntent(isFromKeyboard: Boolean, isDarkTheme: Boolean, screenName: String?, initialSource: BobbleHeadCreator.InitialSource?): Intent {
                val intent = Intent(BobbleHeadSDK.applicationContext, TorviRelActivity::class.java)
                intent.putExtra("isFromKeyboard", isFromKeyboard)
                intent.putExtra("isDarkTheme", isDarkTheme)
                intent.putExtra("screenName", screenName)
                initialSource?.let {
                    intent.putExtra("initial_source", it.ordinal)
                }
                return intent
            }
        }
    }
