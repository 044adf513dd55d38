/*
 * Computes daily prayer times offline from a latitude, longitude, zone id and date. calculate
 * turns the day of the year into the sun's declination and equation of time, places solar noon in
 * local clock hours, then adds or subtracts the hour angle at which the sun reaches each prayer's
 * altitude. The fractional hours are wrapped into one day, rounded to whole minutes, shifted by
 * per-prayer minute offsets and formatted as HH:mm strings in a PrayerTime.
 * generateOneYearSchedule repeats calculate over consecutive dates, and the object keeps no
 * mutable state.
 */
package com.galdadex.offline.prayer

import com.galdadex.offline.data.model.PrayerTime
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

object PrayerCalculator {
    /**
     * 24-hour output, so 4:05 in the morning prints as 04:05.
     */
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    private val dateFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    fun calculate(
        latitude: Double,
        longitude: Double,
        timezone: String,
        date: LocalDate,
        method: PrayerCalculationMethod = PrayerCalculationMethod.KEMENAG_INDONESIA,
        offset: PrayerOffset = PrayerOffset()
    ): PrayerTime {
        val zoneOffsetHours = getZoneOffsetHours(timezone, date)
        val dayOfYear = date.dayOfYear
        val solarDeclination = solarDeclination(dayOfYear)
        val equationOfTime = equationOfTime(dayOfYear)

        // Example: zone +7, longitude 106.8 and an equation of time of +5 minutes give 12 + 7 -
        // 7.12 - 0.083 = 11.797 h, which rounds to 11:48.
        val solarNoon = 12.0 + zoneOffsetHours - longitude / 15.0 - equationOfTime / 60.0
        val dzuhurHour = solarNoon
        // -0.833 degrees accounts for refraction and the sun's radius at sunrise/sunset
        val syuruqHour = solarNoon - hourAngleForSunAltitude(latitude, solarDeclination, -0.833)
        // Sunrise and sunset use the same hour angle, so they sit symmetrically around solar noon.
        val maghribHour = solarNoon + hourAngleForSunAltitude(latitude, solarDeclination, -0.833)
        // The method angles are depths below the horizon, so they are negated into altitudes; with
        // 20.0, Subuh is when the sun is 20 degrees below.
        val subuhHour = solarNoon - hourAngleForSunAltitude(latitude, solarDeclination, -method.subuhAngle)
        val isyaHour = solarNoon + hourAngleForSunAltitude(latitude, solarDeclination, -method.isyaAngle)
        // Dhuha starts 20 minutes after sunrise
        val dhuhaHour = syuruqHour + (20.0 / 60.0)
        val asharHour = solarNoon + hourAngleForSunAltitude(
            latitude,
            solarDeclination,
            asharAltitude(latitude, solarDeclination, method.madhab)
        )

        val subuh = hourToLocalTime(subuhHour).plusMinutes(offset.subuh.toLong())
        // Imsak counts back from the already offset Subuh, so the Subuh offset also moves Imsak.
        // Example: 04:30 with Subuh offset +2 gives 04:32, minus 10 gives 04:22, and an Imsak
        // offset of -1 gives 04:21.
        val imsak = subuh.minusMinutes(method.imsakMinutesBeforeSubuh.toLong()).plusMinutes(offset.imsak.toLong())

        return PrayerTime(
            date = date.format(dateFormatter),
            imsak = format(imsak),
            subuh = format(subuh),
            syuruq = format(hourToLocalTime(syuruqHour).plusMinutes(offset.syuruq.toLong())),
            dhuha = format(hourToLocalTime(dhuhaHour).plusMinutes(offset.dhuha.toLong())),
            dzuhur = format(hourToLocalTime(dzuhurHour).plusMinutes(offset.dzuhur.toLong())),
            ashar = format(hourToLocalTime(asharHour).plusMinutes(offset.ashar.toLong())),
            maghrib = format(hourToLocalTime(maghribHour).plusMinutes(offset.maghrib.toLong())),
            isya = format(hourToLocalTime(isyaHour).plusMinutes(offset.isya.toLong()))
        )
    }

