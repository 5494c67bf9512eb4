package com.privetra.kool_deal

import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DealWorkerTest {
    @Test fun checksPricesAndNotifiesTargets() {
        val ctx = ApplicationProvider.getApplicationContext<KoolApp>()
        val s = Pages.serve(Pages.page("\"price\": 9"), Pages.page("\"price\": 50"), MockResponse().setResponseCode(503))
        DealStore.save(ctx, listOf("a", "b", "c").mapIndexed { i, t ->
            DealItem(i + 1L, t, s.url("/$t").toString(), 20.0, 30.0, listOf(PricePoint(1, 30.0)))
        })
        val r = runBlocking { TestListenableWorkerBuilder<DealWorker>(ctx).build().doWork() }
        assertEquals(ListenableWorker.Result.success(), r)
        assertEquals(listOf(9.0, 50.0, 30.0), DealStore.load(ctx).map { it.price })
        assertEquals(listOf(2, 2, 1), DealStore.load(ctx).map { it.history.size })
        val n = shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("a", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        s.shutdown()
    }
}
