package codes.draeger.replayguard.core

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/GCM/NoPadding keyed with the secret's UTF-8 bytes (16, 24 or 32 of them).
 * Returns Base64 of a fresh random 12-byte IV, so that equal data never repeats a nonce,
 * followed by the ciphertext and its tag.
 */
class AesSecurityStrategy : SecurityStrategy {

    private val random = SecureRandom()

    override fun encrypt(data: String, secretKey: String): String {
        val iv = ByteArray(12).also(random::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(secretKey.toByteArray(), "AES"), GCMParameterSpec(128, iv))
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(data.toByteArray()))
    }
}
