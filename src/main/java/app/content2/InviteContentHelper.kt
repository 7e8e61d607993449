/*
 * Turns a gender string into the stored head-share sticker id for that gender and loads it as a
 * ContentItem for the current locale, as an Rx Single.
 */
package app.content2

import android.content.Context
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.ContextUtils
import app.content.ContentItem
import app.sticker.api.HeadShareRepository
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import prefs.FeatureConfig

object InviteContentHelper {

    fun getHeadShareContent(context: Context, gender: String): Single<ContentItem> {
        val headShareGender = Gender.from(gender)
        val locale = ContextUtils.getLocale(context).toString()

        val headShareId = FeatureConfig.getInstance().getStickerId(headShareGender)
        // rxSingle runs the suspending fetch when subscribed; a failed Result is rethrown by
        // getOrThrow, so the Single emits an error.
        return rxSingle { HeadShareRepository.fetch(headShareId, true, false, locale).getOrThrow() }
    }

}
