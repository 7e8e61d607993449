package listener

import android.net.Uri

/** The host of the content suggestion strip: shares the file of a tapped suggestion. */
fun interface ContentShareListener {
    fun onContentClick(shareUri: Uri?)
}
