/*
 * A dialog view that asks which of a contact's numbers to use. It shows a titled card with a list
 * backed by SelectNumberAdapter. Picking a number opens a WhatsApp chat with it when the view was
 * built for WhatsApp, and in every case asks the listener to close the dialog. Tapping outside the
 * list also closes the dialog.
 */
package com.android.inputmethod.keyboard.veve

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.ContactUtils
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.model.ContactData
import listener.KeyboardDialogListener
import databinding.SelectContactBinding

class SelectContactView: ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs){
        binding = SelectContactBinding.inflate(LayoutInflater.from(context), this, true)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        binding = SelectContactBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Only this constructor sets contact and calls init, and init reads contact, so a view built
     * by one of the two attribute constructors must not reach init.
     */
    constructor(context: Context, contactData: ContactData, kbDialogListener: KeyboardDialogListener?, isWhatsapp: Boolean, isLight: Boolean): super(context){
        this.binding = SelectContactBinding.inflate(LayoutInflater.from(context), this, true)
        this.contact = contactData
        this.mKBDialogListener = kbDialogListener
        this.isWhatsapp = isWhatsapp
        this.isLight = isLight

        // Runs after all fields are set, because init reads contact, isLight, isWhatsapp and the
        // listener.
        init()
    }

    lateinit var binding: SelectContactBinding
    private var mKBDialogListener: KeyboardDialogListener? = null
    private lateinit var contact: ContactData
    private var isWhatsapp = false
    private var isLight = false

    fun init(){

        // A tap on the root, meaning any area the card and list do not handle, dismisses the
        // dialog. A null listener makes this a no-op.
        binding.root.setOnClickListener {
            mKBDialogListener?.removeKeyboardDialog()
        }

        // The layout's own colors serve the light theme, so only dark mode overrides them.
        if(!isLight){
            binding.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.theme_dark))
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.white))
        }

        // The contact's name is filled into the call_contact string resource as its format
        // argument.
        binding.titleText.text = context.getString(R.string.call_contact, contact.name)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // The same isLight flag is passed on so the rows match the card's theme.
            adapter = SelectNumberAdapter(context, contact, isLight, onSelect = {
                // For WhatsApp, open a chat with the picked number before closing the dialog
                if(isWhatsapp && it != null){
                    ContactUtils.openWhatsAppChat(context, it)
                }
                mKBDialogListener?.removeKeyboardDialog()
            })
        }
    }
}
