/*
 * An ad: its id, its actions, and trackers, empty by default.
 */
package com.quadarix.super_app_module.data.models

class Ad(val id: Int, val actions: List<Action>, val trackers: Trackers = Trackers())
