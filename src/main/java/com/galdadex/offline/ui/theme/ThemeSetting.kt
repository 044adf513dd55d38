/*
 * Lists the selectable themes, each with a lookup key, a display title and an Indonesian
 * description, and turns a key string back into an entry.
 */
package com.galdadex.offline.ui.theme

enum class ThemeSetting(
    val key: String,
    val title: String,
    val description: String
) {
    PREMIUM_BLUE(
        key = "premium_blue",
        title = "Premium Blue",
        description = "Biru elegan, cocok untuk masjid modern dan layar TV besar."
    ),
    GREEN_MOSQUE(
        key = "green_mosque",
        title = "Green Mosque",
        description = "Hijau masjid yang adem, islami, dan nyaman dilihat."
    ),
    DARK_GOLD(
        key = "dark_gold",
        title = "Dark Gold",
        description = "Gelap emas, mewah, kontras tinggi untuk malam hari."
    ),
    WHITE_CLEAN(
        key = "white_clean",
        title = "White Clean",
        description = "Putih bersih, terang, minimalis, dan mudah dibaca."
    ),
    KAABA_BLACK(
        key = "kaaba_black",
        title = "Kaaba Black",
        description = "Hitam Ka'bah dengan aksen emas, kuat dan khidmat."
    );

    companion object {
        /**
         * The comparison is exact and case-sensitive, and null or unknown keys return
         * PREMIUM_BLUE, so the result is never null.
         */
        fun fromKey(key: String?): ThemeSetting {
            return entries.firstOrNull { it.key == key } ?: PREMIUM_BLUE
        }

        /**
         * Returns a new list in declaration order, with PREMIUM_BLUE first.
         */
        fun allThemes(): List<ThemeSetting> {
            return entries.toList()
        }
    }
}
