package com.privetra.kool_deal

import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PriceFetcherTest {
    @Test fun parsePriceSeparatorsAndRange() = mapOf(
        "1.344,99" to 1344.99, "1,344.99" to 1344.99, "24,65 €" to 24.65, "1,344" to 1344.0,
        "529.00" to 529.0, "1.344" to 1344.0, "24." to 24.0, "0" to null, "100000" to null, "gratis" to null,
    ).forEach { (raw, v) -> assertEquals(raw, v, PriceFetcher.parsePrice(raw)) }

    @Test fun parseOrderFallThroughAndBlocks() {
        val p = PriceFetcher::parse
        // Meta before the JSON price; the title is cleaned.
        assertEquals(
            FetchResult("Cosa & otra", 10.0, false),
            p("<title>Amazon.es: Cosa &amp;  otra</title><meta property=\"og:price:amount\" content=\"10\"> \"price\": 99"),
        )
        // A rejected value falls through to the next pattern.
        assertEquals(5.5, p("<meta itemprop=\"price\" content=\"0\"> \"price\":\"5.5\"").price)
        assertEquals(FetchResult(null, null, true), p("<title>Robot Check</title> captcha"))
        assertEquals(FetchResult(null, null, false), p("captcha" + " ".repeat(8000)))
        assertEquals(FetchResult("Robot", 3.0, false), p("<title>Robot</title>\"price\": 3"))
    }

    @Test fun fetchRewritesHttpAndReportsFailures() = runBlocking {
        val s = Pages.serve(Pages.page("<title>T</title>\"price\": 7"), MockResponse().setResponseCode(404))
        val url = s.url("/").toString()
        assertEquals(FetchResult("T", 7.0, false), PriceFetcher.fetch(url.replace("https:", "http:")))
        assertEquals(FetchResult(null, null, true), PriceFetcher.fetch(url))
        s.shutdown()
        assertEquals(FetchResult(null, null, false), PriceFetcher.fetch(url))
    }

    @Test fun fetchClosesTheConnectionOnErrorStatus() = runBlocking {
        val ss = Pages.socket()
        var closed = false
        val t = thread {
            ss.accept().use { c ->
                c.getOutputStream().write("HTTP/1.1 404 No\r\nContent-Length: 2\r\n\r\nno".toByteArray())
                c.soTimeout = 5_000
                while (c.getInputStream().read() != -1) Unit
                closed = true
            }
        }
        assertEquals(FetchResult(null, null, true), PriceFetcher.fetch("https://localhost:${ss.localPort}/"))
        t.join()
        assertTrue(closed) // sin cerrar, read() agota su espera de 5 s
        ss.close()
    }

    @Test fun storeOf() = assertEquals(
        listOf(Store.AMAZON, Store.AMAZON, Store.ALIEXPRESS, Store.PCCOMPONENTES, Store.OTRA),
        listOf("https://WWW.AMAZON.es/dp/1", "https://amzn.eu/d/x", "https://es.aliexpress.com/i", "https://pccomponentes.com/x", "https://tienda.es")
            .map(Store::of),
    )
}
