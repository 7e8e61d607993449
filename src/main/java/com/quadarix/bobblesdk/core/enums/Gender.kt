/*
 * Maps gender names to enum constants, each carrying its lowercase string value.
 */
package com.quadarix.bobblesdk.core.enums

enum class Gender(val value: String) {
    MALE("male"),
    FEMALE("female"),
    UNISEX("unisex");

    companion object {
        /**
         * Matching ignores case, "all" also maps to UNISEX, and any other string, such as "xyz",
         * falls back to MALE.
         */
        fun from(name: String) =
            if (name.equals("unisex", ignoreCase = true)
                || name.equals("all", ignoreCase = true)
            ) UNISEX
            else if (name.equals("female", ignoreCase = true)) FEMALE
            else MALE
    }
}
