/*
 * Holds a fixed, in-memory table of Indonesian regencies and cities, each with a numeric string
 * id, an uppercase name prefixed by KAB. or KOTA, and a province, and answers lookups against it.
 * The list is built once when the object is first accessed and is only read afterwards, so every
 * lookup scans the same entries in declaration order. Callers can get a default entry, an exact
 * match by id, or a case-insensitive substring search that covers name, province and id together.
 */
package com.galdadex.offline.util

/**
 * Being an object, the table and its functions have a single shared instance, and no setup call is
 * needed before any lookup.
 */
object PrayerApiCityCatalog {

    /**
     * Entry order matters because every lookup returns matches in list order. The blocks from Aceh
     * through Sumatera Utara run in ascending id order, but the later provinces are grouped by
     * province without sorting by id (3171 to 3175 come before 3101). Callers should not assume
     * the list is sorted. Each id and each name appears only once, so the first match by id or
     * name is also the only one.
     */
    val cities: List<PrayerApiCity> = listOf(
        PrayerApiCity("1201", "KAB. ACEH BARAT", "Aceh"),
        PrayerApiCity("1202", "KAB. ACEH BARAT DAYA", "Aceh"),
        PrayerApiCity("1203", "KAB. ACEH BESAR", "Aceh"),
        PrayerApiCity("1204", "KAB. ACEH JAYA", "Aceh"),
        PrayerApiCity("1205", "KAB. ACEH SELATAN", "Aceh"),
        PrayerApiCity("1206", "KAB. ACEH SINGKIL", "Aceh"),
        PrayerApiCity("1207", "KAB. ACEH TAMIANG", "Aceh"),
        PrayerApiCity("1208", "KAB. ACEH TENGAH", "Aceh"),
        PrayerApiCity("1209", "KAB. ACEH TENGGARA", "Aceh"),
        PrayerApiCity("1210", "KAB. ACEH TIMUR", "Aceh"),
        PrayerApiCity("1211", "KAB. ACEH UTARA", "Aceh"),
        PrayerApiCity("1212", "KAB. BENER MERIAH", "Aceh"),
        PrayerApiCity("1213", "KAB. BIREUEN", "Aceh"),
        PrayerApiCity("1214", "KAB. GAYO LUES", "Aceh"),
        PrayerApiCity("1215", "KAB. NAGAN RAYA", "Aceh"),
        PrayerApiCity("1216", "KAB. PIDIE", "Aceh"),
        PrayerApiCity("1217", "KAB. PIDIE JAYA", "Aceh"),
        PrayerApiCity("1218", "KAB. SIMEULUE", "Aceh"),
        PrayerApiCity("1219", "KOTA BANDA ACEH", "Aceh"),
        PrayerApiCity("1220", "KOTA LANGSA", "Aceh"),
        PrayerApiCity("1221", "KOTA LHOKSEUMAWE", "Aceh"),
        PrayerApiCity("1222", "KOTA SABANG", "Aceh"),
        PrayerApiCity("1223", "KOTA SUBULUSSALAM", "Aceh"),
        PrayerApiCity("1301", "KAB. AGAM", "Sumatera Barat"),
        PrayerApiCity("1302", "KAB. DHARMASRAYA", "Sumatera Barat"),
        PrayerApiCity("1303", "KAB. KEPULAUAN MENTAWAI", "Sumatera Barat"),
        PrayerApiCity("1304", "KAB. LIMA PULUH KOTA", "Sumatera Barat"),
        PrayerApiCity("1305", "KAB. PADANG PARIAMAN", "Sumatera Barat"),
        PrayerApiCity("1306", "KAB. PASAMAN", "Sumatera Barat"),
        PrayerApiCity("1307", "KAB. PASAMAN BARAT", "Sumatera Barat"),
        PrayerApiCity("1308", "KAB. PESISIR SELATAN", "Sumatera Barat"),
        PrayerApiCity("1309", "KAB. SIJUNJUNG", "Sumatera Barat"),
        PrayerApiCity("1310", "KAB. SOLOK", "Sumatera Barat"),
        PrayerApiCity("1311", "KAB. SOLOK SELATAN", "Sumatera Barat"),
        PrayerApiCity("1312", "KAB. TANAH DATAR", "Sumatera Barat"),
        PrayerApiCity("1313", "KOTA BUKITTINGGI", "Sumatera Barat"),
        PrayerApiCity("1314", "KOTA PADANG", "Sumatera Barat"),
        PrayerApiCity("1315", "KOTA PADANG PANJANG", "Sumatera Barat"),
        PrayerApiCity("1316", "KOTA PARIAMAN", "Sumatera Barat"),
        PrayerApiCity("1317", "KOTA PAYAKUMBUH", "Sumatera Barat"),
        PrayerApiCity("1318", "KOTA SAWAHLUNTO", "Sumatera Barat"),
        PrayerApiCity("1319", "KOTA SOLOK", "Sumatera Barat"),
        PrayerApiCity("1401", "KAB. BENGKALIS", "Riau"),
        PrayerApiCity("1402", "KAB. INDRAGIRI HILIR", "Riau"),
        PrayerApiCity("1403", "KAB. INDRAGIRI HULU", "Riau"),
        PrayerApiCity("1404", "KAB. KAMPAR", "Riau"),
        PrayerApiCity("1405", "KAB. KEPULAUAN MERANTI", "Riau"),
        PrayerApiCity("1406", "KAB. KUANTAN SINGINGI", "Riau"),
        PrayerApiCity("1407", "KAB. PELALAWAN", "Riau"),
        PrayerApiCity("1408", "KAB. ROKAN HILIR", "Riau"),
        PrayerApiCity("1409", "KAB. ROKAN HULU", "Riau"),
        PrayerApiCity("1410", "KAB. SIAK", "Riau"),
        PrayerApiCity("1411", "KOTA DUMAI", "Riau"),
        PrayerApiCity("1412", "KOTA PEKANBARU", "Riau"),
        PrayerApiCity("1501", "KAB. ASAHAN", "Sumatera Utara"),
        PrayerApiCity("1502", "KAB. BATU BARA", "Sumatera Utara"),
        PrayerApiCity("1503", "KAB. DAIRI", "Sumatera Utara"),
        PrayerApiCity("1504", "KAB. DELI SERDANG", "Sumatera Utara"),
        PrayerApiCity("1505", "KAB. HUMBANG HASUNDUTAN", "Sumatera Utara"),
        PrayerApiCity("1506", "KAB. KARO", "Sumatera Utara"),
        PrayerApiCity("1507", "KAB. LABUHANBATU", "Sumatera Utara"),
        PrayerApiCity("1508", "KAB. LABUHANBATU SELATAN", "Sumatera Utara"),
        PrayerApiCity("1509", "KAB. LABUHANBATU UTARA", "Sumatera Utara"),
        PrayerApiCity("1510", "KAB. LANGKAT", "Sumatera Utara"),
        PrayerApiCity("1511", "KAB. MANDAILING NATAL", "Sumatera Utara"),
        PrayerApiCity("1512", "KAB. NIAS", "Sumatera Utara"),
        PrayerApiCity("1513", "KAB. NIAS BARAT", "Sumatera Utara"),
        PrayerApiCity("1514", "KAB. NIAS SELATAN", "Sumatera Utara"),
        PrayerApiCity("1515", "KAB. NIAS UTARA", "Sumatera Utara"),
        PrayerApiCity("1516", "KAB. PADANG LAWAS", "Sumatera Utara"),
        PrayerApiCity("1517", "KAB. PADANG LAWAS UTARA", "Sumatera Utara"),
        PrayerApiCity("1518", "KAB. PAKPAK BHARAT", "Sumatera Utara"),
        PrayerApiCity("1519", "KAB. SAMOSIR", "Sumatera Utara"),
        PrayerApiCity("1520", "KAB. SERDANG BEDAGAI", "Sumatera Utara"),
        PrayerApiCity("1521", "KAB. SIMALUNGUN", "Sumatera Utara"),
        PrayerApiCity("1522", "KAB. TAPANULI SELATAN", "Sumatera Utara"),
        PrayerApiCity("1523", "KAB. TAPANULI TENGAH", "Sumatera Utara"),
        PrayerApiCity("1524", "KAB. TAPANULI UTARA", "Sumatera Utara"),
        PrayerApiCity("1525", "KAB. TOBA SAMOSIR", "Sumatera Utara"),
        PrayerApiCity("1526", "KOTA BINJAI", "Sumatera Utara"),
        PrayerApiCity("1527", "KOTA GUNUNGSITOLI", "Sumatera Utara"),
        PrayerApiCity("1528", "KOTA MEDAN", "Sumatera Utara"),
        PrayerApiCity("1529", "KOTA PADANGSIDIMPUAN", "Sumatera Utara"),
        PrayerApiCity("1530", "KOTA PEMATANGSIANTAR", "Sumatera Utara"),
        PrayerApiCity("1531", "KOTA SIBOLGA", "Sumatera Utara"),
        PrayerApiCity("1532", "KOTA TANJUNG BALAI", "Sumatera Utara"),
        PrayerApiCity("1533", "KOTA TEBING TINGGI", "Sumatera Utara"),
        
        // DKI Jakarta
        PrayerApiCity("3171", "KOTA JAKARTA PUSAT", "DKI Jakarta"),
        PrayerApiCity("3172", "KOTA JAKARTA UTARA", "DKI Jakarta"),
        PrayerApiCity("3173", "KOTA JAKARTA BARAT", "DKI Jakarta"),
        PrayerApiCity("3174", "KOTA JAKARTA SELATAN", "DKI Jakarta"),
        PrayerApiCity("3175", "KOTA JAKARTA TIMUR", "DKI Jakarta"),
        PrayerApiCity("3101", "KAB. KEPULAUAN SERIBU", "DKI Jakarta"),
        
        // Jawa Barat
        PrayerApiCity("3271", "KOTA BOGOR", "Jawa Barat"),
        PrayerApiCity("3201", "KAB. BOGOR", "Jawa Barat"),
        PrayerApiCity("3273", "KOTA BANDUNG", "Jawa Barat"),
        PrayerApiCity("3204", "KAB. BANDUNG", "Jawa Barat"),
        PrayerApiCity("3275", "KOTA BEKASI", "Jawa Barat"),
        PrayerApiCity("3216", "KAB. BEKASI", "Jawa Barat"),
        PrayerApiCity("3276", "KOTA DEPOK", "Jawa Barat"),
        PrayerApiCity("3277", "KOTA CIMAHI", "Jawa Barat"),
        PrayerApiCity("3278", "KOTA TASIKMALAYA", "Jawa Barat"),
        PrayerApiCity("3279", "KOTA BANJAR", "Jawa Barat"),
        
        // Jawa Tengah
        PrayerApiCity("3374", "KOTA SEMARANG", "Jawa Tengah"),
        PrayerApiCity("3302", "KAB. BANYUMAS", "Jawa Tengah"),
        PrayerApiCity("3372", "KOTA SURAKARTA", "Jawa Tengah"),
        PrayerApiCity("3309", "KAB. BOYOLALI", "Jawa Tengah"),
        PrayerApiCity("3310", "KAB. KLATEN", "Jawa Tengah"),
        PrayerApiCity("3311", "KAB. SUKOHARJO", "Jawa Tengah"),
        PrayerApiCity("3312", "KAB. WONOGIRI", "Jawa Tengah"),
        
        // DI Yogyakarta
        PrayerApiCity("3471", "KOTA YOGYAKARTA", "DI Yogyakarta"),
        PrayerApiCity("3401", "KAB. KULON PROGO", "DI Yogyakarta"),
        PrayerApiCity("3402", "KAB. BANTUL", "DI Yogyakarta"),
        PrayerApiCity("3403", "KAB. GUNUNGKIDUL", "DI Yogyakarta"),
        PrayerApiCity("3404", "KAB. SLEMAN", "DI Yogyakarta"),
        
        // Jawa Timur
        PrayerApiCity("3578", "KOTA SURABAYA", "Jawa Timur"),
        PrayerApiCity("3573", "KOTA MALANG", "Jawa Timur"),
        PrayerApiCity("3571", "KOTA KEDIRI", "Jawa Timur"),
        PrayerApiCity("3575", "KOTA PASURUAN", "Jawa Timur"),
        PrayerApiCity("3576", "KOTA MOJOKERTO", "Jawa Timur"),
        PrayerApiCity("3577", "KOTA MADIUN", "Jawa Timur"),
        PrayerApiCity("3579", "KOTA BATU", "Jawa Timur"),
        
        // Sulawesi Selatan
        PrayerApiCity("7371", "KOTA MAKASSAR", "Sulawesi Selatan"),
        PrayerApiCity("7306", "KAB. GOWA", "Sulawesi Selatan"),
        
        // Sulawesi Utara
        PrayerApiCity("7171", "KOTA MANADO", "Sulawesi Utara"),
        
        // Kalimantan Timur
        PrayerApiCity("6471", "KOTA BALIKPAPAN", "Kalimantan Timur"),
        PrayerApiCity("6472", "KOTA SAMARINDA", "Kalimantan Timur"),
        
        // Kalimantan Selatan
        PrayerApiCity("6371", "KOTA BANJARMASIN", "Kalimantan Selatan"),
        
        // Bali
        PrayerApiCity("5171", "KOTA DENPASAR", "Bali"),
        
        // Nusa Tenggara Barat
        PrayerApiCity("5271", "KOTA MATARAM", "Nusa Tenggara Barat"),
        
        // Papua
        PrayerApiCity("9171", "KOTA JAYAPURA", "Papua")
    )

