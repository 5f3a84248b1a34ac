package com.ralnoto.cryptx.viewmodel.steganography

import android.graphics.Bitmap
import java.nio.ByteBuffer

/**
 * LSB steganography: one bit in the lowest bit of each pixel's red, green and blue channel, pixels
 * row by row, every byte most significant bit first. The hidden payload is
 * MAGIC | name length (Int) | name (UTF-8) | data length (Int) | data.
 */
object SteganographyCodec {
    private val MAGIC = "CXST".toByteArray(Charsets.US_ASCII)
    private const val INT_SIZE = 4
    private const val OPAQUE = 0xFF shl 24

    /** Bytes a width x height image can carry: three bits per pixel. */
    fun capacity(width: Int, height: Int): Int = (width.toLong() * height * 3 / 8).toInt()

    /** Bytes needed to hide a file: the magic, both length fields, the name and the data. */
    fun payloadSize(fileName: String, dataSize: Int): Int =
        MAGIC.size + 2 * INT_SIZE + fileName.toByteArray(Charsets.UTF_8).size + dataSize

    /**
     * Returns a mutable ARGB_8888 copy of [cover] carrying the file, or null when the file does not
     * fit. The pixels used are made opaque: a premultiplied bitmap would lose the colour bits of
     * translucent ones.
     */
    fun hide(cover: Bitmap, fileName: String, data: ByteArray): Bitmap? {
        val nameBytes = fileName.toByteArray(Charsets.UTF_8)
        val payload = ByteBuffer.allocate(payloadSize(fileName, data.size))
            .put(MAGIC).putInt(nameBytes.size).put(nameBytes).putInt(data.size).put(data)
            .array()
        if (payload.size > capacity(cover.width, cover.height)) return null

        val output = cover.copy(Bitmap.Config.ARGB_8888, true)
        val pixels = IntArray(output.width * output.height)
        output.getPixels(pixels, 0, output.width, 0, 0, output.width, output.height)
        for (bit in 0 until payload.size * 8) {
            val value = (payload[bit / 8].toInt() shr (7 - bit % 8)) and 1
            val shift = channelShift(bit)
            pixels[bit / 3] = (pixels[bit / 3] and (1 shl shift).inv()) or (value shl shift) or OPAQUE
        }
        output.setPixels(pixels, 0, output.width, 0, 0, output.width, output.height)
        return output
    }

    /**
     * Reads a hidden file back as (name, data), or null when the image carries none: a missing
     * magic, or lengths that do not fit the image.
     */
    fun extract(image: Bitmap): Pair<String, ByteArray>? {
        val capacity = capacity(image.width, image.height)
        if (capacity < payloadSize("", 0)) return null
        val pixels = IntArray(image.width * image.height)
        image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)

        fun read(offset: Int, count: Int) = ByteArray(count) { index ->
            var byte = 0
            for (i in 0 until 8) {
                val bit = (offset + index) * 8 + i
                byte = (byte shl 1) or ((pixels[bit / 3] shr channelShift(bit)) and 1)
            }
            byte.toByte()
        }
        fun readInt(offset: Int) = ByteBuffer.wrap(read(offset, INT_SIZE)).int

        if (!read(0, MAGIC.size).contentEquals(MAGIC)) return null
        val nameSize = readInt(MAGIC.size)
        // Longs, so a garbage length cannot overflow past the check.
        if (nameSize < 0 || payloadSize("", 0).toLong() + nameSize > capacity) return null
        val name = String(read(MAGIC.size + INT_SIZE, nameSize), Charsets.UTF_8)
        val dataOffset = MAGIC.size + 2 * INT_SIZE + nameSize
        val dataSize = readInt(dataOffset - INT_SIZE)
        if (dataSize < 0 || dataOffset.toLong() + dataSize > capacity) return null
        return name to read(dataOffset, dataSize)
    }

    // Bit 0 of a pixel goes to red (bits 16..23 of the ARGB int), bit 1 to green, bit 2 to blue.
    private fun channelShift(bit: Int) = 16 - 8 * (bit % 3)
}
