/*
 * Placeholder item that asks the user to create a head to unlock sticker or GIF packs. createView
 * picks a keyboard or app layout by location, wraps both in LockedPackHolder and fills the text,
 * the camera preview and, in the app layout only, a locked-pack count. canHandle looks only at the
 * head module, not at orientation. The preview subscription goes into the inherited disposables,
 * so onDetach cancels it with the head lookup.
 */
package app.tordarix

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.ContentPlaceholderForAppBinding
import app.ui.binding.ContentPlaceholderForKeyboardBinding
import app.util.AnimationTypes.RenderSource
import app.util.Utils2
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import com.quadarix.bobblesdk.core.utils.BLog
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class LockedPackItem(
    private val listener: LoginListener,
    private val location: RenderSource,
    private val contentLocation: String
) : HeadCheckItem() {

    private fun loadPreview(imageView: ImageView) {
        // Registering the disposable in onSubscribe lets onDetach cancel a pending lookup.
        Utils2.getLatestCameraUriAsync().subscribe(object: SingleObserver<Uri>{
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onError(e: Throwable) {
                BLog.printStackTrace(e)
            }

            override fun onSuccess(imagePath: Uri) {
                // The result is cached even when it is empty or the activity is gone.
                Utils2.setCachedCameraUri(imagePath)
                // Uri.EMPTY is compared by identity, and the activity check keeps Glide off a
                // finished context.
                if (imagePath !== Uri.EMPTY && Utils2.isActivityAlive(context)) {
                    Glide.with(context)
                        .load(imagePath)
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners(20)))
                        .placeholder(R.drawable.ic_image_headless)
                        .error(R.drawable.ic_image_headless)
                        .into(imageView)
                }
            }

        })
    }

    override fun createView(parent: ViewGroup): View {
        // Only KEYBOARD gets the keyboard layout, and every other source uses the app layout.
        val holder: LockedPackHolder = when (location) {
            RenderSource.KEYBOARD -> {
                val binding = ContentPlaceholderForKeyboardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LockedPackHolder(binding)
            }

            else -> {
                val binding =
                    ContentPlaceholderForAppBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LockedPackHolder(binding)
            }
        }
        // The login link has a click handler but starts invisible, so it does nothing until
        // something makes it visible.
        holder.container?.setOnClickListener(this::onLoginClick)
        holder.container?.visibility = View.INVISIBLE
        holder.createHeadButton.setOnClickListener(this::onUnlockClick)
        // Any other contentLocation keeps the layout's default texts.
        when (contentLocation) {
            "stickers" -> {
                holder.descriptionText1.setText(R.string.unlock_sticker_pack_by_creating_your_bobble_head_part1)
                holder.descriptionText2.setText(R.string.unlock_sticker_pack_by_creating_your_bobble_head_part2)
            }
            "gifs" -> {
                holder.descriptionText1.setText(R.string.unlock_gif_pack_by_creating_your_bobble_head_part1)
                holder.descriptionText2.setText(R.string.unlock_gif_pack_by_creating_your_bobble_head_part2)
            }
        }
        // Both layouts bind a gallery image, but the field is nullable, so the preview loads only
        // when it exists.
        holder.imageView?.let{
            loadPreview(it)
        }
        // Only the app layout has a count view.
        holder.countText?.let {
            // Two positions are subtracted, so position 5 shows 3 locked packs, and position 2 or
            // less hides the count.
            val lockedPacks = position - 2
            if (lockedPacks <= 0) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = context.getString(R.string.locked_packed_count, lockedPacks)
            }
        }


        return holder.rootView
    }

    private fun onLoginClick(view: View) {
        listener.login()
    }

    private fun onUnlockClick(view: View) {
        injectorCallbacks.onRefresh()
    }

    override fun canHandle(): Boolean {
        // A null module gives false, and it is true only when the module reports that no head has
        // been created.
        return !(headModule?.isAnyHeadCreated ?: true)
    }

    /**
     * Gives both generated bindings one shape so createView can fill either the same way.
     */
    class LockedPackHolder {
        val container: View?
        val createHeadButton: View
        val descriptionText1: TextView
        val descriptionText2: TextView
        val imageView: ImageView?
        val countText: TextView?
        val rootView: View

        constructor(binding: ContentPlaceholderForAppBinding) {
            container = binding.loginTextView
            descriptionText1 = binding.descriptionText1
            descriptionText2 = binding.descriptionText2
            createHeadButton = binding.createHeadButton
            imageView = binding.galleryPic
            countText = binding.lockedPack
            rootView = binding.root
        }

        constructor(binding: ContentPlaceholderForKeyboardBinding) {
            container = binding.loginTextView
            createHeadButton = binding.createHeadButton
            descriptionText1 = binding.descriptionText1
            descriptionText2 = binding.descriptionText2
            imageView = binding.galleryPic
            // The keyboard layout has no locked-pack count.
            countText = null
            rootView = binding.root
        }
    }
}
