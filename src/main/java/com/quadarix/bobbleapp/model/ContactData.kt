package com.quadarix.bobbleapp.model

/** A contact of the device, as ContactCache holds it by id. */
class ContactData
