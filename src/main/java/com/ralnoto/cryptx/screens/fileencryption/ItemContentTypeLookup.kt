package com.ralnoto.cryptx.screens.fileencryption

import com.ralnoto.cryptx.viewmodel.fileencryption.VaultFile

// Maps an item index to the content type of the item at that position
class ItemContentTypeLookup(
    private val contentType: Function1<VaultFile, Any?>,
    private val items: List<VaultFile>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The result may be null, as with NullContentType; the index must lie within items.
        return contentType.invoke(items[index])
    }
}
