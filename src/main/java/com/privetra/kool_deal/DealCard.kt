package com.privetra.kool_deal

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.*

@Composable
fun DealCard(item: DealItem, onOpen: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit) {
    val store = Store.of(item.url)
    Card(
        onClick = onOpen, shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SURFACE),
    ) {
        Column(Modifier.fillMaxWidth().padding(start = 14.dp, end = 4.dp, bottom = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(store.label, color = Color(store.color), fontWeight = FontWeight.Bold, fontSize = 12.sp)
                if (item.lowest) Text(
                    "mínimo histórico", color = BG, fontSize = 11.sp,
                    modifier = Modifier.padding(start = 8.dp)
                        .background(GREEN, RoundedCornerShape(6.dp)).padding(horizontal = 6.dp),
                )
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onEdit) { Text("✎", color = MINT, fontSize = 18.sp) }
                IconButton(onClick = onDelete) { Icon(Icons.Outlined.Delete, "Borrar", tint = MINT) }
            }
            Text(item.title, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(end = 10.dp))
            Row(Modifier.padding(top = 6.dp, end = 10.dp), verticalAlignment = Alignment.Bottom) {
                Text(
                    item.price?.let(::eur) ?: "Sin precio", fontSize = 20.sp, fontWeight = FontWeight.Bold,
                    color = if (item.reached) GREEN else Color.White,
                )
                Spacer(Modifier.weight(1f))
                Text("Objetivo ${eur(item.target)}", color = MINT)
            }
            // Grafica del historial, escalada entre su minimo y su maximo.
            if (item.history.size > 1) Canvas(Modifier.fillMaxWidth().height(40.dp).padding(top = 8.dp, end = 10.dp)) {
                val ps = item.history.map { it.p }
                val lo = ps.min()
                val span = (ps.max() - lo).takeIf { it > 0 } ?: 1.0
                ps.mapIndexed { i, p ->
                    Offset(size.width * i / (ps.size - 1), (size.height * (1 - (p - lo) / span)).toFloat())
                }.zipWithNext { a, b -> drawLine(GREEN, a, b, 2.dp.toPx()) }
            }
        }
    }
}
