package com.ralnoto.cryptx.screens.fileencryption

// Default content type of lazy list items: none
object NullContentType : (Any?) -> Nothing? {
    /**
     * Every item gets the same null type, whatever is passed in.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
