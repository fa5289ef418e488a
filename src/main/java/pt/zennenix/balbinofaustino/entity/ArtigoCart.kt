/*
 * Holds one cart line for an item as an integer id plus 21 string fields, and moves it between
 * Android components through Parcelable. The parcel constructor and writeToParcel must keep the
 * same field order, because values are matched by position. The companion object serves as the
 * CREATOR that the Parcelable framework looks up. It also provides two factories that build an
 * instance from a JSON record, and they differ in how they fill warehouse, location, bundle and
 * destination quantity.
 */
package pt.zennenix.balbinofaustino.entity

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Every string property is non-null, so any JSON value or parcel read that feeds one must supply a
 * real string.
 */
data class ArtigoCart(
    var id: Int,
    var ZFCY: String,
    var ZFCYDES: String,
    var ZITM: String,
    var ZITMDES: String,
    var ZQTY: String,
    var ZQTYUN: String,
    var ZUOM: String,
    var ZSTU: String,
    var ZLOC: String,
    var ZDES: String,
    var LEITURA: String,
    var BUNDLE: String,
    var LOTE: String,
    var SUB_LOTE: String,
    var LOCALIZACO_DESTINO: String,
    var QUANTIDADE_DESTINO: String,
    var ZLAR:String,
    var ZCOM:String,
    var ZESP:String,
    var ZSTA:String,
    var ZQTYALOC:String
):Parcelable
 {
     fun toJson(): JsonObject {
         val body = JsonObject()

         return body
     }
     fun toJsonLotes(lote:String,validade:String,quantidadeLote:Double,qualidade:String):JsonObject{
         val body = JsonObject()
         return body
     }

     // Reads an int and then 21 strings, in exactly the order writeToParcel writes them. Adding or
     // reordering a property on only one side shifts every later value into the wrong field. The
     // `!!` throws if a null string is read.
     constructor(parcel: Parcel) : this(
         parcel.readInt(),
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!,
         parcel.readString()!!
     )

     // The id is written first as an int, and every string after it follows the primary
     // constructor's parameter order.
     override fun writeToParcel(parcel: Parcel, flags: Int) {
         parcel.writeInt(id)
         parcel.writeString(ZFCY)
         parcel.writeString(ZFCYDES)
         parcel.writeString(ZITM)
         parcel.writeString(ZITMDES)
         parcel.writeString(ZQTY)
         parcel.writeString(ZQTYUN)
         parcel.writeString(ZUOM)
         parcel.writeString(ZSTU)
         parcel.writeString(ZLOC)
         parcel.writeString(ZDES)
         // The remaining fields follow in constructor order
         parcel.writeString(LEITURA)
         parcel.writeString(BUNDLE)
         parcel.writeString(LOTE)
         parcel.writeString(SUB_LOTE)
         parcel.writeString(LOCALIZACO_DESTINO)
         parcel.writeString(QUANTIDADE_DESTINO)
         parcel.writeString(ZLAR)
         parcel.writeString(ZCOM)
         parcel.writeString(ZESP)
         parcel.writeString(ZSTA)
         parcel.writeString(ZQTYALOC)
     }

     // Returning 0 declares that the parcel carries no file descriptors.
     override fun describeContents(): Int {
         return 0
     }

     // Naming the companion CREATOR exposes it as the static field that Parcelable unmarshalling
     // requires.
     companion object CREATOR : Parcelable.Creator<ArtigoCart> {
         override fun createFromParcel(parcel: Parcel): ArtigoCart {
             return ArtigoCart(parcel)
         }

         /**
          * The framework fills this null-initialised array itself.
          */
         override fun newArray(size: Int): Array<ArtigoCart?> {
             return arrayOfNulls(size)
         }
         /**
          * Optional keys default to "", except ZQTYALOC, which defaults to "0". ZFCYDES, ZITM,
          * ZITMDES, ZQTY, ZQTYUN, ZQTYUOM, ZSTU, ZDES and ZSTA are read with getString, which
          * throws JSONException when a key is absent. The bundle argument fills LEITURA, while
          * ZBUN fills BUNDLE, and ZQTYUOM fills the ZUOM property. The destination location is
          * left as "" and the destination quantity as "0".
          */
         fun getFromJson(json1:JSONObject,jsonObject: JSONObject,bundle:String,id:Int): ArtigoCart {
             var bundle_a = ""
             var lote = ""
             var slote = ""
             var larg = ""
             var comp = ""
             var esp = ""
             var armazem=""
             var local=""
             // For example, {"ZQTYALOC":"5"} yields "5", and a record without the key yields "0".
             val ZQTYALOC=if(jsonObject.has("ZQTYALOC"))jsonObject.getString("ZQTYALOC") else "0"
             if(jsonObject.has("ZBUN")) bundle_a=jsonObject.getString("ZBUN")
             if(jsonObject.has("ZLOT")) lote=jsonObject.getString("ZLOT")
             if(jsonObject.has("ZSLO")) slote=jsonObject.getString("ZSLO")
             if(jsonObject.has("ZLAR")) larg=jsonObject.getString("ZLAR")
             if(jsonObject.has("ZCOM")) comp=jsonObject.getString("ZCOM")
             if(jsonObject.has("ZESP")) esp=jsonObject.getString("ZESP")
             // The ZZ-prefixed key wins when both are present: ZZFCY "A1" with ZFCY "B2" gives
             // "A1". If neither key is present, the warehouse stays "". Location follows the same
             // rule with ZZLOC and ZLOC.
             if(jsonObject.has("ZZFCY")){
                 armazem=jsonObject.getString("ZZFCY")
             }else if(jsonObject.has("ZFCY")){
                 armazem=jsonObject.getString("ZFCY")
             }
             if(jsonObject.has("ZZLOC")){
                 local=jsonObject.getString("ZZLOC")
             }else if(jsonObject.has("ZLOC")){
                 local=jsonObject.getString("ZLOC")
             }

             // This log call reads ZITM with getString, so a record without ZITM throws here,
             // before construction starts.
             Log.d("ARTIGO","LOTE : "+lote+" SLOTE: "+slote+" ITEM; "+jsonObject.getString("ZITM")+" ARMAZEM: "+armazem+" Localizacao: "+local )
             return ArtigoCart(
                 id,
                 armazem,
                 jsonObject.getString("ZFCYDES"),
                 jsonObject.getString("ZITM"),
                 jsonObject.getString("ZITMDES"),
                 jsonObject.getString("ZQTY"),
                 jsonObject.getString("ZQTYUN"),
                 jsonObject.getString("ZQTYUOM"),
                 jsonObject.getString("ZSTU"),
                 local,
                 jsonObject.getString("ZDES"),
                 bundle,
                 bundle_a,
                 lote,
                 slote,
                 "",
                 "0",
                 larg,
                 comp,
                 esp,
                 jsonObject.getString("ZSTA"),
                 ZQTYALOC
             )
         }
         /**
          * This factory differs from getFromJson in three ways. BUNDLE falls back to the bundle
          * argument instead of "". ZFCY and ZLOC are required and have no ZZ-prefixed
          * alternatives. The destination quantity copies ZQTY, so ZQTY "12" sets
          * QUANTIDADE_DESTINO to "12".
          */
         fun getFromJson1(json1:JSONObject,jsonObject: JSONObject,bundle:String,id:Int): ArtigoCart {
             var bundle_a =bundle
             var lote = ""
             var slote = ""
             var larg = ""
             var comp = ""
             var esp = ""
             val ZQTYALOC=if(jsonObject.has("ZQTYALOC"))jsonObject.getString("ZQTYALOC") else "0"
             // ZBUN, when present, overrides the bundle argument in BUNDLE only; LEITURA still
             // receives the argument.
             if(jsonObject.has("ZBUN")) bundle_a=jsonObject.getString("ZBUN")
             if(jsonObject.has("ZLOT")) lote=jsonObject.getString("ZLOT")
             if(jsonObject.has("ZSLO")) slote=jsonObject.getString("ZSLO")
             if(jsonObject.has("ZLAR")) larg=jsonObject.getString("ZLAR")
             if(jsonObject.has("ZCOM")) comp=jsonObject.getString("ZCOM")
             if(jsonObject.has("ZESP")) esp=jsonObject.getString("ZESP")

             // The log reads ZFCY and ZLOC directly, so a record missing either throws
             // JSONException at this point.
             Log.d("ARTIGO","LOTE : "+lote+" SLOTE: "+slote+" ITEM; "+jsonObject.getString("ZITM")+" ARMAZEM: "+jsonObject.getString("ZFCY")+" Localizacao: "+jsonObject.getString("ZLOC") )
             return ArtigoCart(
                 id,
                 jsonObject.getString("ZFCY"),
                 jsonObject.getString("ZFCYDES"),
                 jsonObject.getString("ZITM"),
                 jsonObject.getString("ZITMDES"),
                 jsonObject.getString("ZQTY"),
                 jsonObject.getString("ZQTYUN"),
                 jsonObject.getString("ZQTYUOM"),
                 jsonObject.getString("ZSTU"),
                 jsonObject.getString("ZLOC"),
                 jsonObject.getString("ZDES"),
                 bundle,
                 bundle_a,
                 lote,
                 slote,
                 "",
                 jsonObject.getString("ZQTY"),
                 larg,
                 comp,
                 esp,
                 jsonObject.getString("ZSTA"),
                 ZQTYALOC
             )
         }
     }


 }
