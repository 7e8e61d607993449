/*
 * Shows each trend string as a padded, full-width TextView built in code, and passes a tapped term
 * to the listener when one is set.
 */
package app.content.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The trending search terms of the store, one row each; a tap hands the term to the listener. */
class TrendingSearchAdapter(private val trends: List<String>) : RecyclerView.Adapter<TrendingSearchAdapter.TermHolder>() {

    interface Listener {
        fun onTrendingClick(trendingItemString: String)
    }

    var listener: Listener? = null

    class TermHolder(val term: TextView) : RecyclerView.ViewHolder(term)

    override fun getItemCount(): Int = trends.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermHolder {
        val term = TextView(parent.context)
        // Converts 12 dp to pixels: for example, density 2.75 gives 33 px.
        val padding = (parent.resources.displayMetrics.density * 12).toInt()
        term.setPadding(padding, padding, padding, padding)
        term.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return TermHolder(term)
    }

    override fun onBindViewHolder(holder: TermHolder, position: Int) {
        holder.term.text = trends[position]
        // The term is read by the position captured at bind time.
        holder.term.setOnClickListener { listener?.onTrendingClick(trends[position]) }
    }
}
