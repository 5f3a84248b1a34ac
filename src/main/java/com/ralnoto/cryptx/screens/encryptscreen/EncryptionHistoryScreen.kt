/*
 * Lists saved encryptions from viewModel.history, and defines CipherHistoryFrame, which both text
 * history screens share. The list is refreshed when the screen enters composition. Key,
 * content-type and row objects are built over the same history list and handed to the LazyColumn's
 * items call. Opening a row loads it into the view model before navigating. Deleting runs in the
 * screen's coroutine scope and shows a toast afterwards.
 */
package com.ralnoto.cryptx.screens.encryptscreen

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.LocalNavController
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.Header
import com.ralnoto.cryptx.database.encryption.EncryptionHistory
import com.ralnoto.cryptx.screens.EncryptionHistoryItemContent
import com.ralnoto.cryptx.screens.EncryptionHistoryItemContentTypeLookup
import com.ralnoto.cryptx.screens.EncryptionHistoryItemKeyLookup
import com.ralnoto.cryptx.screens.EncryptionHistoryNullContentType
import com.ralnoto.cryptx.viewmodel.encryption.EncryptionViewModel
import kotlinx.coroutines.launch

/**
 * Saved encryptions, newest first. A click opens the row on the encrypt screen, edit opens it so
 * that Save updates it, delete removes it.
 */
@Composable
fun EncryptionHistoryScreen(viewModel: EncryptionViewModel, windowSizeClass: WindowSizeClass) {
    val context = LocalContext.current
    val navController = LocalNavController.current
    val scope = rememberCoroutineScope()
    // The list is read from state, so a refresh or a delete that replaces it recomposes the
    // screen. The lookups below are rebuilt over the new list, so they always match count.
    val history = viewModel.history.value

    // The Unit key runs the refresh once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refreshHistory() }

    // The encrypt screen below this one is replaced, so back leaves the loaded row's screen.
    val openInEncryptScreen: (EncryptionHistory, Boolean) -> Unit = { item, forUpdate ->
        viewModel.loadHistory(item, forUpdate)
        navController.navigate("encrypt") { popUpTo("encrypt") { inclusive = true } }
    }

    // The list's lambdas are the item classes Compose generates for items(list, key).
    val rowKey = EncryptionHistoryItemKeyLookup({ (it as EncryptionHistory).id }, history)
    // it?.let gives null for a null element, and the null content type also gives null for any
    // other element. Every row therefore shares one content type, and composed rows can be reused
    // between items.
    val rowType = EncryptionHistoryItemContentTypeLookup({ it?.let(EncryptionHistoryNullContentType) }, history)
    // Editing and deleting are both switched on here. The row object only casts each element and
    // forwards these callbacks.
    val row = EncryptionHistoryItemContent(
        items = history,
        cyberpunkGreen = Color(0xFF00FFAA),
        onItemClick = { openInEncryptScreen(it, false) },
        onEditClick = { openInEncryptScreen(it, true) },
        onDeleteClick = { item ->
            scope.launch {
                // The toast shows only after the delete call returns. If that call throws, the
                // coroutine fails and no toast appears.
                viewModel.deleteEncryptionHistory(item)
                Toast.makeText(context, context.getString(R.string.history_deleted), Toast.LENGTH_SHORT).show()
            }
        },
        enableEditing = true,
        enableDeleting = true,
        windowSizeClass = windowSizeClass
    )

    // isEmpty picks the frame's branch. With no rows, the item block below is never run.
    CipherHistoryFrame(R.string.encryption_history_header, R.string.no_encrypted_history_found, history.isEmpty(), windowSizeClass) {
        // Keys come from row ids and must be non-null, or checkNotNull throws. Compose also
        // rejects duplicate keys in one list, so ids must be unique.
        items(
            count = history.size,
            key = { index -> checkNotNull(rowKey(index)) },
            contentType = rowType
        ) { index ->
            row(this, index)
        }
    }
}

/**
 * The frame of both text history screens: the header over the rows, or over emptyTextId when
 * there are none.
 */
@Composable
fun CipherHistoryFrame(
    @StringRes headerId: Int,
    @StringRes emptyTextId: Int,
    isEmpty: Boolean,
    windowSizeClass: WindowSizeClass,
    rows: LazyListScope.() -> Unit
) {
    // A compact width gets narrower side padding (12 dp against 24) and tighter spacing between
    // rows (4 dp against 8).
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact

    Column(modifier = Modifier.fillMaxSize()) {
        // The header stays fixed above the gradient area and does not scroll with the rows.
        Header(headerId, windowSizeClass)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f),
                            MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.01f)
                        )
                    )
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With no rows, only the centred message is drawn and no LazyColumn exists, so the
            // rows lambda is never called.
            if (isEmpty) {
                Text(
                    text = stringResource(emptyTextId),
                    modifier = Modifier.padding(32.dp),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = Color(0xFF00FFAA).copy(alpha = 0.7f),
                        fontFamily = FontFamily.Monospace
                    )
                )
            } else {
                // The caller's rows block runs in this LazyListScope and declares the items. This
                // frame supplies only padding, spacing and size.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = if (isCompact) 12.dp else 24.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(if (isCompact) 4.dp else 8.dp),
                    content = rows
                )
            }
        }
    }
}
