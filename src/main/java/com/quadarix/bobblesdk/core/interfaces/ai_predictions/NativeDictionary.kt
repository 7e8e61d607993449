package com.quadarix.bobblesdk.core.interfaces.ai_predictions

/**
 * Native dictionary, loaded by DependencyResolver when its implementation is present.
 */
interface NativeDictionary
