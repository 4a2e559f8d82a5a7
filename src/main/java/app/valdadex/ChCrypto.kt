/*
 * Exposes AES256 encryption and decryption as static methods for Java callers, passing the message
 * and key straight through, so all key checks, padding and hex conversion happen in AES256.
 */
package app.valdadex

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object ChCrypto {
    /**
     * AES256으로 암호화
     *
     * @param v 암호화할 메시지
     * @param secretKey Key
     * @return 암호화된 메시지
     */
    @JvmStatic
    fun aesEncrypt(v: String, secretKey: String): String {
        // Throws RuntimeException when the key isn't 32 characters, and catches no exceptions
        // here.
        return AES256.encrypt(v, secretKey)
    }

    /**
     * AES256으로 복호화
     *
     * @param v 복호화할 메시지
     * @param secretKey Key
     * @return 복호화된 메시지
     */
    @JvmStatic
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun aesDecrypt(v: String, secretKey: String): String {
        // Expects hex produced by aesEncrypt with the same key, and lets every exception propagate
        // unchanged.
        return AES256.decrypt(v, secretKey)
    }
}