    /**
     * totalDays of zero or less still yields one day, and the dates may run into the next year.
     */
    fun generateOneYearSchedule(
        latitude: Double,
        longitude: Double,
        timezone: String,
        startDate: LocalDate = LocalDate.now(),
        totalDays: Int = 365,
        method: PrayerCalculationMethod = PrayerCalculationMethod.KEMENAG_INDONESIA,
        offset: PrayerOffset = PrayerOffset()
    ): List<PrayerTime> = (0 until totalDays.coerceAtLeast(1)).map { index ->
        calculate(latitude, longitude, timezone, startDate.plusDays(index.toLong()), method, offset)
    }

    // Falls back to UTC+7 when the zone id cannot be resolved
    private fun getZoneOffsetHours(timezone: String, date: LocalDate): Double = try {
        val zoneId = ZoneId.of(timezone)
        // Takes the offset in force at local midnight, so a daylight-saving change later that day
        // is not seen; a +05:30 zone gives 5.5.
        date.atStartOfDay(zoneId).offset.totalSeconds / 3600.0
    } catch (exception: Exception) {
        7.0
    }

    private fun solarDeclination(dayOfYear: Int): Double {
        // Returns radians; hourAngleForSunAltitude expects declination in radians, but latitude in
        // degrees.
        val gamma = 2.0 * PI / 365.0 * (dayOfYear - 1)
        return 0.006918 -
            0.399912 * cos(gamma) +
            0.070257 * sin(gamma) -
            0.006758 * cos(2.0 * gamma) +
            0.000907 * sin(2.0 * gamma) -
            0.002697 * cos(3.0 * gamma) +
            0.00148 * sin(3.0 * gamma)
    }

    private fun equationOfTime(dayOfYear: Int): Double {
        val gamma = 2.0 * PI / 365.0 * (dayOfYear - 1)
        val radians = 0.000075 +
            0.001868 * cos(gamma) -
            0.032077 * sin(gamma) -
            0.014615 * cos(2.0 * gamma) -
            0.040849 * sin(2.0 * gamma)
        // 229.18 is minutes per radian (1440 / 2π), so the result is in minutes, which calculate
        // divides by 60.
        return radians * 229.18
    }

    private fun hourAngleForSunAltitude(latitude: Double, declination: Double, altitudeDegrees: Double): Double {
        val latitudeRad = Math.toRadians(latitude)
        val altitudeRad = Math.toRadians(altitudeDegrees)
        val cosine = (sin(altitudeRad) - sin(latitudeRad) * sin(declination)) /
            (cos(latitudeRad) * cos(declination))
        // Where the sun never reaches the altitude, as at high latitudes, the cosine leaves [-1,
        // 1]; clamping gives an angle of 0 or 180 degrees instead of NaN.
        val clampedCosine = cosine.coerceIn(-1.0, 1.0)
        val angleDegrees = Math.toDegrees(acos(clampedCosine))
        // The sun moves 15 degrees of hour angle per hour.
        return angleDegrees / 15.0
    }

    private fun asharAltitude(latitude: Double, declination: Double, madhab: Madhab): Double {
        val shadowRatio = when (madhab) {
            Madhab.SHAFI -> 1.0
            Madhab.HANAFI -> 2.0
        }
        val latitudeRad = Math.toRadians(latitude)
        val value = abs(latitudeRad - declination)
        // Ashar falls when the shadow is shadowRatio plus the noon shadow length; at latitude -6.2
        // and declination 0, tan gives 0.109, so Shafi yields atan(1 / 1.109), about 42 degrees.
        return Math.toDegrees(atan(1.0 / (shadowRatio + tan(value))))
    }

    private fun hourToLocalTime(hour: Double): LocalTime {
        val normalized = normalizeHour(hour)
        val totalMinutes = floor(normalized * 60.0 + 0.5).toLong()
        // Rounding can reach 1440 minutes (23.995 h becomes 1440.2, floored to 1440), which wraps
        // to 00:00.
        val safeMinutes = ((totalMinutes % 1440L) + 1440L) % 1440L
        return LocalTime.of((safeMinutes / 60L).toInt(), (safeMinutes % 60L).toInt())
    }

    private fun normalizeHour(hour: Double): Double {
        // Kotlin's % keeps the dividend's sign, so -0.5 becomes 23.5 here and then 23:30.
        var value = hour % 24.0
        if (value < 0.0) {
            value += 24.0
        }
        return value
    }

    private fun format(time: LocalTime): String = time.format(timeFormatter)
}
