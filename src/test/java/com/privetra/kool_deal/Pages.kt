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

    private val held = HandshakeCertificates.Builder().heldCertificate(cert).build()

    init {
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate).build().sslSocketFactory()
        )
    }

    fun serve(vararg pages: MockResponse): MockWebServer {
        return MockWebServer().apply {
            useHttps(held.sslSocketFactory(), false)
            pages.forEach { enqueue(it) }
            start()
        }
    }

    /** Socket TLS crudo, para ver cuando el cliente cierra la conexion. */
    fun socket() = held.sslContext().serverSocketFactory.createServerSocket(0)

    fun page(body: String) = MockResponse().setBody(body)
}
