package com.quadarix.bobblesdk.core.config

/**
 * Config for the super app module.
 */
class BobbleSuperAppConfig
