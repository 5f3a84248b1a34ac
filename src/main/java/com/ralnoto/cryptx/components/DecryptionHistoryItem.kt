/*
 * Maps one DecryptionHistory row onto the shared CipherHistoryCard, with a name, ciphertext and
 * decrypted-output field. Each callback gets the whole row back.
 */
package com.ralnoto.cryptx.components

import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ralnoto.cryptx.database.encryption.DecryptionHistory

/**
 * One saved decryption: algorithm badge, date, name, the ciphertext and the decrypted text
 * (masked when the settings hide plaintext). Drawn by the card EncryptionHistoryItem uses.
 */
@Composable
fun DecryptionHistoryItem(
    decryption: DecryptionHistory,
    cyberpunkGreen: Color,
    onHistoryClick: (DecryptionHistory) -> Unit,
    onEditClick: (DecryptionHistory) -> Unit,
    onDeleteClick: (DecryptionHistory) -> Unit,
    modifier: Modifier = Modifier,
    windowSizeClass: WindowSizeClass
) {
    // Only the decrypted output is marked secret, so the name and ciphertext stay visible when
    // plaintext is hidden. Edit and delete are always enabled here, while the encryption item
    // takes both flags from its caller.
    CipherHistoryCard(
        badge = decryption.transformation,
        timestamp = decryption.timestamp,
        fields = listOf(
            HistoryField("NAME", decryption.name),
            HistoryField("ENCRYPTED INPUT", decryption.encryptedText),
            HistoryField("DECRYPTED OUTPUT", decryption.decryptedOutput, secret = true)
        ),
        accentColor = cyberpunkGreen,
        onClick = { onHistoryClick(decryption) },
        onEdit = { onEditClick(decryption) },
        onDelete = { onDeleteClick(decryption) },
        editEnabled = true,
        deleteEnabled = true,
        modifier = modifier,
        windowSizeClass = windowSizeClass
    )
}
