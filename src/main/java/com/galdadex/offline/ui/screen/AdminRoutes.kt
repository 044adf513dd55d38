/*
 * String route names for the admin screens, kept as compile-time constants so each destination is
 * named once and matched by equal strings.
 */
package com.galdadex.offline.ui.screen

object AdminRoutes {
    const val HOME = "admin_home"
    const val MOSQUE = "mosque_profile"
    const val THEME = "theme"
    const val PRAYER = "prayer_setting"
    const val IQOMAH = "iqomah_setting"
    const val ANNOUNCEMENT = "announcement"
    const val RUNNING_TEXT = "running_text"
    const val CASH = "cash_info"
    const val MEDIA = "media_folder"
    const val BACKUP = "backup_restore"
}
