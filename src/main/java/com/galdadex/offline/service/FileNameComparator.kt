/*
 * Sorts files by name without regard to case by comparing their US-locale lowercase forms.
 */
package com.galdadex.offline.service

import java.io.File
import java.util.Comparator
import java.util.Locale

class FileNameComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int {
        return compareValues(a.name.lowercase(Locale.US), b.name.lowercase(Locale.US))
    }
}
