package com.privetra.kool_deal

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** La lista vigilada, guardada como JSON en las preferencias de la app (pantalla y DealWorker). */
object DealStore {

    private fun prefs(c: Context) = c.getSharedPreferences("kool_deal", Context.MODE_PRIVATE)

    fun load(c: Context): List<DealItem> {
        val a = JSONArray(prefs(c).getString("items", null) ?: "[]")
        return List(a.length()) { i ->
            val o = a.getJSONObject(i)
            val h = o.getJSONArray("history")
            DealItem(
                o.getLong("id"), o.getString("title"), o.getString("url"), o.getDouble("target"),
                if (o.has("price")) o.getDouble("price") else null,
                List(h.length()) { j -> h.getJSONArray(j).let { PricePoint(it.getLong(0), it.getDouble(1)) } },
            )
        }
    }

    fun save(c: Context, items: List<DealItem>) {
        val a = JSONArray()
        items.forEach { d ->
            a.put(
                JSONObject().put("id", d.id).put("title", d.title).put("url", d.url)
                    .put("target", d.target).put("price", d.price)
                    .put("history", JSONArray(d.history.map { JSONArray().put(it.t).put(it.p) }))
            )
        }
        prefs(c).edit().putString("items", a.toString()).commit()
    }
}
