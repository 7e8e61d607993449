/*
 * Keeps the clip store in step with the system clipboard through a listener that is registered at
 * construction and removed by destroy. Each new primary clip goes to the front of
 * ClipboardPrefs.clips and of the adapter's list. The adapter's list and the stored clips share
 * one order, so a row position can index either. Taps type a clip through the shortcuts interface,
 * and swipes delete by position.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs

/**
 * The clipboard tab: the texts copied while it is there, kept for clipRemovalTime ms, newest first.
 * A tap types a clip, a swipe deletes it.
 */
class Clipboard(private val context: Context, private val clipRemovalTime: Long) {
    private val systemClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    /**
     * Held in a field so destroy can remove the same listener instance that init added.
     */
    private val clipChangedListener = ClipboardManager.OnPrimaryClipChangedListener { addPrimaryClip() }
    private var shortcutsInterface: ShortcutsInterface? = null
    private var adapter: TextItemAdapter? = null

    init {
        systemClipboard.addPrimaryClipChangedListener(clipChangedListener)
    }

    fun setRecyclerView(recyclerView: RecyclerView, isFreshView: Boolean) {
        if (isFreshView) {
            // Stores the current system clip before the list is read, so a fresh view shows it.
            addPrimaryClip()
        }
        val texts = ClipboardPrefs.instance.clips.map { it.text }.toMutableList()
        // The adapter's items list is this same texts object, so taps index the list as
        // addPrimaryClip and onSwiped change it.
        adapter = TextItemAdapter(texts, { shortcutsInterface?.onTextSelected(texts[it]) })
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    private fun addPrimaryClip() {
        // There is no text when no clip exists or it has no items; coerceToText turns a non-text
        // item into text.
        val text = systemClipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString()
        val clips = ClipboardPrefs.instance.clips
        // Skips an empty clip and a repeat of the newest one.
        if (text.isNullOrEmpty() || clips.firstOrNull()?.text == text) return
        // An older copy moves to the front. For example, with clips [B, A] and A copied again, the
        // list becomes [A, B].
        ClipboardPrefs.instance.clips = listOf(ClipboardPrefs.Clip(text, System.currentTimeMillis())) + clips.filter { it.text != text }
        adapter?.run {
            items.remove(text)
            items.add(0, text)
            notifyDataSetChanged()
        }
    }

    fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        // The stored list and the adapter's rows share one order, so the same position is removed
        // from both.
        ClipboardPrefs.instance.clips = ClipboardPrefs.instance.clips.filterIndexed { i, _ -> i != position }
        adapter?.run {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /** Leaving the panel drops the clips older than clipRemovalTime. */
    fun removeWhilePressBack() {
        // With clipRemovalTime 3600000, a clip stored two hours ago is older than the cutoff and
        // is dropped.
        val oldest = System.currentTimeMillis() - clipRemovalTime
        ClipboardPrefs.instance.clips = ClipboardPrefs.instance.clips.filter { it.time >= oldest }
    }

    fun destroy() {
        systemClipboard.removePrimaryClipChangedListener(clipChangedListener)
        shortcutsInterface = null
        adapter = null
    }

    fun initShortcutListeners(shortcutsInterface: ShortcutsInterface) {
        this.shortcutsInterface = shortcutsInterface
    }
}
