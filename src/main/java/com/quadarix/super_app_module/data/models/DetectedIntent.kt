package com.quadarix.super_app_module.data.models

/**
 * The intent detected from what the user types, sent as the product search filters.
 */
class DetectedIntent
