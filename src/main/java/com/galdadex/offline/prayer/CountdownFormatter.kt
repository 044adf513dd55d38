/*
 * Turns a count of seconds into display text in three shapes: padded hours:minutes:seconds, padded
 * minutes:seconds, or a phrase that leaves out leading zero units. Each function first clamps
 * negative input to zero, so a countdown past its target shows zeros instead of negative fields.
 */
package com.galdadex.offline.prayer

object CountdownFormatter {
    fun formatHms(totalSeconds: Long): String {
        val safeSeconds = totalSeconds.coerceAtLeast(0L)
        val hours = safeSeconds / 3600
        val minutes = (safeSeconds % 3600) / 60
        val seconds = safeSeconds % 60

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    fun formatMmSs(totalSeconds: Long): String {
        val safeSeconds = totalSeconds.coerceAtLeast(0L)
        // Minutes are not wrapped at 60, so 3725 seconds gives "62:05".
        val minutes = safeSeconds / 60
        val seconds = safeSeconds % 60

        return String.format("%02d:%02d", minutes, seconds)
    }

    fun formatReadable(totalSeconds: Long): String {
        val safeSeconds = totalSeconds.coerceAtLeast(0L)
        val hours = safeSeconds / 3600
        val minutes = (safeSeconds % 3600) / 60
        val seconds = safeSeconds % 60

        return when {
            hours > 0 -> "$hours jam $minutes menit $seconds detik"
            minutes > 0 -> "$minutes menit $seconds detik"
            else -> "$seconds detik"
        }
    }
}
