package app.compat

import app.compat.base.BaseFactory
import app.compat.factory.Factory
import app.compat.modern.ModernFactory

/**
 * Factory that returns a [ModernFactory] on Android API level 24 and above.
 */
open class SdkVersionFactory : BaseFactory() {

    /**
     * Checks if the current Android SDK version is at least the specified version.
     *
     * @param version The SDK version to check
     * @return true if the SDK version is unknown or >= specified version
     */
    private fun isSdkAtLeast(version: Int): Boolean {
        // A null version means it could not be read, and is treated as modern. Off Android, for
        // example on a plain JVM, this picks ModernFactory.
        val currentVersion = SdkVersion.sdkInt
        // If we can't determine version, assume it's modern Android
        return if (currentVersion == null) true else currentVersion >= version
    }

    override fun createFactory(): Factory {
        // API 24 and above gets ModernFactory; for example, 23 falls back to the base factory.
        return if (isSdkAtLeast(24))
            ModernFactory()
        else
            super.createFactory()
    }

    /**
     * Reads Build.VERSION.SDK_INT via reflection.
     */
    private object SdkVersion {
        /**
         * The SDK version, or null if it can't be read or isn't positive.
         */
        val sdkInt: Int? = try {
            // Reflection avoids a compile-time link to android.os.Build; "$" is the binary name of
            // the nested VERSION class. The value is read once, when the object is first used.
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildVersionClass.getField("SDK_INT")
            (sdkIntField.get(null) as? Int)?.takeIf { it > 0 }
        } catch (t: Throwable) {
            // Build class or SDK_INT field not available
            null
        }
    }
}
