package app.tordarix

/**
 * Its login method has an empty default body, so implementers may leave it out.
 */
interface LoginListener {
    fun login() {}
}
