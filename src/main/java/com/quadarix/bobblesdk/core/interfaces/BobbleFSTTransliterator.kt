package com.quadarix.bobblesdk.core.interfaces

/**
 * Transliteration engine, loaded by DependencyResolver when its implementation is present.
 */
interface BobbleFSTTransliterator
