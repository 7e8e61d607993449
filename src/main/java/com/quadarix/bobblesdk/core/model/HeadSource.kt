package com.quadarix.bobblesdk.core.model

/**
 * Where a stored head came from; stored by name.
 */
enum class HeadSource {
    SELF,
    FNF,
    MASCOT
}
