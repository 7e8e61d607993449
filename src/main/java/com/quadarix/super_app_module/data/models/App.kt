package com.quadarix.super_app_module.data.models

/**
 * A partner app of the super app.
 */
class App(val id: Int, val actions: List<Action>, val trackers: Trackers? = null)
