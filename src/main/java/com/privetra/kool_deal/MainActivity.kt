/*
 * Hosts the deal-tracking screen: on creation it reads the launching intent, schedules a recurring
 * background check and sets Compose content wrapped in KoolAppGate. Intent handling and lifecycle
 * callbacks write Compose state held on the activity, and the composition reads it, so each change
 * recomposes the UI. A shared link opens the add flow in DealHome, and closing that flow clears
 * the link. A counter that grows on every resume is passed down to DealHome.
 */
package com.privetra.kool_deal

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.privetra.core.KoolAppGate
import com.privetra.core.KoolTopBar
import java.util.concurrent.TimeUnit

class MainActivity : ComponentActivity() {
    /**
     * Set only from a non-blank "token" query parameter and handed to KoolAppGate. A later intent
     * without one keeps the previous token.
     */
    private var deepLinkToken by mutableStateOf<String?>(null)
    /**
     * Set from a shared text and reset to null by DealHome's onCloseAdd, which marks the link as
     * used.
     */
    var sharedUrl by mutableStateOf<String?>(null)
    /**
     * Only onResume changes it, so each resume gives DealHome a new value to react to.
     */
    var resumeTick by mutableIntStateOf(0)
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so that a token or link from the launching intent is already in
        // state for the first composition.
        handleIntent(intent)
        scheduleChecks()
        setContent {
            KoolAppGate(
                slug = "kool_deal",
                appName = "Ojochollo",
                price = "3,99 €/mes o las 10 apps KOOL por 10 €/mes",
                devWhatsApp = "000000000",
                deepLinkToken = deepLinkToken,
                accent = GREEN, accentSoft = MINT, bg = BG, surface = SURFACE,
            ) { session, showInterstitial, openOwnerPanel, logout ->
                val snackbarHostState = remember { SnackbarHostState() }
                // Opened by the floating button or by a newly shared link, and closed only through
                // onCloseAdd.
                var showAdd by remember { mutableStateOf(false) }
                val s = sharedUrl
                LaunchedEffect(s) { if (sharedUrl != null) showAdd = true }

                Scaffold(
                    topBar = {
                        KoolTopBar(
                            appName = "Ojochollo",
                            session = session,
                            onOwnerPanel = openOwnerPanel,
                            onLogout = logout,
                            description = "Radar de bajadas de precio en Amazon, AliExpress y PcComponentes con historial para evitar falsas ofertas. Te avisa cuando un producto llega a tu precio objetivo.",
                            changelog = listOf(
                                "v1.1.0" to "• Diseño nuevo: radar con contadores, gráfica de historial y etiquetas de mínimo histórico.\n" +
                                    "• Lectura de precios mejorada y entrada manual si la tienda bloquea.\n" +
                                    "• Avisos en segundo plano cada 4 h.\n" +
                                    "• Compartir un enlace desde Amazon/AliExpress para añadirlo.\n" +
                                    "• Foto de perfil, información de versión y panel owner con días a medida.",
                                "v1.0.0" to "• Primera versión: seguimiento de productos con precio objetivo.",
                            ),
                        )
                    },
                    snackbarHost = { SnackbarHost(snackbarHostState) },
                    floatingActionButton = {
                        ExtendedFloatingActionButton(
                            onClick = { showAdd = true },
                            text = { Text("Seguir producto") },
                            icon = { Icon(Icons.Filled.Add, null) },
                            shape = RoundedCornerShape(18.dp),
                            containerColor = GREEN, contentColor = BG,
                        )
                    },
                    containerColor = BG,
                ) { pad ->
                    DealHome(
                        modifier = Modifier.padding(pad),
                        showAdd = showAdd, sharedUrl = s,
                        onCloseAdd = { showAdd = false; sharedUrl = null },
                        snackbarHostState = snackbarHostState,
                        resumeTick = resumeTick, showInterstitial = showInterstitial,
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Incremented after super.onResume on every return to the foreground, including the first
        // start.
        resumeTick++
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Called from both onCreate and onNewIntent, so a token or link can also reach an activity
     * that is already running.
     */
    private fun handleIntent(intent: Intent?) {
        // Sesión: token recibido por deep link
        intent?.data?.getQueryParameter("token")?.let { if (it.isNotBlank()) deepLinkToken = it }
        // Compartir un enlace → pre-rellena el añadir.
        if (intent?.action == Intent.ACTION_SEND) {
            // orEmpty turns a missing extra into "", which matches nothing and leaves sharedUrl
            // unchanged.
            val text = intent.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
            Regex("https?://\\S+").find(text)?.value?.let { sharedUrl = it }
        }
    }

    private fun scheduleChecks() {
        // Repeats DealWorker every 4 hours, and only while a network connection is available.
        val work = PeriodicWorkRequestBuilder<DealWorker>(4, TimeUnit.HOURS)
            .setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            )
            .build()
        // The unique name with KEEP means that calling this on every onCreate leaves an existing
        // schedule untouched instead of replacing or duplicating it.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "kool_deal_check", ExistingPeriodicWorkPolicy.KEEP, work,
        )
    }

}
