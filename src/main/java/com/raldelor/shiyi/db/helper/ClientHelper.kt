/*
 * Stores lists of ClientListBean.OneConnectionsBean in ClientEntity rows by Java-serializing them
 * and keeping the Base64 text in one of two string fields, chosen by isAll. add and update write
 * the data, queryById reads it back, and clear deletes every row. By default each call uses the
 * single row whose id is CLIENT_ID. Each method works through clientEntityDao, taken from the
 * session DaoHelper opens, and does nothing or returns null when that DAO is null.
 */
package com.raldelor.shiyi.db.helper

import android.util.Base64

import com.raldelor.shiyi.bean.client.ClientListBean
import com.raldelor.shiyi.db.entity.ClientEntity
import com.raldelor.shiyi.db.gen.ClientEntityDao
import com.raldelor.shiyi.db.gen.DaoSession

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object ClientHelper {
    /**
     * Default row id, so callers that omit an id all share one row.
     */
    private const val CLIENT_ID = 999L
    var daoSession: DaoSession? = DaoHelper.daoSession
    var clientEntityDao: ClientEntityDao? = null

    init {
        // Runs on first use of ClientHelper, after DaoHelper has built its session; a null session
        // leaves the DAO null.
        clientEntityDao = daoSession?.clientEntityDao
    }

    /**
     * Builds a fresh entity holding only the chosen field and insert-or-replaces it, so the column
     * not picked by isAll is not carried over from a stored row; update keeps it. Errors are
     * printed, not thrown.
     */
    fun add(
            bean: MutableList<ClientListBean.OneConnectionsBean>,
            clientId: Long = CLIENT_ID,
            isAll: Boolean = true
    ) {
        try {
            ByteArrayOutputStream().use { byteArrayOutputStream ->
                ObjectOutputStream(byteArrayOutputStream).use { objectOutputSteam ->
                    objectOutputSteam.writeObject(bean)
                    val byte = byteArrayOutputStream.toByteArray()
                    val encode = Base64.encode(byte, Base64.DEFAULT)
                    val encodeStr = encode.toString(Charsets.UTF_8)
                    val clientEntity = ClientEntity().apply {
                        this.id = clientId
                        if (isAll) {
                            this.jsonAllStr = encodeStr
                        } else {
                            this.jsonImportantStr = encodeStr
                        }
                    }
                    clientEntityDao?.insertOrReplace(clientEntity)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun queryById(
            id: Long = CLIENT_ID,
            isAll: Boolean = true
    ): MutableList<ClientListBean.OneConnectionsBean>? {
        // Returns null for a missing row, a blank chosen field or a failed deserialization;
        // Base64.decode sits outside the try, so malformed Base64 throws to the caller.
        return clientEntityDao?.load(id)?.let {
            val jsonStr = if (isAll) it.jsonAllStr else it.jsonImportantStr
            if (jsonStr.isNullOrBlank()) {
                return null
            }
            val decode = Base64.decode(jsonStr.toByteArray(), Base64.DEFAULT)
            try {
                ByteArrayInputStream(decode).use { bytearrayInputStream ->
                    ObjectInputStream(bytearrayInputStream).use { objectInputStream ->
                        return@let objectInputStream.readObject() as MutableList<ClientListBean.OneConnectionsBean>
                    }
                }
            } catch (e: Exception) {
                return null
            }
        }
    }

    fun update(
            bean: MutableList<ClientListBean.OneConnectionsBean>,
            clientId: Long = CLIENT_ID,
            isAll: Boolean = true
    ) {
        // Edits the loaded row in place so the other field survives; with no row at clientId it
        // falls back to add.
        clientEntityDao?.load(clientId)?.run {
            try {
                ByteArrayOutputStream().use { byteArrayOutputStream ->
                    ObjectOutputStream(byteArrayOutputStream).use { objectOutputSteam ->
                        objectOutputSteam.writeObject(bean)
                        val byte = byteArrayOutputStream.toByteArray()
                        val encode = Base64.encode(byte, Base64.DEFAULT)
                        val encodeStr = encode.toString(Charsets.UTF_8)
                        if (isAll) {
                            this.jsonAllStr = encodeStr
                        } else {
                            this.jsonImportantStr = encodeStr
                        }
                        clientEntityDao?.update(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } ?: run {
            ClientHelper.add(bean, clientId, isAll)
        }
    }

    fun clear() {
        clientEntityDao?.deleteAll()
    }
}
