package com.privetra.kool_deal

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Arranca la app como el lanzador y guarda lo que muestra en target/screenshot.png (no es un test). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Screenshot {
    @Test fun start() {
        val v = Robolectric.setupActivity(MainActivity::class.java).window.decorView
        shadowOf(Looper.getMainLooper()).idle()
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        File("target/screenshot.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
