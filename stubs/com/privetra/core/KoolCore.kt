// Stand-in de la libreria core del fabricante (inicio de sesion, pago y anuncios), que ningun
// registro sirve. El servidor de licencias rechaza siempre: sin sesion se ve el muro de pago.
package com.privetra.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.*

data class KoolSession(val user: String)

/** La sesion abierta: la app nunca la da, solo la llamada de un test. */
var koolSession by mutableStateOf<KoolSession?>(null)

/** Intersticiales pedidos; aqui no se muestra ningun anuncio. */
var koolInterstitials = 0

/** El servidor de licencias: ningun token vale. */
fun koolCheckToken(token: String): KoolSession? = null

@Composable
fun KoolAppGate(
    slug: String, appName: String, price: String, devWhatsApp: String, deepLinkToken: String?,
    accent: Color, accentSoft: Color, bg: Color, surface: Color,
    content: @Composable (KoolSession, () -> Unit, () -> Unit, () -> Unit) -> Unit,
) {
    val refused = remember(deepLinkToken) { deepLinkToken?.let { koolCheckToken(it) == null } ?: false }
    var owner by remember { mutableStateOf(false) }
    val session = koolSession
    if (session == null) Column(
        Modifier.fillMaxSize().background(bg).padding(32.dp), Arrangement.Center, Alignment.CenterHorizontally,
    ) {
        Text(appName, color = accent, fontSize = 32.sp)
        Text(price, Modifier.padding(vertical = 16.dp).background(surface).padding(16.dp), Color.White)
        Text("Suscríbete por WhatsApp: $devWhatsApp", color = accentSoft)
        if (refused) Text("El enlace de acceso no es válido.", color = Color(0xFFFF8A80))
    } else {
        content(session, { koolInterstitials++ }, { owner = true }, { koolSession = null })
        if (owner) Info("Panel owner", "${session.user} · $slug") { owner = false }
    }
}

@Composable
private fun Info(title: String, text: String, onClose: () -> Unit) = AlertDialog(
    onClose, { TextButton(onClose) { Text("Cerrar") } }, title = { Text(title) },
    text = { Text(text, Modifier.verticalScroll(rememberScrollState())) },
)

@Composable
fun KoolTopBar(
    appName: String, session: KoolSession, onOwnerPanel: () -> Unit, onLogout: () -> Unit,
    description: String, changelog: List<Pair<String, String>>,
) {
    var menu by remember { mutableStateOf(false) }
    var about by remember { mutableStateOf(false) }
    Row(Modifier.statusBarsPadding().padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(appName, Modifier.weight(1f), Color.White, 22.sp)
        Box {
            IconButton({ menu = true }) { Icon(Icons.Filled.MoreVert, "Menú", tint = Color.White) }
            DropdownMenu(menu, { menu = false }) {
                DropdownMenuItem({ Text("Acerca de") }, { menu = false; about = true })
                DropdownMenuItem({ Text("Panel owner") }, { menu = false; onOwnerPanel() })
                DropdownMenuItem({ Text("Cerrar sesión (${session.user})") }, { menu = false; onLogout() })
            }
        }
    }
    if (about) Info(appName, description + changelog.joinToString("") { "\n\n${it.first}\n${it.second}" }) { about = false }
}
