/*
 * Serializable cash balance entry whose defaults make it enabled with a zero Long amount.
 */
package com.galdadex.offline.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CashInfo(
    val id: String = "default",
    val label: String = "Saldo Kas Masjid",
    val amount: Long = 0,
    val enabled: Boolean = true
)
