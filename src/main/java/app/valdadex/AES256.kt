/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, passing ciphertext around
 * as hex text through Utils. Each public call builds a fresh Cipher via cipher, so no state is
 * shared between calls, and decrypt needs the same 32-character key that encrypt used, because
 * both the key and the IV come from it.
 */
package app.valdadex

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES Crypto
 */
object AES256 {
    // The IV is taken from the first 16 characters of the key
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    private fun cipher(opmode: Int, secretKey: String): Cipher {
        // The check counts characters, not bytes: 32 single-byte characters give a 32-byte AES-256
        // key, while multibyte characters give a longer array that init rejects.
        if (secretKey.length != 32) {
            throw RuntimeException("SecretKey length is not 32 chars")
        }

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val skey = SecretKeySpec(secretKey.toByteArray(), "AES")
        // The first 16 characters give the 16-byte IV that the AES block size requires, so a given
        // key always yields the same IV.
        val strIV = secretKey.substring(0, 16)
        val iv = IvParameterSpec(strIV.toByteArray())
        cipher.init(opmode, skey, iv)
        return cipher
    }

    /**
     * AES256으로 암호화
     *
     * @param str message
     * @param secretKey secret key
     * @return encrypted message
     * @throws Exception
     */
    fun encrypt(str: String, secretKey: String): String {
        val cipher = cipher(Cipher.ENCRYPT_MODE, secretKey)
        // PKCS5 padding rounds the output up to whole 16-byte blocks, so a 5-byte message becomes
        // 16 bytes and a 16-byte message becomes 32.
        return Utils.byteToHex(cipher.doFinal(str.toByteArray()))
    }

    /**
     * AES256으로 복호화
     *
     * @param str encrypted message
     * @param secretKey secret key
     * @return decrypted message
     * @throws Exception
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(str: String, secretKey: String): String {
        val byteStr = Utils.hexToByte(str)
        val cipher = cipher(Cipher.DECRYPT_MODE, secretKey)
        // A wrong key usually fails here with BadPaddingException, and input whose byte count
        // isn't a multiple of 16 raises IllegalBlockSizeException.
        return String(cipher.doFinal(byteStr))
    }
}
