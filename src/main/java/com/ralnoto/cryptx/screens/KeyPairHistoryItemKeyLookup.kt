/*
 * Turns a list index into an item key by calling key on items[index].
 */
package com.ralnoto.cryptx.screens

class KeyPairHistoryItemKeyLookup(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
