/*
 * Creates optional implementations by reflection so callers depend only on interfaces. Each
 * Dependency pairs an implementation class name with the parameter types of the constructor to
 * call. The new* factories pass their arguments to newInstance, which returns null on any failure.
 * exists only checks that a mapped class can be loaded. getObjectInstance returns the singleton of
 * a Kotlin object by name, which BobbleCoreSDK uses to load its modules, and @Keep marks this
 * object for retention by code shrinking.
 */
package com.quadarix.bobblesdk.core

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import com.quadarix.bobblesdk.core.interfaces.BobbleFSTTransliterator
import com.quadarix.bobblesdk.core.interfaces.ai_predictions.NativeDictionary
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.interfaces.promotional_offers.BobblePromotionalOffersView
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.Locale

@Keep
object DependencyResolver {

    /**
     * constructor lists parameter types in order and must match the arguments the factory passes
     * to newInstance.
     */
    class Dependency(var className: String, var constructor: Array<Class<*>> = arrayOf())

    private val TRANSLITERATION = Dependency(
        "com.quadarix.bobbleapp.translitrationG2pfst.BobbleFSTTransliteratorImpl"
    )

    private val CHOOSE_HEAD_VIEW = Dependency(
        "com.quadarix.bobblesdk.torvirel.custom.ChooseHeadViewImpl"
        , arrayOf(Context::class.java, ChooseHeadView.ThemeParams::class.java)
    )

    private val BOBBLE_PROMOTIONAL_OFFERS_VIEW = Dependency(
        "com.quadarix.bobblesdk.promotional_offers.sdk.views.BobblePromotionalOffersViewImpl"
        , arrayOf(Context::class.java, AttributeSet::class.java)
    )

    private val HEAD_FLOATING_ICON = Dependency(
        "com.quadarix.bobblesdk.torvirel.sdk.views.HeadFloatingIconImpl",
        arrayOf(Context::class.java)
    )

    /**
     * Kotlin's Long::class.java and Boolean::class.java are the primitive long and boolean, so the
     * target constructor must take primitives; reflection unboxes the boxed arguments.
     */
    private val NATIVE_DICTIONARY = Dependency(
        "com.android.inputmethod.latin.NativeDictionaryImpl",
        arrayOf(
            String::class.java,
            Long::class.java,
            Long::class.java,
            Boolean::class.java,
            Locale::class.java,
            String::class.java
        )
    )

    /**
     * BobblePromotionalOffersView has no entry here, so exists returns false for it even when its
     * class is present.
     */
    private val IMPLEMENTATION_CLASS_MAP: Map<Class<*>, Dependency> = mapOf(
        BobbleFSTTransliterator::class.java to TRANSLITERATION,
        ChooseHeadView::class.java to CHOOSE_HEAD_VIEW,
        HeadFloatingIcon::class.java to HEAD_FLOATING_ICON,
        NativeDictionary::class.java to NATIVE_DICTIONARY
    )

    @JvmStatic
    fun exists(classType: Class<*>): Boolean {
        val entry = IMPLEMENTATION_CLASS_MAP[classType];
        // A type with no entry returns false without touching the class loader.
        var className: String? = entry?.className ?: return false
        try {
            Class.forName(className)
        } catch (e: Exception) {
            return false
        }
        return true
    }

    @JvmStatic
    fun newChooseHeadView(context: Context, themeParams: ChooseHeadView.ThemeParams? = null): ChooseHeadView? {
        return newInstance<ChooseHeadView>(CHOOSE_HEAD_VIEW, context, themeParams)
    }

    private fun <T> newInstance(dependency: Dependency, vararg args: Any?): T? {
        var instance: Any? = null
        try {
            val cls = Class.forName(dependency.className)
            // The argument count picks the constructor: newBobbleFSTTransliterator passes none and
            // gets the no-arg constructor, while newChooseHeadView passes two and gets (Context,
            // ThemeParams).
            instance = if (args.isEmpty()) {
                cls.newInstance()
            } else {
                cls.getConstructor(*dependency.constructor).newInstance(*args)
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
        return instance as T?
    }

    @JvmStatic
    fun newNativeDictionary(filename: String, offset: Long, length: Long, useFullEditDistance: Boolean, locale: Locale?, dictType: String): NativeDictionary? {
        return newInstance<NativeDictionary>(NATIVE_DICTIONARY, filename, offset, length, useFullEditDistance, locale, dictType)
    }

    fun <T> getObjectInstance(className: String): T? {
        return try {
            val cls = Class.forName(className)
            // objectInstance is null for a class that is not a Kotlin object; a class that cannot
            // be loaded also gives null through the catch.
            cls.kotlin.objectInstance as T
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun newBobbleFSTTransliterator(): BobbleFSTTransliterator? {
        return newInstance<BobbleFSTTransliterator>(TRANSLITERATION)
    }

    @JvmStatic
    fun newBobblePromotionalOffersView(context: Context): BobblePromotionalOffersView? {
        // Passing a null AttributeSet matches the (Context, AttributeSet) constructor, as when a
        // view is built in code.
        return newInstance<BobblePromotionalOffersView>(BOBBLE_PROMOTIONAL_OFFERS_VIEW, context, null)
    }

    @JvmStatic
    fun newHeadFloatingIcon(context: Context): HeadFloatingIcon? {
        return newInstance<HeadFloatingIcon>(HEAD_FLOATING_ICON, context)
    }
}
