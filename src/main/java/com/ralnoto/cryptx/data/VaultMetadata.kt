package com.ralnoto.cryptx.data

import org.json.JSONObject

/**
 * Plain description of one vault entry. It is only ever stored encrypted (see VaultMetadataManager);
 * folders are entries with mimeType "folder" and size 0.
 */
data class VaultMetadata(
    val fileName: String,
    val folderName: String,
    val mimeType: String?,
    val size: Long,
    val timestamp: Long
) {
    fun toJson(): String = JSONObject().apply {
        put("fileName", fileName)
        put("folderName", folderName)
        // JSONObject.NULL keeps the key, so a missing type reads back as null rather than "null"
        put("mimeType", mimeType ?: JSONObject.NULL)
        put("size", size)
        put("timestamp", timestamp)
    }.toString()

    companion object {
        fun fromJson(json: String): VaultMetadata {
            val o = JSONObject(json)
            return VaultMetadata(
                fileName = o.getString("fileName"),
                folderName = o.optString("folderName", ""),
                mimeType = if (o.isNull("mimeType")) null else o.getString("mimeType"),
                size = o.getLong("size"),
                timestamp = o.getLong("timestamp")
            )
        }
    }
}
