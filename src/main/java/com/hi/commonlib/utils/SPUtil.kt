/*
 * Wraps a single SharedPreferences file in a process-wide object: init opens the file and creates
 * one shared Editor, and every read and write goes through those two fields. Every getter and
 * writer dereferences them with !!, so any call made before init throws a NullPointerException.
 * Each put method stages one value on the shared editor and commits it synchronously, returning
 * the object so writes can be chained. Arbitrary objects are stored by Java-serializing them,
 * Base64-encoding the bytes and saving the result as a string, which getObject reverses.
 */
package com.hi.commonlib.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.StreamCorruptedException
import java.lang.ref.WeakReference

import kotlin.text.Charsets

/**
 * Description : 包含了string, boolean, int, float, long, 甚至是set<String>
 */
object SPUtil {
    private var mContext: WeakReference<Context>? = null//设置弱引用，不妨碍垃圾回收
    /**
     * Set only by init, and every getter and exists read through it.
     */
    private var prefs: SharedPreferences? = null
    /**
     * One editor is reused by every write, so edits accumulate on it and a value staged here is
     * written by whichever commit runs next.
     */
    private var editor: SharedPreferences.Editor? = null

    fun getBoolean(key: String, defaultVal: Boolean): Boolean {
        return prefs!!.getBoolean(key, defaultVal)
    }

    fun getBoolean(key: String): Boolean {
        return prefs!!.getBoolean(key, false)
    }

    fun getString(key: String, defaultVal: String): String? {
        return prefs!!.getString(key, defaultVal)
    }

    fun getString(key: String): String? {
        return prefs!!.getString(key, null)
    }

    fun getInt(key: String, defaultVal: Int): Int {
        return prefs!!.getInt(key, defaultVal)
    }

    fun getInt(key: String): Int {
        return prefs!!.getInt(key, 0)
    }

    fun getFloat(key: String, defaultVal: Float): Float {
        return prefs!!.getFloat(key, defaultVal)
    }

    fun getFloat(key: String): Float {
        return prefs!!.getFloat(key, 0f)
    }

    fun getLong(key: String, defaultVal: Long): Long {
        return prefs!!.getLong(key, defaultVal)
    }

    fun getLong(key: String): Long {
        return prefs!!.getLong(key, 0)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun getStringSet(key: String, defaultVal: Set<String>): Set<String>? {
        return prefs!!.getStringSet(key, defaultVal)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun getStringSet(key: String): Set<String>? {
        return prefs!!.getStringSet(key, null)
    }

    fun exists(key: String): Boolean {
        return prefs!!.contains(key)
    }

    /**
     * commit writes to disk synchronously, and its boolean result is discarded, so the caller
     * never learns whether the write succeeded.
     */
    fun putString(key: String, value: String): SPUtil {
        editor!!.putString(key, value)
        editor!!.commit()
        return this
    }

    fun putInt(key: String, value: Int): SPUtil {
        editor!!.putInt(key, value)
        editor!!.commit()
        return this
    }

    fun putFloat(key: String, value: Float): SPUtil {
        editor!!.putFloat(key, value)
        editor!!.commit()
        return this
    }

    fun putLong(key: String, value: Long): SPUtil {
        editor!!.putLong(key, value)
        editor!!.commit()
        return this
    }

    fun putBoolean(key: String, value: Boolean): SPUtil {
        editor!!.putBoolean(key, value)
        editor!!.commit()
        return this
    }

    /**
     * Commits any edits pending on the shared editor; each put and remove method already commits
     * right after staging its change.
     */
    fun commit() {
        editor!!.commit()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun putStringSet(key: String, value: Set<String>): SPUtil {
        editor!!.putStringSet(key, value)
        editor!!.commit()
        return this
    }

    /**
     * value must implement java.io.Serializable, otherwise writeObject throws an IOException that
     * is only printed and nothing is stored under the key.
     */
    fun putObject(key: String, value: Any) {
        val bo = ByteArrayOutputStream()
        var oo: ObjectOutputStream? = null
        try {
            oo = ObjectOutputStream(bo)
            oo.writeObject(value)
            // The bytes are encoded with Base64.DEFAULT, and getObject decodes with the same flag,
            // so the stored string round-trips to the same bytes.
            val objectVal = String(
                Base64.encode(bo.toByteArray(), Base64.DEFAULT),
                Charsets.UTF_8
            )
            editor!!.putString(key, objectVal)
            editor!!.commit()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally
        /** 关闭流  */ {
            try {
                bo.close()
                if (oo != null) {
                    oo.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * clazz is never consulted; the cast to T is unchecked, so a stored object of another type
     * only fails with a ClassCastException where the caller uses the result.
     */
    fun <T> getObject(key: String, clazz: Class<T>): T? {
        // A missing key skips decoding entirely and falls through to return null.
        if (prefs!!.contains(key)) {
            val objectVal = prefs!!.getString(key, null)
            val buffer = Base64.decode(objectVal, Base64.DEFAULT)
            val bi = ByteArrayInputStream(buffer)
            var oi: ObjectInputStream? = null
            try {
                oi = ObjectInputStream(bi)
                return oi.readObject() as T
            } catch (e: StreamCorruptedException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } finally
            /** 关闭流  */ {
                try {
                    bi.close()
                    if (oi != null) {
                        oi.close()
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        // Reached both when the key is absent and when decoding or deserialization failed, so a
        // null result does not tell the two cases apart.
        return null
    }

    fun remove(key: String): SPUtil {
        editor!!.remove(key)
        editor!!.commit()
        return this
    }

    /**
     * clear removes every key in this preferences file, including keys written outside this
     * object.
     */
    fun removeAll(): SPUtil {
        editor!!.clear()
        editor!!.commit()
        return this
    }

    /**
     * Must run before any other method; calling it again switches all later reads and writes to
     * the new file and its new editor, and mode is passed unchanged to getSharedPreferences.
     */
    @SuppressLint("CommitPrefEdits")
    fun init(context: Context, prefsname: String, mode: Int) {
        mContext = WeakReference(context)
        prefs = context.getSharedPreferences(prefsname, mode)
        editor = prefs!!.edit()
    }
}
