/*
 * A product with its actions, optional trackers and optional vendor id.
 */
package com.quadarix.super_app_module.data.models

class Product(val actions: List<Action>, val trackers: Trackers? = null, val vendor: Vendor? = null)

class Vendor(val vendorId: Int? = null)
