package com.privetra.kool_deal

import androidx.compose.ui.graphics.Color
import java.util.Locale

val GREEN = Color(0xFF22C55E)
val MINT = Color(0xFFA7F3D0)
val BG = Color(0xFF0B1411)
val SURFACE = Color(0xFF15231D)

/** 1344.99 -> "1.344,99 €" */
fun eur(v: Double): String = String.format(Locale("es", "ES"), "%,.2f €", v)
