/*
 * As a Kotlin object, both values are computed once, on first access, and then reused.
 */
package com.pelroVel.bekind.utils

/** Key and vector of the AES link payloads. */
object SecretData {
    val key: ByteArray = AesCrypto.INSTANCE.deriveKey()
    val vector: String = Helper.initializationVector
}
