package com.quadarix.super_app_module.data.models

/**
 * One way to open a partner, product or ad; an item lists them in the order they are tried.
 */
class Action(
    val type: String,
    val url: String,
    val packageName: String? = null,
    val toastMessage: String? = null,
    val notification: String? = null,
    val initialHeight: Int? = null,
    val maximumHeight: Int? = null,
    val expandable: Boolean? = null,
    val orientation: String? = null,
    val details: ActionDetails? = null,
)

class ActionDetails(val searchFilters: DetectedIntent? = null)
