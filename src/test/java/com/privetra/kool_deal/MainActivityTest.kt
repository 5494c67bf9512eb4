package com.privetra.kool_deal

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.privetra.core.KoolSession
import com.privetra.core.koolInterstitials
import com.privetra.core.koolSession
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<KoolApp>()
    private val item = DealItem(1, "Auriculares", "https://www.amazon.es/dp/B01", 20.0, 25.0, listOf(PricePoint(1, 25.0)))

    // Idle after the write, so that Compose applies it before Robolectric clears the looper.
    @After fun logout() {
        koolSession = null
        rule.waitForIdle()
    }

    private fun launch(intent: Intent = Intent(ctx, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun signedIn(vararg items: DealItem): ActivityController<MainActivity> {
        DealStore.save(ctx, items.toList())
        koolSession = KoolSession("test")
        return launch()
    }

    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun startShowsPaywallAndKeepsOneCheck() {
        launch()
        rule.onNodeWithText("Ojochollo").assertExists()
        rule.onNodeWithText("3,99 €/mes o las 10 apps KOOL por 10 €/mes").assertExists()
        val work = { WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("kool_deal_check").get() }
        val first = work().single()
        assertEquals(WorkInfo.State.ENQUEUED, first.state)
        launch()
        assertEquals(first.id, work().single().id)
    }

    @Test fun deepLinkTokenIsRefused() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("kooldeal://login?token=abc"))
        launch(link)
        rule.onNodeWithText("El enlace de acceso no es válido.").assertExists()
        launch().newIntent(link)
        rule.waitForIdle()
        assertEquals(2, rule.onAllNodesWithText("El enlace de acceso no es válido.").fetchSemanticsNodes().size)
        assertEquals(null, koolSession)
    }

    @Test fun sharedLinkOpensAddDialog() {
        koolSession = KoolSession("test")
        launch(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Mira https://es.aliexpress.com/item/9.html ya"))
        rule.onNodeWithText("https://es.aliexpress.com/item/9.html").assertExists()
    }

    private fun add(url: String, target: String) {
        rule.onNodeWithText("Seguir producto", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Enlace del producto").performTextInput(url)
        rule.onNodeWithText("Precio objetivo (€)").performTextInput(target)
        rule.onNodeWithText("Vigilar").performClick()
    }

    @Test fun addReadsPriceOrAsksForIt() {
        val server = Pages.serve(
            Pages.page("<title>Teclado</title><meta itemprop=\"price\" content=\"24.65\">"),
            MockResponse().setResponseCode(503),
        )
        signedIn()
        add(server.url("/a").toString(), "20")
        waitFor("Vigilando · ahora 24,65 €")
        rule.onNodeWithText("Teclado").assertExists()
        rule.onNodeWithText("24,65 €").assertExists()
        add(server.url("/b").toString(), "10")
        waitFor("No pude leer el precio (la tienda lo bloquea). Pulsa ✎ y anótalo a mano.")
        rule.onNodeWithText(server.url("/b").toString()).assertExists()
        assertEquals(listOf(24.65, null), DealStore.load(ctx).map { it.price })
        server.shutdown()
    }

    @Test fun addNeedsUrlAndPrice() {
        signedIn()
        rule.onNodeWithText("Seguir producto", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Precio objetivo (€)").performTextInput("20")
        rule.onNodeWithText("Vigilar").assertIsNotEnabled()
        rule.onNodeWithText("Enlace del producto").performTextInput("https://www.amazon.es/dp/B02")
        rule.onNodeWithText("20").performTextClearance()
        rule.onNodeWithText("Precio objetivo (€)").performTextInput("gratis")
        rule.onNodeWithText("Vigilar").assertIsNotEnabled()
    }

    @Test fun tapOpensStoreAfterInterstitial() {
        val a = signedIn(item)
        val before = koolInterstitials
        rule.onNodeWithText("Auriculares").performClick()
        assertEquals(before + 1, koolInterstitials)
        val open = shadowOf(a.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(item.url, open.dataString)
    }

    @Test fun editEntersPriceAndTarget() {
        signedIn(item)
        rule.onNodeWithText("✎").performClick()
        rule.onNodeWithText("Precio actual (€)").performTextInput("19,99")
        rule.onNodeWithText("20,00").performTextClearance()
        rule.onNodeWithText("Precio objetivo (€)").performTextInput("18")
        rule.onNodeWithText("Guardar").performClick()
        rule.onNodeWithText("19,99 €").assertExists()
        rule.onNodeWithText("Objetivo 18,00 €").assertExists()
        assertEquals(listOf(25.0, 19.99), DealStore.load(ctx).single().history.map { it.p })
    }

    @Test fun deleteAsksThenRemovesForGood() {
        signedIn(item)
        rule.onNodeWithContentDescription("Borrar").performClick()
        rule.onNodeWithText("Borrar").performClick()
        rule.onNodeWithText("Auriculares").assertDoesNotExist()
        launch()
        rule.onNodeWithText("Auriculares").assertDoesNotExist()
        assertEquals(emptyList<DealItem>(), DealStore.load(ctx))
    }

    @Test fun resumeReloadsList() {
        val a = signedIn(item)
        rule.onNodeWithText("1 vigilados · 0 en objetivo · 0 en mínimo").assertExists()
        DealStore.save(ctx, listOf(item.copy(price = 15.0, history = item.history + PricePoint(2, 15.0))))
        a.pause().resume()
        rule.onNodeWithText("1 vigilados · 1 en objetivo · 1 en mínimo").assertExists()
        rule.onNodeWithText("mínimo histórico").assertExists()
    }

    @Test fun topBarMenu() {
        signedIn()
        rule.onNodeWithContentDescription("Menú").performClick()
        rule.onNodeWithText("Acerca de").performClick()
        rule.onNodeWithText("v1.0.0", substring = true).assertExists()
        rule.onNodeWithText("Cerrar").performClick()
        rule.onNodeWithContentDescription("Menú").performClick()
        rule.onNodeWithText("Cerrar sesión (test)").performClick()
        rule.onNodeWithText("Suscríbete por WhatsApp: 000000000").assertExists()
    }
}
