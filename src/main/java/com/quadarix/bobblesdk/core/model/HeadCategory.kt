package com.quadarix.bobblesdk.core.model

/**
 * Whose head it is: the user's own, a friend's or family member's, or a mascot.
 */
enum class HeadCategory {
    SELF,
    FNF,
    MASCOT
}
