package com.galdadex.offline.prayer

/**
 * Madhab untuk perhitungan waktu Ashar.
 */
enum class Madhab {
    /**
     * Shafi: Asr begins when a shadow equals the object's length.
     */
    SHAFI,
    /**
     * Hanafi: twice the length, which gives a later Asr.
     */
    HANAFI
}
