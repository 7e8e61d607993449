package com.quadarix.bobbleapp.model

/**
 * A phone contact: its name, photo URI (null without one) and phone numbers.
 */
data class ContactData(val name: String, val image: String?, val mobileNumbers: List<String>)
