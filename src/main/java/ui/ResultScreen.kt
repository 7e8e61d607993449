/*
 * Shows the finished head and stores it in HeadDB as a character with one head data row. render()
 * loads the image from the result's local path with Glide. It then runs saveHead() on
 * BobbleHeadSDK.scheduler and calls listener.onReset() on the main thread once the save returns,
 * or logs the error. saveHead() locks on the creation state and keeps the saved character id
 * there, so another render of the same state returns that id instead of saving again.
 */
package ui

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.torvirel.R
import com.quadarix.bobblesdk.torvirel.custom.TorviRelView
import com.quadarix.bobblesdk.torvirel.database.HeadDB
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import state.HeadCreationState

/**
 * The last step: shows the new head and puts it in the head database (once), with the face's
 * gender and the relation chosen; "Done" ends the flow.
 */
class ResultScreen(
    context: AppCompatActivity,
    torviRelView: TorviRelView,
    listener: TorviRelListener,
    isDarkTheme: Boolean
) : TorviRelScreen(context, torviRelView, listener, isDarkTheme) {

    override val screenId: String
        get() = "head_creation_result"

    /**
     * Inflated once; the Done button asks the listener for the next step.
     */
    override val screenView: View by lazy {
        View.inflate(context, R.layout.screen_result, null).apply {
            findViewById<TextView>(R.id.result_text)!!.setTextColor(TorviRelView.textColor(context, isDarkTheme))
            findViewById<View>(R.id.result_done)!!.setOnClickListener { listener.onNextClicked() }
        }
    }

    override fun render() {
        torviRelView.setTitleText(R.string.screen_title_result)
        torviRelView.refreshHeader()
        torviRelView.refreshControls()
        val state = listener.getCreationState()
        Glide.with(context).load(state.result?.localHeadPath).into(screenView.findViewById<ImageView>(R.id.result_head)!!)
        // Runs on every render. The save runs off the main thread, so the file and database work
        // stays away from the UI, and the result comes back on the main thread before the listener
        // is called.
        Single.fromCallable { saveHead(state) }
            .subscribeOn(BobbleHeadSDK.scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener.onReset() }, { BLog.d("ResultScreen", "Head not saved", it) })
    }

    /** Saves the head unless it is saved already; the character's id. */
    private fun saveHead(state: HeadCreationState): Long = synchronized(state) {
        // A stored id ends the call at once; otherwise the block below saves the head and records
        // the new id. Either way the caller gets the character id back.
        state.characterId ?: run {
            // These !! calls throw when the state has no result, head or local path, and the throw
            // reaches the error branch in render(), which only logs it.
            val response = state.result!!
            val head = response.head!!
            val headPath = response.localHeadPath!!.path
            // With inJustDecodeBounds set, only the width and height are read from the image file
            // and no pixels are loaded; outWidth and outHeight then fill the head data.
            val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(headPath, it) }
            // The relation "me" marks the head as the user's own (SELF); any other relation,
            // including null, makes it FNF.
            val character = HeadCharacter(
                gender = Gender.from(state.skinTone ?: Gender.MALE.value).value,
                relation = state.gender,
                headSource = if (state.gender == "me") HeadSource.SELF else HeadSource.FNF,
                rawImagePath = response.localRawImagePath?.path,
            )
            // A head with no type falls back to the head manager's default type.
            val data = HeadData(
                headId = head.id, bobbleType = head.type ?: BobbleHeadSDK.headManager.defaultHeadType, headPath = headPath,
                facePointMap = head.faceFeaturePoints, width = size.outWidth, height = size.outHeight,
            )
            // Writing the id back into the state inside the lock is what keeps a later call from
            // saving the same head twice.
            HeadDB.getInstance().headDao().saveCombinedHead(CombinedHeadModel(character, listOf(data))).also { state.characterId = it }
        }
    }

    override fun onBackPressed() {
    }
}
