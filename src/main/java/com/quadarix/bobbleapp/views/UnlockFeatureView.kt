/*
 * Compound view announcing an unlocked feature. setView picks a label string and an emoji for the
 * given PopUpType, renders the emoji to a bitmap off the main thread, then shows it with an
 * unlocked caption. The running render is held in mDisposable. It is disposed when a new render
 * starts or the view detaches, so a late result is not applied.
 */
package com.quadarix.bobbleapp.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import binding.UnlockFeatureBinding
import com.quadarix.bobbleapp.R
import app.util.BitmapEffects
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import popup.PopUpType
import app.threads.AppExecutors

class UnlockFeatureView : ConstraintLayout {
    var mBinding: UnlockFeatureBinding? = null
    var mDisposable: Disposable? = null


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    /**
     * Runs after the super call and before either constructor's body, inflating the binding and
     * attaching it to this view.
     */
    init {
        mBinding = UnlockFeatureBinding.inflate(
            LayoutInflater.from(
                getContext()
            ), this, true
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mDisposable?.dispose()
    }

    private fun bindFeature(popUpType: PopUpType) {
        // The when has no else branch, so it must list every PopUpType value. Each branch sets the
        // label immediately and yields the emoji string to render.
        val emojiString = when (popUpType) {
            PopUpType.POPTEXT -> {
                mBinding?.featureText?.text = context.getString(R.string.pop_text_name)
                "\ud83d\udc4f"
            }

            PopUpType.LANGUAGE_SWITCH -> {
                mBinding?.featureText?.text = context.getString(R.string.how_to_change_language)
                "\ud83c\udf8a"
            }

            PopUpType.BIGMOJI -> {
                mBinding?.featureText?.text = context.getString(R.string.big_moji)
                "\ud83c\udf89"
            }

            PopUpType.STICKERS -> {
                mBinding?.featureText?.text = context.getString(R.string.sticker_and_gif)
                "\ud83e\udd73"
            }

            PopUpType.LOCATION_SHARE -> {
                mBinding?.featureText?.text = context.getString(R.string.smart_shortcuts)
                "\ud83d\ude0e"
            }
        }
        // Rendering runs on the common-thread executor, and results arrive on the main thread,
        // where the views may be updated.
        Single.fromCallable {
            renderEmojiBitmap(emojiString)
        }.subscribeOn(
            Schedulers.from(AppExecutors.getInstance().executors.forCommonThreadTasks())
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSuccess(t: Bitmap) {
                    // The caption is set only on success, together with the image, so a failed
                    // render leaves both unset while the label stays.
                    mBinding?.unlockedText?.text =
                        context.getString(R.string.you_just_unlocked)
                    mBinding?.featureImage?.setImageBitmap(t)
                }

                override fun onError(e: Throwable) {

                }

                override fun onSubscribe(d: Disposable) {
                    // Disposes a render still in flight before tracking the new one, so repeated
                    // setView calls apply only the latest result.
                    mDisposable?.dispose()
                    mDisposable = d
                }

            })
    }


    private fun renderEmojiBitmap(emojiString: String): Bitmap {
        return BitmapEffects.renderEmoji(
            emojiString,
            4,
            500,
            500,
            4
        )
    }


    fun setView(featureType: PopUpType) {
        bindFeature(featureType)
    }

}
