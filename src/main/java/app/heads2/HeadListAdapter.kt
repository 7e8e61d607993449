/*
 * Shows a RecyclerView list whose first row is an add-head entry, followed by heads in the FNF and
 * SELF categories from the bobble head SDK. Construction seeds the list with the "add_head" marker
 * and subscribes to the SDK on the io scheduler. Each emitted list reaches onHeadsLoaded on the
 * main thread, which rebuilds items and notifies the adapter. The marker string gives view type 0
 * with an add-head binding, and any other item gives type 1 with a WigRepository binding. Clicks
 * go to the optional listener set through setListener, and dispose ends the subscription.
 */
package app.heads2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.WigRepository
import app.ui.binding.AddHeadItemBinding

import androidx.viewbinding.ViewBinding as LayoutBinding

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK

import io.reactivex.android.schedulers.AndroidSchedulers as MainScheduler

import io.reactivex.schedulers.Schedulers as IoScheduler

import io.reactivex.disposables.CompositeDisposable

class HeadListAdapter(
    private val context: Context,
) : RecyclerView.Adapter<HeadListAdapter.HeadViewHolder>() {
    /**
     * Mixed list holding the "add_head" marker string at index 0 and BobbleHead entries after it,
     * which is why the element type is Any.
     */
    private val items = ArrayList<Any>()
    private val disposables = CompositeDisposable()
    private var listener: HeadActionListener? = null
    /**
     * Stays true until the first emission reaches onHeadsLoaded, so the initial list never
     * triggers onHeadSelected.
     */
    private var firstLoad = true

    interface HeadActionListener {
        fun onHeadSelected(head: BobbleHead)
        fun onAddHeadClicked()
    }

    class HeadViewHolder(
        val binding: LayoutBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    companion object

    fun setListener(listener: HeadActionListener) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        "add_head" -> 0
        else -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        0 -> HeadViewHolder(AddHeadItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        1 -> HeadViewHolder(WigRepository.inflate(LayoutInflater.from(parent.context), parent, false))
        else -> throw Exception("Unknown view type")
    }

    /**
     * The binding type that onCreateViewHolder chose decides which bind step runs; the cast relies
     * on every non-marker position holding a BobbleHead.
     */
    override fun onBindViewHolder(holder: HeadViewHolder, position: Int) {
        holder.binding.run {
            when (this) {
                is AddHeadItemBinding -> bindAddItem(this)
                is WigRepository -> bindHeadItem(
                    this, items[position] as BobbleHead
                )
            }
        }
    }

    private fun onAddClicked(view: View) {
        listener?.onAddHeadClicked()
    }

    private fun onHeadClicked(head: BobbleHead, view: View) {
        listener?.onHeadSelected(head)
    }

    private fun onHeadsLoaded(list: List<BobbleHead>) {
        // After the first load, a head that was not listed before is reported as selected
        if (!firstLoad) {
            if (list.isNotEmpty() && !items.contains(list[0])) {
                listener?.onHeadSelected(list[0])
            }
        }
        firstLoad = false
        // Notifications follow from the size difference. With 4 old items and 5 new heads, items
        // becomes 6, so 2 rows are inserted at position 4. With 1 new head, items becomes 2, so 2
        // rows are removed starting at position 2.
        val previousCount = items.size
        items.clear()
        items.add("add_head")
        items.addAll(list)
        val changeCount = items.size - previousCount
        if (changeCount > 0) {
            notifyItemRangeInserted(previousCount, changeCount)
        } else if (changeCount < 0) {
            notifyItemRangeRemoved(items.size, -changeCount)
        }
        // Rows after the marker are refreshed because their content may differ even when the count
        // stays the same.
        notifyItemRangeChanged(1, items.size - 1)
    }

    private fun bindAddItem(binding: AddHeadItemBinding) {
        binding.root.setOnClickListener(::onAddClicked)
    }

    private fun bindHeadItem(binding: WigRepository, head: BobbleHead) {
        Glide.with(context)
            .load(head.headPath)
            .into(binding.headImage)
        binding.root.setOnClickListener { onHeadClicked(head, it) }
        binding.headName.text = head.name
    }

    fun dispose() {
        disposables.dispose()
    }

    init {
        items.add("add_head")
        disposables.add(
            BobbleHeadSDK.headManager.getBobbleHeads(
                BobbleHeadManager.Config().withHeadCategories(
                    HeadCategory.FNF,
                    HeadCategory.SELF
                )
            )
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(::onHeadsLoaded)
        )
    }
}
