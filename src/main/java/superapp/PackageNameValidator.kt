package superapp

/**
 * An Android application id: two or more dot-separated parts, each a letter followed by letters,
 * digits or underscores.
 */
object PackageNameValidator {

    private val pattern = Regex("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")

    fun isValid(packageName: String): Boolean = pattern.matches(packageName)
}
