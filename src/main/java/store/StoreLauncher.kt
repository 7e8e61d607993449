package store

/**
 * Told when the sticker panel opens the store, with the panel's locale. The store itself needs
 * nothing before it starts: it reads the locale and its packs on its own.
 */
object StoreLauncher {
    @JvmField val instance = this

    fun onOpen(locale: String) {
    }
}
