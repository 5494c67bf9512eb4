package com.privetra.kool_deal

import android.text.Html
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Descarga la pagina del producto y extrae titulo y precio del HTML.
 */
object PriceFetcher {

    private const val UA =
        "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) " +
            "Chrome/120.0 Mobile Safari/537.36"

    private val I = RegexOption.IGNORE_CASE

    private val IS = setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)

    // Orden importa: el primer patron que de un precio valido gana.
    private val PRICE_PATTERNS = listOf(
        // Meta tags genericos
        Regex(
            """<meta[^>]+(?:property|name|itemprop)=["'](?:product:price:amount|og:price:amount|price)["'][^>]+content=["']([0-9][0-9.,]*)["']""",
            I,
        ),
        Regex(
            """<meta[^>]+content=["']([0-9][0-9.,]*)["'][^>]+(?:property|name|itemprop)=["'](?:product:price:amount|og:price:amount|price)["']""",
            I,
        ),
        Regex("""itemprop=["']price["'][^>]*content=["']([0-9][0-9.,]*)["']""", I),
        // Blob JSON-LD (sirve si viene en el HTML)
        Regex(""""offers"\s*:\s*[\[{].{0,700}?"(?:price|lowPrice)"\s*:\s*"?([0-9][0-9.,]*)""", IS),
        // Ancla de Amazon cuando el HTML SI trae el precio
        Regex(""""priceAmount"\s*:\s*([0-9]+(?:\.[0-9]+)?)""", I),
        Regex("""class=["']a-offscreen["']>\s*([0-9][0-9.,]*)\s*(?:€|&euro;)""", I),
        // Anclas JSON del SSR de AliExpress (cuando el HTML trae el estado)
        Regex(""""formatedActivityPrice"\s*:\s*"([^"]+)"""", I),
        Regex(""""formatedPrice"\s*:\s*"([^"]+)"""", I),
        Regex(""""minActivityAmount"\s*:\s*\{[^}]*?"value"\s*:\s*([0-9.]+)""", I),
        // Ultimo recurso: cualquier campo JSON "price"
        Regex(""""price"\s*:\s*"?([0-9][0-9.,]*)"?""", I),
    )

    private val TITLE_PATTERNS = listOf(
        Regex("""<meta[^>]+property=["']og:title["'][^>]+content=["']([^"']+)["']""", I),
        Regex("""<meta[^>]+content=["']([^"']+)["'][^>]+property=["']og:title["']""", I),
        Regex("""<title[^>]*>([^<]+)</title>""", I),
    )

    suspend fun fetch(urlStr: String): FetchResult = withContext(Dispatchers.IO) {
        runCatching {
            // Plain http links are rewritten to https before connecting.
            val finalUrl = if (urlStr.startsWith("http://"))
                "https://" + urlStr.removePrefix("http://") else urlStr
            val conn = (URL(finalUrl).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000
                readTimeout = 12_000
                instanceFollowRedirects = true
                setRequestProperty("User-Agent", UA)
                setRequestProperty("Accept-Language", "es-ES,es;q=0.9")
                setRequestProperty("Accept", "text/html,application/xhtml+xml")
            }
            try {
                // HTTP error statuses are reported as blocked with no title or price, while any
                // exception gives an unblocked empty result.
                if (conn.responseCode >= 400) return@runCatching FetchResult(null, null, true)
                // The whole body is read before the 2,000,000-character cut, so the cap limits what
                // the regexes scan, not what is downloaded.
                val html = conn.inputStream.bufferedReader().use { it.readText() }.take(2_000_000)
                parse(html)
            } finally {
                conn.disconnect() // suelta el socket, tambien en error o excepcion
            }
        }.getOrElse { FetchResult(null, null, false) }
    }

    fun parse(html: String): FetchResult {
        // A match whose value parsePrice rejects does not stop the search; the next pattern in the
        // list is tried.
        val price = PRICE_PATTERNS.firstNotNullOfOrNull { pattern ->
            pattern.find(html)?.groupValues?.get(1)?.let { parsePrice(it) }
        }
        // Bloqueo del anti-bot (Amazon, captcha...): solo si no hemos
        // sacado ya un precio. Si hay precio, la pagina es buena, no la
        // marcamos como bloqueada por palabras que salgan de pasada.
        val blocked = price == null && html.length < 8000 && (
            html.contains("captcha", ignoreCase = true) ||
                html.contains("robot", ignoreCase = true) ||
                html.contains("api-services-support", ignoreCase = true)
            )
        // En bloqueo/captcha no guardamos el titulo suelto: es siempre el
        // de la propia pagina de aviso y ensuciaria el nombre bueno. Solo
        // se usa con precio, porque entonces la pagina no es la de aviso.
        val title = if (!blocked || price != null) {
            TITLE_PATTERNS.firstNotNullOfOrNull { it.find(html)?.groupValues?.get(1) }
                ?.let(::cleanTitle)
        } else null
        return FetchResult(title, price, blocked && price == null)
    }

    /**
     * Limpia un titulo crudo de pagina: decodifica entidades HTML
     * (&#243; -> ó, &amp; -> &...), colapsa espacios, quita el prefijo
     * "Amazon.es: " y lo recorta a 90 caracteres.
     */
    fun cleanTitle(raw: String): String =
        Html.fromHtml(raw, Html.FROM_HTML_MODE_LEGACY).toString()
            .replace(Regex("\\s+"), " ")
            .trim()
            .removePrefix("Amazon.es: ")
            .removePrefix("Amazon.es : ")
            .take(90)

    /** Normaliza "1.344,99" / "529.00" / "24.65" a Double. */
    fun parsePrice(raw: String): Double? {
        val match = Regex("[0-9][0-9.,]*").find(raw) ?: return null
        // Trailing separators are dropped so the digit counts below only see separators that have
        // digits after them.
        var s = match.value.trimEnd('.', ',')
        val lastDot = s.lastIndexOf('.')
        val lastComma = s.lastIndexOf(',')
        s = when {
            // With both separators, the later one is the decimal mark: "1.344,99" and "1,344.99"
            // both become 1344.99.
            lastDot >= 0 && lastComma >= 0 ->
                if (lastComma > lastDot) s.replace(".", "").replace(',', '.')
                else s.replace(",", "")
            lastComma >= 0 ->
                if (s.count { it == ',' } == 1) {
                    val digits = s.length - lastComma - 1
                    // A single comma followed by one or two digits is decimal ("24,65" -> 24.65);
                    // otherwise it groups thousands ("1,344" -> 1344).
                    if (digits in 1..2) s.replace(',', '.') else s.replace(",", "")
                } else s.replace(",", "")
            lastDot >= 0 ->
                if (s.count { it == '.' } == 1) {
                    val digits = s.length - lastDot - 1
                    // A single dot with three or more digits after it is read as thousands
                    // ("1.344" -> 1344); with one or two it stays decimal ("529.00").
                    if (digits < 1 || digits >= 3) s.replace(".", "") else s
                } else s.replace(".", "")
            else -> s
        }
        val value = s.toDoubleOrNull() ?: return null
        // Zero and values of 100000 or more give null, so a match with such a value does not count
        // as a price.
        return value.takeIf { it > 0 && it < 100_000 }
    }
}
