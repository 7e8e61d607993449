package com.quadarix.bobblesdk.poptext.storage.database

/** A PopText style's font and its background image, as downloaded. */
class FontEntity {
    var name: String? = null
    var url: String? = null
    var backgroundImageUrl: String? = null
    var backgroundImagePath: String? = null
    var supportedLanguages: String? = null
}
