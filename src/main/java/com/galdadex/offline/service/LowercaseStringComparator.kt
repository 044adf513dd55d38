/*
 * Sorts strings without regard to case, so "Abc" and "abc" compare as equal.
 */
package com.galdadex.offline.service

import java.util.Comparator
import java.util.Locale

class LowercaseStringComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        return compareValues(a.lowercase(Locale.US), b.lowercase(Locale.US))
    }
}
