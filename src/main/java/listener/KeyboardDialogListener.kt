package listener

/**
 * The keyboard, which shows a dialog view over its keys and takes it away again.
 */
interface KeyboardDialogListener {
    fun removeKeyboardDialog()
}
