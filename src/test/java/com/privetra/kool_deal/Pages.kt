package com.privetra.kool_deal

import javax.net.ssl.HttpsURLConnection
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/** Paginas servidas por https en esta maquina; PriceFetcher confia en su certificado. */
object Pages {
    private val cert = HeldCertificate.Builder()
        .addSubjectAlternativeName("localhost").addSubjectAlternativeName("127.0.0.1").build()

    fun serve(vararg pages: MockResponse): MockWebServer {
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate).build().sslSocketFactory()
        )
        return MockWebServer().apply {
            useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
            pages.forEach { enqueue(it) }
            start()
        }
    }

    fun page(body: String) = MockResponse().setBody(body)
}
