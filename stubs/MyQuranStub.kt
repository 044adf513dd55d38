/*
 * Stand-in for the MyQuran prayer-time API, which this machine cannot reach (no internet here).
 * It is not part of the app: tests start it on a free port, and a run can start it by hand (see
 * the README). It serves, from the city list in stubs/myquran-cities.json:
 *   GET /v2/sholat/kota/semua                      -> {"status":true,"data":[{"id","lokasi"},...]}
 *   GET /v2/sholat/jadwal/{id}/{yyyy-MM-dd}        -> {"status":true,"data":{...,"jadwal":{...}}}
 *   GET /v2/sholat/jadwal/{id}/{y}/{m}/{d} and /v1/sholat/jadwal/{id}/{y}/{m}/{d}: the same day
 * Each day's times are computed by the adhan library from the city's coordinates and the date
 * (Fajr 20 and Isya 18 degrees, as Kemenag uses; imsak 10 minutes before subuh, dhuha 20 minutes
 * after sunrise). An unknown city id or path answers 404.
 */
package com.galdadex.offline.stubs

import com.batoulapps.adhan.CalculationParameters
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object MyQuranStub {
    private data class City(val id: String, val lokasi: String, val daerah: String, val lat: Double, val lon: Double, val zone: ZoneId)

    private fun loadCities(file: File): List<City> =
        Json.parseToJsonElement(file.readText()).jsonArray.map { element ->
            val o = element.jsonObject
            City(
                id = o.getValue("id").jsonPrimitive.content,
                lokasi = o.getValue("lokasi").jsonPrimitive.content,
                daerah = o.getValue("daerah").jsonPrimitive.content,
                lat = o.getValue("lat").jsonPrimitive.double,
                lon = o.getValue("lon").jsonPrimitive.double,
                zone = ZoneId.of(o.getValue("timezone").jsonPrimitive.content)
            )
        }

    /** Starts the server on 127.0.0.1:[port] (0 picks a free port); stop it with stop(0). */
    fun start(port: Int, cityFile: File = File("stubs/myquran-cities.json")): HttpServer {
        val cities = loadCities(cityFile)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange ->
            val (code, body) = answer(exchange.requestURI.path, cities)
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return server
    }

    private fun answer(path: String, cities: List<City>): Pair<Int, String> {
        val parts = path.trim('/').split('/')
        if (parts == listOf("v2", "sholat", "kota", "semua")) {
            return 200 to cities.joinToString(",", """{"status":true,"data":[""", "]}") { """{"id":"${it.id}","lokasi":"${it.lokasi}"}""" }
        }
        if (parts.size < 5 || parts[0] !in setOf("v1", "v2") || parts[1] != "sholat" || parts[2] != "jadwal") {
            return 404 to """{"status":false,"message":"not found"}"""
        }
        val city = cities.firstOrNull { it.id == parts[3] } ?: return 404 to """{"status":false,"message":"kota tidak ditemukan"}"""
        val date = runCatching {
            if (parts.size == 5) LocalDate.parse(parts[4]) else LocalDate.of(parts[4].toInt(), parts[5].toInt(), parts[6].toInt())
        }.getOrNull() ?: return 404 to """{"status":false,"message":"tanggal tidak valid"}"""
        return 200 to """{"status":true,"data":{"id":"${city.id}","lokasi":"${city.lokasi}","daerah":"${city.daerah}","jadwal":${jadwal(city, date)}}}"""
    }

    private fun jadwal(city: City, date: LocalDate): String {
        val times = PrayerTimes(Coordinates(city.lat, city.lon), DateComponents(date.year, date.monthValue, date.dayOfMonth), CalculationParameters(20.0, 18.0))
        val hm = DateTimeFormatter.ofPattern("HH:mm").withZone(city.zone)
        fun at(time: Date, minutes: Long = 0) = hm.format(time.toInstant().plusSeconds(minutes * 60))
        return """{"tanggal":"${date}","imsak":"${at(times.fajr, -10)}","subuh":"${at(times.fajr)}","terbit":"${at(times.sunrise)}",""" +
            """"dhuha":"${at(times.sunrise, 20)}","dzuhur":"${at(times.dhuhr)}","ashar":"${at(times.asr)}",""" +
            """"maghrib":"${at(times.maghrib)}","isya":"${at(times.isha)}","date":"${date}"}"""
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val server = start(args.firstOrNull()?.toIntOrNull() ?: 8090)
        println("MyQuran stand-in on http://127.0.0.1:${server.address.port}/v2")
    }
}