    /**
     * Picks the entry named "KAB. PASAMAN BARAT" (id 1307) by exact, case-sensitive name match. If
     * that name were renamed or removed, it falls back to the first entry, currently 1201. That
     * fallback only works while the list is non-empty, since first() throws on an empty list.
     */
    fun defaultCity(): PrayerApiCity =
        cities.firstOrNull { it.name == "KAB. PASAMAN BARAT" } ?: cities.first()

    /**
     * Needs an exact, case-sensitive match on the whole id string. For example, "1307" finds KAB.
     * PASAMAN BARAT, but " 1307" or "13" return null. Nothing is trimmed here, unlike findByName.
     */
    fun findById(id: String): PrayerApiCity? = cities.firstOrNull { it.id == id }

    /**
     * Returns every entry whose name, province or id contains the query as a substring, keeping
     * list order. The result can be empty, and it is never null.
     */
    fun findByName(query: String): List<PrayerApiCity> {
        // Trimming first means stray spaces around user input do not block a match. lowercase() is
        // locale-independent, so the comparison does not change with the device language.
        val q = query.trim().lowercase()
        // An empty or whitespace-only query returns the whole catalog rather than an empty result,
        // so a cleared search box lists everything.
        if (q.isBlank()) return cities
        // A single entry is kept if any one of the three fields matches. For example, "jawa"
        // matches every Jawa Barat, Jawa Tengah and Jawa Timur entry through the province alone.
        // "solok" matches KAB. SOLOK, KAB. SOLOK SELATAN and KOTA SOLOK through the name.
        return cities.filter {
            // The id test is a plain substring test, so partial numbers match broadly. For
            // example, "12" returns the Aceh entries 1201 to 1223 plus 1312, 1412, 1512 and 3312.
            // Ids are digits only, so comparing them against the lowercased query needs no case
            // handling.
            it.name.lowercase().contains(q) ||
                it.province.lowercase().contains(q) ||
                it.id.contains(q)
        }
    }
}
