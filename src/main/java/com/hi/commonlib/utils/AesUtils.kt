package com.hi.commonlib.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128 (ECB, PKCS5 padding) over Base64 text, keyed by the UTF-8 bytes of a 16-character key.
 */
object AesUtils {

    fun decrypt(cipherText: String?, key: String): String? {
        // A null text gives null. A key that is not 16, 24 or 32 UTF-8 bytes makes init throw, and
        // a wrong key or corrupt text makes doFinal throw.
        if (cipherText == null) return null
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
