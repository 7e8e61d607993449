package model

import android.content.Context
import com.quadarix.bobblesdk.torvirel.R
import si.HeadOption

/**
 * The age group options, labelled for a male or a female face.
 */
object HeadOptionsFactory {

    private val AGE_GROUPS = listOf("child", "teen", "adult", "senior")

    fun create(context: Context, isMale: Boolean, isDarkTheme: Boolean): List<HeadOption> =
        HeadOption.of(context, AGE_GROUPS, if (isMale) R.array.age_groups_male else R.array.age_groups_female, isDarkTheme)
}
