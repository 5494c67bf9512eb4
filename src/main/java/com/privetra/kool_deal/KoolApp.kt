package com.privetra.kool_deal

import android.app.Application
import androidx.work.Configuration

/** Da su configuracion a WorkManager, que asi arranca a demanda sin androidx.startup. */
class KoolApp : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
