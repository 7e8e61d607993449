/*
 * An item's tracker lists: only sharing trackers, null when absent.
 */
package com.quadarix.super_app_module.data.models

import com.quadarix.bobblesdk.core.model.Tracker

class Trackers(val sharing: List<Tracker>? = null)
