/*
 * Shows the user's shortcuts from ShortcutRepository, treating a null load as an empty list. The
 * row texts are the shortcuts' words. A tap types the word through the shortcuts interface. A long
 * press opens the delete popup, and its confirm removes the shortcut from the repository, the
 * local list and the adapter at the same position.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.repository.ShortcutRepository
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.quadarix.bobbleapp.R

/**
 * The shortcuts tab: the user's text shortcuts from their store. A tap types the shortcut's text; a
 * long press asks, in the delete popup, whether to delete it.
 */
class Phrase(private val context: Context) {
    private var shortcutsInterface: ShortcutsInterface? = null

    fun setDefaultRecyclerView(recyclerView: RecyclerView, deletePopUpView: View) {
        val shortcuts = ShortcutRepository.getInstance().loadShortcuts().orEmpty().toMutableList()
        // lateinit lets the long-press lambda refer to the adapter that the same statement
        // creates.
        lateinit var adapter: TextItemAdapter
        adapter = TextItemAdapter(shortcuts.map { it.word }.toMutableList(), { shortcutsInterface?.onTextSelected(shortcuts[it].word) }) { position ->
            deletePopUpView.visibility = View.VISIBLE
            // Each long press replaces both listeners, so confirm acts on the latest pressed
            // position.
            deletePopUpView.findViewById<View>(R.id.delete_shortcut_cancel).setOnClickListener { deletePopUpView.visibility = View.GONE }
            deletePopUpView.findViewById<View>(R.id.delete_shortcut_confirm).setOnClickListener {
                // shortcuts and adapter.items share indices, so one position removes the same
                // entry from each; the removed ShortcutToWord is what gets deleted.
                ShortcutRepository.getInstance().deleteShortcut(shortcuts.removeAt(position))
                adapter.items.removeAt(position)
                adapter.notifyItemRemoved(position)
                deletePopUpView.visibility = View.GONE
            }
        }
        // The popup starts hidden until a long press.
        deletePopUpView.visibility = View.GONE
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun initShortcutListeners(shortcutsInterface: ShortcutsInterface) {
        this.shortcutsInterface = shortcutsInterface
    }
}
