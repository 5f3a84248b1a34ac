/*
 * Gives every item a null content type, whatever the argument.
 */
package com.ralnoto.cryptx.screens

object DecryptionHistoryNullContentType : Function1<Any, Nothing?> {
    override fun invoke(decryption: Any): Nothing? {
        return null
    }
}
