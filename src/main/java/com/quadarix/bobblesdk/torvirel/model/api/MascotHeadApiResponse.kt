package com.quadarix.bobblesdk.torvirel.model.api

/**
 * The mascots API's answer: the mascot heads currently offered.
 */
data class MascotHeadApiResponse(val mascots: List<ServerHead?>? = null) {

    fun validate() {
        requireNotNull(mascots) { "mascots cannot be null" }
    }
}
