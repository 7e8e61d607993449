/*
 * Lists store packs as rows and adds a progress row at the end while a page loads. A
 * download-state map keyed by pack id is kept apart from the rows. Because states are keyed by id,
 * they outlive setPacks, addPacks and clear, and setState rebinds a row only when that pack is
 * listed. Banner taps, download taps and display reports go to the listener until selfDestroy sets
 * it to null.
 */
package app.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.TordaRix
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content.ui.R
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import events.StickerPackEvent

/**
 * The store's pack list: one row per pack (banner, name and a download button that shows the
 * pack's download state) and, while a page loads, a progress row at the end.
 */
class StorePacksAdapter(private val context: Context, private var listener: Listener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onBannerClick(pack: TordaRix, position: Int)
        fun onDownloadClick(pack: TordaRix, position: Int)
        fun onBannerDisplayed(position: Int)
    }

    /**
     * The pack rows in display order; the progress row, when shown, sits at index packs.size.
     */
    private val packs = ArrayList<TordaRix>()

    /** The download state (a StickerPackEvent status) of each pack id. */
    private val states = HashMap<Int, Int>()
    /**
     * Whether the progress row is shown; getItemCount adds one row for it.
     */
    private var loading = false

    /** The packs kept on the device, listed as downloaded. */
    fun setPacks(list: List<TordaRix>) {
        packs.clear()
        packs.addAll(list)
        // Marks each given pack as downloaded; the states of other ids stay as they were.
        list.forEach { states[it.id] = StickerPackEvent.DOWNLOADED }
        notifyDataSetChanged()
    }

    /** A pack listed already is replaced where it stands; the others are added at the end. */
    fun addPacks(list: List<TordaRix>) {
        for (pack in list) {
            val index = getPositionOf(pack.id)
            // Matches by id: a pack with id 7 already at row 3 replaces row 3, and an unknown id
            // is appended.
            if (index == -1) packs.add(pack) else packs[index] = pack
        }
        notifyDataSetChanged()
    }

    fun clear() {
        // Only the rows are dropped; the states map is kept, so a pack that is listed again shows
        // its last state.
        packs.clear()
        notifyDataSetChanged()
    }

    fun showLoading() {
        if (!loading) {
            loading = true
            // The progress row goes in at packs.size, right after the last pack; the loading flag
            // keeps it from being inserted twice.
            notifyItemInserted(packs.size)
        }
    }

    fun hideRefreshProgress() {
        if (loading) {
            loading = false
            // The progress row is removed from index packs.size, which is its position while the
            // pack count is unchanged.
            notifyItemRemoved(packs.size)
        }
    }

    /** The pack's row, or -1 when it is not listed. */
    fun getPositionOf(packId: Int): Int = packs.indexOfFirst { it.id == packId }

    fun markPackDownloaded(pack: TordaRix) = setState(pack.id, StickerPackEvent.DOWNLOADED)

    fun updateState(event: StickerPackEvent) = setState(event.packId, event.status)

    /**
     * The state is stored even for a pack that is not listed, so a row added later shows it.
     */
    private fun setState(packId: Int, status: Int) {
        states[packId] = status
        val index = getPositionOf(packId)
        if (index != -1) notifyItemChanged(index)
    }

    /** Stops handing taps on to the listener. */
    fun selfDestroy() {
        listener = null
    }

    override fun getItemCount(): Int = packs.size + if (loading) 1 else 0

    /**
     * Type 0 is a pack row and type 1 is the progress row.
     */
    override fun getItemViewType(position: Int): Int = if (position < packs.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) {
            PackHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bobble_content_store_pack, parent, false))
        } else {
            // The progress row is a bare ProgressBar with no holder class of its own.
            object : RecyclerView.ViewHolder(ProgressBar(parent.context)) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The progress row has nothing to bind.
        if (holder !is PackHolder) return
        val pack = packs[position]
        if (GeneralUtils.isValidContextForGlide(context)) {
            Glide.with(context).load(pack.banner).into(holder.banner)
        }
        holder.name.text = pack.name
        val state = states[pack.id]
        // With no stored state (null), the button is enabled and shows the free download label; a
        // downloaded or downloading pack disables it.
        holder.download.isEnabled = state != StickerPackEvent.DOWNLOADED && state != StickerPackEvent.DOWNLOADING
        holder.download.setText(
            when (state) {
                StickerPackEvent.DOWNLOADED -> R.string.bobble_content_downloaded
                StickerPackEvent.DOWNLOADING -> R.string.bobble_content_downloading
                else -> R.string.free_download
            }
        )
        // adapterPosition is read when the tap happens, so it reflects any moves made after
        // binding.
        holder.banner.setOnClickListener { listener?.onBannerClick(pack, holder.adapterPosition) }
        holder.download.setOnClickListener { listener?.onDownloadClick(pack, holder.adapterPosition) }
        // Reported on every bind, so a row that is bound again reports again.
        listener?.onBannerDisplayed(position)
    }

    private class PackHolder(view: View) : RecyclerView.ViewHolder(view) {
        val banner: ImageView = view.findViewById(R.id.store_pack_banner)
        val name: TextView = view.findViewById(R.id.store_pack_name)
        val download: Button = view.findViewById(R.id.store_pack_download)
    }
}
