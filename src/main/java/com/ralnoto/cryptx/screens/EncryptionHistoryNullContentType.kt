/*
 * Gives every item a null content type, whatever the argument.
 */
package com.ralnoto.cryptx.screens

object EncryptionHistoryNullContentType : Function1<Any, Nothing?> {
    override fun invoke(encryption: Any): Nothing? {
        return null
    }
}
