/*
 * Guesses which hash algorithms a pasted string could come from and shows the candidates.
 * identifyHash trims the input and checks the prefix table first, returning the single name of the
 * first prefix that matches. Only when no prefix matches does it require an all-hex string and
 * look up its length in hexLengths. The screen keeps the raw input in saveable state, shows a
 * placeholder while it is blank, and otherwise reruns identifyHash on each recomposition to list
 * the results or an error line.
 */
package com.ralnoto.cryptx.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Fingerprint
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkInputBox
import com.ralnoto.cryptx.components.ToolScreen

// Prefixed (modular crypt) formats, checked before the hex lengths.
private val hashPrefixes = listOf(
    "\$2a\$" to "bcrypt", "\$2b\$" to "bcrypt", "\$2y\$" to "bcrypt",
    "\$argon2id\$" to "Argon2id", "\$argon2i\$" to "Argon2i", "\$argon2d\$" to "Argon2d",
    "\$1\$" to "MD5-crypt", "\$5\$" to "SHA-256-crypt", "\$6\$" to "SHA-512-crypt"
)

// Plain hex digests can only be told apart by their length, so each length lists every candidate.
private val hexLengths = mapOf(
    32 to listOf("MD5", "NTLM", "MD4"),
    40 to listOf("SHA-1", "RIPEMD-160"),
    56 to listOf("SHA-224", "SHA3-224"),
    64 to listOf("SHA-256", "SHA3-256"),
    96 to listOf("SHA-384", "SHA3-384"),
    128 to listOf("SHA-512", "SHA3-512", "Whirlpool")
)

/**
 * matches() must cover the whole string, so one non-hex character anywhere rejects the value, and
 * the + makes an empty string fail as well. Upper and lower case digits are both accepted.
 */
private val hexRegex = Regex("[0-9a-fA-F]+")

/**
 * Lists the algorithms whose output has the form of [hash]. Surrounding whitespace from a paste
 * is ignored; anything that fits no known form gives an empty list.
 */
fun identifyHash(hash: String): List<String> {
    // Trimming comes before the prefix check, so a paste such as " $2b$10$..." with a leading
    // space is still reported as bcrypt.
    val value = hash.trim()
    // Only the prefix is compared and the rest of the string is never validated, so "$1$" followed
    // by anything reports MD5-crypt. At most one name is returned on this path, and a prefixed
    // value never reaches the hex check.
    hashPrefixes.firstOrNull { value.startsWith(it.first) }?.let { return listOf(it.second) }
    // '$' is not a hex digit, so a dollar-prefixed form missing from hashPrefixes ends here with
    // an empty list.
    if (!hexRegex.matches(value)) return emptyList()
    // The trimmed length picks the candidates. For example, 40 hex characters give SHA-1 and
    // RIPEMD-160, while 33 has no entry and orEmpty turns the null into an empty list.
    return hexLengths[value.length].orEmpty()
}

/**
 * Hash detector screen: paste a hash and read the algorithms its form fits.
 */
@Composable
fun HashDetectorScreen(windowSizeClass: WindowSizeClass) {
    // rememberSaveable keeps the pasted text across configuration changes such as rotation. The
    // field starts empty, which shows the placeholder.
    var input by rememberSaveable { mutableStateOf("") }
    val neonGreen = Color(0xFF00FFAA)
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact

    ToolScreen(R.string.hash_detector_header, windowSizeClass) {
        CyberpunkInputBox(
            inputText = input,
            onInputChange = { input = it },
            labelId = R.string.paste_hash_here_to_identify,
            modifier = Modifier.fillMaxWidth()
        )

        // isBlank treats whitespace-only input as empty, so a few spaces show the placeholder
        // rather than the "unable to identify" message.
        if (input.isBlank()) {
            PlaceholderInfo(
                icon = Icons.Outlined.Fingerprint,
                title = stringResource(R.string.enter_a_hash_to_identify_its_algorithm),
                hint = stringResource(R.string.supports_md5_sha_1_sha_256_bcrypt_argon2_and_more),
                wsc = windowSizeClass
            )
        } else {
            // The result is not remembered, so it is recomputed on every recomposition, which
            // means on each keystroke.
            val algorithms = identifyHash(input)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, neonGreen.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = stringResource(R.string.possible_algorithms),
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                        fontFamily = FontFamily.Monospace
                    )
                )
                // At most one of the two blocks below draws anything. An empty list shows only the
                // error line, and forEach then has nothing to draw.
                if (algorithms.isEmpty()) {
                    Text(
                        text = stringResource(R.string.unable_to_identify_hash_type),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            color = MaterialTheme.colorScheme.error,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                }
                algorithms.forEach { algorithm ->
                    Text(
                        text = algorithm,
                        style = MaterialTheme.typography.bodyLarge.copy(
                            color = neonGreen,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                }
            }
        }
    }
}
