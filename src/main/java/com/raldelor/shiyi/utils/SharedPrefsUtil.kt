/*
 * Saves and reads values in private SharedPreferences files, with one file for each name argument.
 * The primitive overloads write through a fresh editor and commit synchronously. Lists, maps and
 * other objects are Java-serialized, Base64-encoded and stored as a string under the key, and get
 * reverses that path. The private Context extensions always open the file on the application
 * context in MODE_PRIVATE, so every call with the same name reaches the same store whichever
 * Context is passed.
 */
package com.raldelor.shiyi.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object SharedPrefsUtil {

    /**
     * Each putValue overload commits before returning, so a later getValue with the same name and
     * key sees the new value; commit writes to disk on the calling thread.
     */
    fun putValue(context: Context, name: String, key: String, value: Int) {
        val sp = context.applicationContext.getEditor(name)
        sp.putInt(key, value)
        sp.commit()
    }

    fun putValue(context: Context, name: String, key: String, value: Boolean) {
        val sp = context.applicationContext.getEditor(name)
        sp.putBoolean(key, value)
        sp.commit()
    }

    fun putValue(context: Context, name: String, key: String, value: String) {
        val sp = context.applicationContext.getEditor(name)
        sp.putString(key, value)
        sp.commit()
    }

    fun putValue(context: Context, name: String, key: String, value: Float) {
        val sp = context.applicationContext.getEditor(name)
        sp.putFloat(key, value)
        sp.commit()
    }

    fun putValue(context: Context, name: String, key: String, value: Long) {
        val sp = context.applicationContext.getEditor(name)
        sp.putLong(key, value)
        sp.commit()
    }

    /**
     * Serialization failures, such as a list element whose own fields are not serializable, are
     * printed and swallowed, so the caller gets no sign that nothing was stored.
     */
    fun putList(context: Context, name: String, key: String, value: List<Serializable>) {
        try {
            put(context, name, key, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun <K : Serializable, V : Serializable> putMap(
        context: Context,
        name: String,
        key: String,
        map: Map<K, V>
    ) {
        try {
            put(context, name, key, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Throws(IOException::class)
    fun put(context: Context, name: String, key: String, obj: Any?) {
        val sp = context.applicationContext.getEditor(name)
        // A null obj returns before anything is written, so an earlier value under key stays in
        // place; clearValue is the way to remove it.
        if (obj == null) {
            return
        }
        //创建字节输出流
        val baos = ByteArrayOutputStream()
        //创建字节对象输出流
        val oos = ObjectOutputStream(baos)
        //然后通过writeObject方法将对象写入
        oos.writeObject(obj)
        //使用Base64进行转码,并返回String对象
        val objectVal = String(Base64.encode(baos.toByteArray(), Base64.DEFAULT))
        baos.close()
        oos.close()
        //将转码后的字符串写入xml文件
        sp.putString(key, objectVal)
        sp.commit()
    }

    /**
     * E is not checked: any stored List comes back whatever its element type, and a non-list value
     * throws ClassCastException, which is caught, so the result is null.
     */
    fun <E : Serializable> getList(context: Context, name: String, key: String): List<*>? {
        try {
            return get(context, name, key) as List<*>?
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun <K : Serializable, V : Serializable> getMap(
        context: Context,
        name: String,
        key: String
    ): Map<*, *>? {
        try {
            return get(context, name, key) as Map<*, *>?
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Every exception is caught inside, so neither declared exception reaches callers; any failure
     * gives null.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    operator fun get(context: Context, name: String, key: String): Any? {
        try {
            // A missing key falls back to the default and returns null before any decoding is
            // attempted.
            val wordBase64 = getValue(context, name, key, "")
            if (TextUtils.isEmpty(wordBase64)) {
               return null
            }
            //将base64格式字符串解码成byte数组
            val words = Base64.decode(wordBase64.toByteArray(), Base64.DEFAULT)
            val bais = ByteArrayInputStream(words)
            val ois = ObjectInputStream(bais)
            //调用readObject方法按写入顺序读取对象
            val obj = ois.readObject()
            bais.close()
            ois.close()
            return obj
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getValue(context: Context, name: String, key: String, defValue: Int): Int {
        return context.applicationContext.getSharedPreferences(name).getInt(key, defValue)
    }

    fun getValue(context: Context, name: String, key: String, defValue: Boolean): Boolean {
        return context.applicationContext.getSharedPreferences(name).getBoolean(key, defValue)
    }

    fun getValue(context: Context, name: String, key: String, defValue: String): String {
        return context.applicationContext.getSharedPreferences(name).getString(key, defValue)
    }

    fun getValue(context: Context, name: String, key: String, defValue: Float): Float {
        return context.applicationContext.getSharedPreferences(name).getFloat(key, defValue)
    }

    fun getValue(context: Context, name: String, key: String, defValue: Long): Long {
        return context.applicationContext.getSharedPreferences(name).getLong(key, defValue)
    }

    /**
     * Removes only this key; other keys in the same named file are kept.
     */
    fun clearValue(context: Context, name: String, key: String) {
        val sp = context.applicationContext.getEditor(name)
        sp.remove(key)
        sp.commit()
    }

    fun deletelFile(context: Context, name: String) {
        // Empties every key in the named preference file in one commit.
        context.applicationContext.getEditor(name).clear().commit()
    }

    private fun Context.getEditor(name: String): SharedPreferences.Editor {
        return this.applicationContext.getSharedPreferences(name).edit()
    }

    private fun Context.getSharedPreferences(name: String): SharedPreferences {
        return this.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
