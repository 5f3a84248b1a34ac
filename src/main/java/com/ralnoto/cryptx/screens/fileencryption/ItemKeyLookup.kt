package com.ralnoto.cryptx.screens.fileencryption

import com.ralnoto.cryptx.viewmodel.fileencryption.VaultFile

// Maps an item index to the key of the item at that position
class ItemKeyLookup(private val key: Function1<VaultFile, Any>, private val items: List<VaultFile>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        // The index must lie in 0 until items.size; the list is read on every call.
        return key.invoke(items[index])
    }
}
