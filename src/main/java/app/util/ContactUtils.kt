/*
 * Opens a contact or a WhatsApp chat through view intents, and loads a contact's photo off the
 * main thread. loadContactPhotoAsync wraps the private loader in a Single that runs on the IO
 * scheduler. The loader queries the contact's photo directory, decodes the first row's blob and
 * wraps it in LoadResult.Success. It returns LoadResult.Empty when the query gives no cursor,
 * there is no row, the blob is null or any exception is thrown.
 */
package app.util

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import io.reactivex.Single
import java.io.ByteArrayInputStream
import kotlin.io.use

object ContactUtils {

    @JvmStatic
    fun openContactView(contactID: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // This flag lets startActivity work even when storageContext is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The id is appended as a path segment, so "42" gives the contacts content URI ending
            // in /42.
            val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactID)
            intent.data = uri
            BobbleApp.instance.storageContext.startActivity(intent)
        } catch (e: Exception) {
            // Failures such as no app handling the intent are swallowed, and fillInStackTrace logs
            // nothing.
            e.fillInStackTrace()
        }
    }

    @JvmStatic
    fun openWhatsAppChat(context: Context, number: String) {
        val packageManager = context.packageManager
        // The number goes into the query string as given, with no encoding.
        val url = "https://api.whatsapp.com/send?phone=$number"
        try {
            // This call only checks that WhatsApp is installed: it throws when the package is
            // missing, which jumps to the catch before any intent is sent.
            packageManager.getPackageInfo(
                "com.whatsapp",
                PackageManager.GET_ACTIVITIES
            )
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            context.startActivity(i)
        } catch (e: Exception) {
            // Any exception, including a failed startActivity, shows the same not-installed toast.
            ToastManager.getInstance().showResource(R.string.whatsapp_not_install)
            e.printStackTrace()
        }
    }

    fun loadContactPhotoAsync(contactId: Long, context: Context): Single<LoadResult<Bitmap>> {
        // Callers must switch to the main thread themselves before touching views with the result.
        return Single.fromCallable {
            loadContactPhoto(contactId, context)
        }.subscribeOn(BobbleSchedulers.io())
    }

    private fun loadContactPhoto(contactId: Long, context: Context): LoadResult<Bitmap> {
        try {
            val uri =
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
            val photoUri = Uri.withAppendedPath(
                uri,
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY
            )
            context.contentResolver
                .query(
                    photoUri,
                    arrayOf(ContactsContract.CommonDataKinds.Photo.PHOTO),
                    null,
                    null,
                    null
                )
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val data = cursor.getBlob(0)
                        if (data != null) {
                            val photoBitmap = BitmapFactory.decodeStream(ByteArrayInputStream(data))
                            return LoadResult.Success(photoBitmap)
                        }
                    }
                }

        } catch (e: Exception) {
            e.fillInStackTrace()
        }
        // Reached on a null cursor, an empty cursor, a null blob or a caught exception.
        return LoadResult.Empty
    }
}
