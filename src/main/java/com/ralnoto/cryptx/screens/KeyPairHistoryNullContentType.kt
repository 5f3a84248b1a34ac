/*
 * Gives every item a null content type, whatever the argument.
 */
package com.ralnoto.cryptx.screens

object KeyPairHistoryNullContentType : Function1<Any, Nothing?> {
    override fun invoke(keyPair: Any): Nothing? {
        return null
    }
}
