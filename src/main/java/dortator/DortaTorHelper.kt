/*
 * Shares media from the app through Android send intents, turning local files into content URIs
 * with FileProvider under one hard-coded authority so receiving apps can read them. Images and
 * videos go through a system chooser, while story shares go straight to one given activity and
 * report failures with a toast. Image sharing first writes the bitmap to a fixed file, so each
 * share overwrites the one before it.
 */
package dortator

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import app.prefs.AppStorage
import com.quadarix.bobbleapp.R
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import java.io.File
import stories.StoryData

object DortaTorHelper {

    /**
     * Wraps the path as a content URI; a path outside the provider's configured roots makes
     * getUriForFile throw, which the caller's catch turns into a toast.
     */
    private fun getShareUri(ctx: Context, imagePath: String?): Uri {
        val file = File(imagePath)
        return FileProvider.getUriForFile(ctx, "malayalam.keyboard.malayalam.stickers.app.fileprovider", file)
    }

    fun shareImage(context: Context, bitmap: Bitmap, title: String, subject: String, text: String) {
        // Every call reuses the same sotd_share_file.png in the resolved sotd folder, so a second
        // share replaces the first image on disk.
        val tempImagePath = (File(AppStorage.getInstance().resolvePath(File.separator + "sotd")).absolutePath) +
                            File.separator + "sotd_share_file.png"

        BitmapUtils.saveImage(bitmap, tempImagePath)
        context.filesDir
        // The path becomes a file URI only so that toFile can give back a File, which is then
        // turned into the content URI the receiver gets.
        val uri = Uri.parse("file://$tempImagePath")
        val shareIntent = Intent("android.intent.action.SEND")
        shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, "malayalam.keyboard.malayalam.stickers.app.fileprovider", uri.toFile()))
        shareIntent.putExtra("android.intent.extra.TEXT", text)
        // Flag value 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen app read the
        // content URI.
        shareIntent.addFlags(1)
        shareIntent.putExtra("android.intent.extra.SUBJECT", subject)
        shareIntent.setType("image/*")
        context.startActivity(Intent.createChooser(shareIntent, title))
    }

    /** Decodes the story's image for its notification; with a null bitmap the caller loads it itself. */
    fun prepareItem(context: Context, story: StoryData): Pair<Bitmap?, StoryData> =
        Pair(BitmapUtils.loadStoryBitmap(context, story.imagePath), story)

    fun shareToStoryApp(context: Context, storyFormat: String, mediaPath: String, shareText: String, activityInfo: ActivityInfo) {
        try {
            val finalImageUri = getShareUri(context, mediaPath)
            val componentName = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)

            val shareIntent = Intent("android.intent.action.SEND").apply {
                addCategory("android.intent.category.LAUNCHER")
                type = storyFormat
                putExtra("android.intent.extra.STREAM", finalImageUri)
                putExtra("android.intent.extra.TEXT", shareText)
                // NEW_TASK lets this start from a non-activity context, and CLEAR_TASK clears the
                // target's existing task first.
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Setting the component sends the intent straight to the given activity, with no
                // chooser.
                setComponent(componentName)
            }

            context.startActivity(shareIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, R.string.could_not_share_story_to_specified_app, Toast.LENGTH_SHORT).show()
        }
    }

    fun shareVideo(context: Context, uri: Uri, title: String, subject: String, text: String) {
        context.filesDir

        val shareIntent = Intent("android.intent.action.SEND")
        // toFile accepts only file-scheme URIs and throws for any other scheme, and nothing here
        // catches it, so callers must pass a file URI.
        shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, "malayalam.keyboard.malayalam.stickers.app.fileprovider", uri.toFile()))
        shareIntent.putExtra("android.intent.extra.TEXT", text)
        shareIntent.addFlags(1)
        shareIntent.putExtra("android.intent.extra.SUBJECT", subject)
        shareIntent.setType("video/*")
        context.startActivity(Intent.createChooser(shareIntent, title))
    }
}
