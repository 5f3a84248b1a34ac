/*
 * Turns a lazy-list index into a content type by calling contentType on items[index].
 */
package com.ralnoto.cryptx.screens

class EncryptionHistoryItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
