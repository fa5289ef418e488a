/*
 * Holds one supplier-order line as a Parcelable data class. getFromJson builds it from an org.json
 * object, the Parcel constructor and writeToParcel carry it between Android components, and toJson
 * or toJsonLotes turn it back into a Gson JsonObject. qttusada and saldada are mutable and set
 * after creation, and they are what the outgoing JSON carries. The parcel read order must match
 * the write order field by field.
 */
package pt.zennenix.balbinofaustino.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import org.json.JSONObject

data class LinhaEncomendaFornecedor(
    val documento: String,
    val serie: String,
    val ndoc: String,
    val ref: String,
    val codigo: String,
    val design: String,
    val unidade: String,
    val qtt: Double,
    val usalote: Int,
    val inactivo: Int,
    var qttusada: Double = 0.0,
    val nomeFornecedor: String,
    val armazem: Int,
    val armazemDoc: Int,
    val stamplinha: String,
    val fornecedor: String,
    var saldada: Int,
    var desc1: String,
    var desc2: String,
    var desc3: String,
    var comp: String,
    var larg: String,
    var esp: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<LinhaEncomendaFornecedor> {
        override fun createFromParcel(parcel: Parcel): LinhaEncomendaFornecedor {
            return LinhaEncomendaFornecedor(parcel)
        }

        override fun newArray(size: Int): Array<LinhaEncomendaFornecedor?> {
            return arrayOfNulls(size)
        }

        /**
         * Fills documento, serie and ndoc all with doc, and both ref and codigo with ITMREF.
         * usalote is fixed at 1, inactivo at 0, qttusada at 0.0 and saldada at 0. Each get call
         * throws JSONException when its key is absent or cannot be converted to the requested
         * type.
         */
        fun getFromJson(jsonObject: JSONObject, nomeFornecedor: String, armazemDoc: Int,
                        doc: String, linha: Int, fornecedor: String): LinhaEncomendaFornecedor {
            val cores = ArrayList<Stock>()
            val tamanhos = ArrayList<Stock>()

            CorTamanho("", "", "", "", tamanhos, 0.0, 0.0)

            val orderId = doc
            val orderItem = doc
            val invoiceId = doc
            val sku = jsonObject.getString("ITMREF")
            val item = jsonObject.getString("ITMREF")
            val skuDesc = jsonObject.getString("ITMDES")
            val uom = jsonObject.getString("STU")
            val qty = jsonObject.getDouble("QTYSTU")
            // Read as an int, so a PRHFCY value that is not numeric throws.
            val storeId = jsonObject.getInt("PRHFCY")
            // POPLIN is stored in stamplinha, and both serializers send it back under the same
            // POPLIN key.
            val poline = jsonObject.getString("POPLIN")
            val desc1 = jsonObject.getString("ITMDES1")
            val desc2 = jsonObject.getString("ZITMDES2")
            val desc3 = jsonObject.getString("ZITMDES3")
            val comp = jsonObject.getString("ZMED1")
            val larg = jsonObject.getString("ZMED2")
            val esp = jsonObject.getString("ZMED3")

            return LinhaEncomendaFornecedor(orderId, orderItem, invoiceId, sku, item, skuDesc, uom, qty, 1, 0, 0.0, nomeFornecedor,
                storeId, armazemDoc, poline, fornecedor, 0, desc1, desc2, desc3, comp, larg, esp)
        }
    }

    /**
     * QTYUOM comes from qttusada, the quantity set after creation, not the ordered qtt. LOCTYP and
     * LOC are fixed constants, and BPSLOT and LOT are sent empty.
     */
    fun toJson(): JsonObject {
        val orderJson = JsonObject()
        orderJson.addProperty("POHNUM", documento)
        orderJson.addProperty("POPLIN", stamplinha)
        orderJson.addProperty("QTYUOM", qttusada)
        orderJson.addProperty("UOM", unidade)
        orderJson.addProperty("LOCTYP", "CAISR")
        orderJson.addProperty("LOC", "CAISREC")
        orderJson.addProperty("BPSLOT", "")
        orderJson.addProperty("LOT", "")
        // WSOLDE is written only when saldada is exactly 2. With the default 0 or any other value
        // the key is left out entirely.
        if (this.saldada == 2){
            orderJson.addProperty("WSOLDE", this.saldada)
        }

        return orderJson
    }

    /**
     * Builds the same payload as toJson, except that QTYUOM takes the caller's per-lot quantity
     * instead of qttusada. The lot goes into BPSLOT and qualidade goes into STA. Calling it once
     * per lot, for example with 3.0 and 2.0, yields two objects for the same POPLIN.
     */
    fun toJsonLotes(lote: String, validade: String, quantidadeLote: Double, qualidade: String): JsonObject {
        val orderJson = JsonObject()
        orderJson.addProperty("POHNUM", documento)
        orderJson.addProperty("POPLIN", stamplinha)
        orderJson.addProperty("QTYUOM", quantidadeLote)
        orderJson.addProperty("UOM", unidade)
        orderJson.addProperty("LOCTYP", "CAISR")
        orderJson.addProperty("LOC", "CAISREC")
        orderJson.addProperty("BPSLOT", lote)
        orderJson.addProperty("STA", qualidade)
        orderJson.addProperty("LOT", "")
        if (this.saldada == 2){
            orderJson.addProperty("WSOLDE", this.saldada)
        }
        return orderJson
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Each !! throws
     * NullPointerException if a null string comes back from the parcel. Any new field must be
     * added at the same position in both methods.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documento)
        parcel.writeString(serie)
        parcel.writeString(ndoc)
        parcel.writeString(ref)
        parcel.writeString(codigo)
        parcel.writeString(design)
        parcel.writeString(unidade)
        parcel.writeDouble(qtt)
        parcel.writeInt(usalote)
        parcel.writeInt(inactivo)
        parcel.writeDouble(qttusada)
        parcel.writeString(nomeFornecedor)
        parcel.writeInt(armazem)
        parcel.writeInt(armazemDoc)
        parcel.writeString(stamplinha)
        parcel.writeString(fornecedor)
        parcel.writeInt(saldada)
        parcel.writeString(desc1)
        parcel.writeString(desc2)
        parcel.writeString(desc3)
        parcel.writeString(comp)
        parcel.writeString(larg)
        parcel.writeString(esp)
    }

    /**
     * Returns 0 because the parcel holds only strings, ints and doubles and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
