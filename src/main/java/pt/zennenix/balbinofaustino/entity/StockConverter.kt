/*
 * Converts a list of Stock to JSON text and back with one shared Gson instance.
 */
package pt.zennenix.balbinofaustino.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StockConverter {
    companion object {
        val gson = Gson()
    }

    fun stringToList(data: String?): List<Stock> {
        if (data == null) return emptyList()
        val listType = object : TypeToken<List<Stock>>() {}.type
        // The TypeToken keeps the List element type for Gson. A null result, for example from
        // "null" text, becomes an empty list.
        return gson.fromJson(data, listType) ?: emptyList()
    }

    fun listToString(stocks: List<Stock>?): String? {
        return gson.toJson(stocks)
    }
}
