package com.ralnoto.cryptx.screens.signature

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Key
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.database.encryption.KeyPairHistory
import com.ralnoto.cryptx.screens.KeyPairHistoryItemContent
import com.ralnoto.cryptx.screens.KeyPairHistoryItemContentTypeLookup
import com.ralnoto.cryptx.screens.KeyPairHistoryItemKeyLookup
import com.ralnoto.cryptx.screens.KeyPairHistoryNullContentType
import com.ralnoto.cryptx.screens.PlaceholderInfo

/**
 * List of saved key pairs, newest first as given. A tap on a row retrieves the pair, the edit icon
 * calls onEditClicked and the delete icon onDeleteClicked. An empty list shows a hint
 * instead.
 */
@Composable
fun KeyPairHistoryScreen(
    history: List<KeyPairHistory>,
    onRetrieveClicked: (KeyPairHistory) -> Unit,
    onEditClicked: (KeyPairHistory) -> Unit,
    onDeleteClicked: (KeyPairHistory) -> Unit,
    wsc: WindowSizeClass
) {
    val cyberpunkGreen = Color(0xFF00FFAA)
    val isCompact = wsc.widthSizeClass == WindowWidthSizeClass.Compact

    if (history.isEmpty()) {
        PlaceholderInfo(
            icon = Icons.Outlined.Key,
            title = stringResource(R.string.no_key_pairs_saved),
            hint = stringResource(R.string.generated_key_pairs_will_appear_here),
            wsc = wsc
        )
        return
    }

    // A lazy list key must not be null; each row's key is its primary key.
    val keyOf = KeyPairHistoryItemKeyLookup({ keyPair -> (keyPair as KeyPairHistory).id }, history)

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = if (isCompact) 16.dp else 32.dp),
        verticalArrangement = Arrangement.spacedBy(if (isCompact) 4.dp else 8.dp)
    ) {
        // Keys by id let a deleted pair take only its own row with it. Every row shares the null
        // content type of KeyPairHistoryNullContentType.
        items(
            count = history.size,
            key = { index -> keyOf(index)!! },
            contentType = KeyPairHistoryItemContentTypeLookup({ keyPair -> keyPair?.let(KeyPairHistoryNullContentType) }, history),
            itemContent = { index ->
                KeyPairHistoryItemContent(
                    history,
                    cyberpunkGreen,
                    onRetrieveClicked,
                    onEditClicked,
                    onDeleteClicked,
                    wsc,
                    // The history screen gives edit no action, so its icon stays disabled.
                    false,
                    true
                )(this, index)
            }
        )
    }
}
