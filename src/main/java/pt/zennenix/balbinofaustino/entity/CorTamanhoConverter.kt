/*
 * Converts CorTamanho values and lists to and from JSON text through one shared Gson instance, so
 * they can be stored as plain strings.
 */
package pt.zennenix.balbinofaustino.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class CorTamanhoConverter {

    companion object {

        val gson = Gson()
    }

    /**
     * A null input, or the text "null" that listToString writes for a null list, yields an empty list.
     */
    fun stringToList(data: String?): List<CorTamanho> {
        if(data == null) {
            return emptyList()
        }

        // The anonymous TypeToken subclass keeps the CorTamanho element type, which a plain List
        // class would lose.
        val listType: Type = object: TypeToken<List<CorTamanho>>() {}.type
        return gson.fromJson(data, listType) ?: emptyList()
    }

    fun listToString(coresTamanhos: List<CorTamanho>?): String {
        return gson.toJson(coresTamanhos)
    }

    /**
     * A null input gives null, as does the text "null" that objectToString writes for a null
     * object.
     */
    fun stringToObject(data: String?): CorTamanho? {
        if(data == null) {
            return null
        }

        val objectType = object: TypeToken<CorTamanho>() {}.type
        return gson.fromJson(data, objectType)
    }

    fun objectToString(corTamanho: CorTamanho?): String {
        return gson.toJson(corTamanho)
    }

}
