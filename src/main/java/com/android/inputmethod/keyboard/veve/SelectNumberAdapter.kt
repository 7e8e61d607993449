/*
 * A RecyclerView adapter with one row per mobile number of a single contact. Each row shows the
 * number next to either the contact's photo, loaded with Glide, or a colored tile holding the
 * name's first letter. Tapping a row passes that row's number to onSelect. All rows share the same
 * contact and theme flag, so every row differs only in its number.
 */
package com.android.inputmethod.keyboard.veve

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import databinding.SelectNumberItemBinding
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.custom.RoundCornerImageView
import com.quadarix.bobbleapp.model.ContactData
import java.util.Locale

class SelectNumberAdapter(
    private val mContext: Context,
    private val contactData: ContactData,
    private val isLight: Boolean,
    private val onSelect: (String?) -> Unit
) : RecyclerView.Adapter<SelectNumberAdapter.NumbersViewHolder>() {

    override fun onBindViewHolder(holder: NumbersViewHolder, i: Int) {
        holder.bind(contactData, mContext, i, isLight, onSelect)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumbersViewHolder {

        // The row is inflated without a parent, so the view holder takes ownership of the
        // binding's root view.
        val binding = SelectNumberItemBinding.inflate(LayoutInflater.from(parent.context))
        return NumbersViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // Returns the size of the mobileNumbers list, so an empty list shows an empty list with no
        // rows.
        return contactData.mobileNumbers.size
    }

    class NumbersViewHolder(itemView: SelectNumberItemBinding) :
        RecyclerView.ViewHolder(itemView.root) {


        /**
         * Looks up child views from itemView on every call and applies the dark colors only when
         * isLight is false.
         */
        fun bind(contact: ContactData, context: Context, i: Int, isLight: Boolean, onSelect: (String?) -> Unit) {

            if (!isLight) {
                itemView.findViewById<ConstraintLayout>(R.id.cl_parent)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.theme_dark))
                itemView.findViewById<AppCompatTextView>(R.id.tv_number)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
            }

            // When an image is present, Glide shows a bobble_blue placeholder until the image
            // loads.
            if (contact.image != null) {
                Glide.with(context).load(contact.image).placeholder(R.color.bobble_blue)
                    .into(itemView.findViewById<RoundCornerImageView>(R.id.profileImageView))
            } else {
                itemView.findViewById<RoundCornerImageView>(R.id.profileImageView)
                    .setImageDrawable(
                        ColorDrawable(
                            ContextCompat.getColor(
                                context,
                                R.color.blue_placeholder
                            )
                        )
                    )
                // Guards against an empty name. For example, "anna" yields the initial "A".
                if (contact.name.length > 0) {
                    itemView.findViewById<TextView>(R.id.profileTextView).text =
                        contact.name[0].toString().capitalize(Locale.UK)
                }
                // The initial is made visible only in this branch.
                itemView.findViewById<TextView>(R.id.profileTextView).visibility = View.VISIBLE
            }

            itemView.findViewById<AppCompatTextView>(R.id.tv_number).text =
                contact.mobileNumbers[i]
            // Position i is captured at bind time, so the click reports the number shown in this
            // row.
            itemView.rootView.setOnClickListener {
               onSelect(contact.mobileNumbers[i])
            }
        }
    }
}
