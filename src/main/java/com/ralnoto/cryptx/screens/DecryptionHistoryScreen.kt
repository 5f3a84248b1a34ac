package com.ralnoto.cryptx.screens

import android.widget.Toast
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.ralnoto.cryptx.LocalNavController
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.database.encryption.DecryptionHistory
import com.ralnoto.cryptx.screens.encryptscreen.CipherHistoryFrame
import com.ralnoto.cryptx.viewmodel.decryption.DecryptionViewModel
import kotlinx.coroutines.launch

/**
 * Saved decryptions, newest first. A click opens the row on the decrypt screen, edit opens it so
 * that Save updates it, delete removes it.
 */
@Composable
fun DecryptionHistoryScreen(viewModel: DecryptionViewModel, windowSizeClass: WindowSizeClass) {
    val context = LocalContext.current
    val navController = LocalNavController.current
    val scope = rememberCoroutineScope()
    val history = viewModel.history.value

    LaunchedEffect(Unit) { viewModel.refreshHistory() }

    // The decrypt screen below this one is replaced, so back leaves the loaded row's screen.
    val openInDecryptScreen: (DecryptionHistory, Boolean) -> Unit = { item, forUpdate ->
        viewModel.loadHistory(item, forUpdate)
        navController.navigate("decrypt") { popUpTo("decrypt") { inclusive = true } }
    }

    // The list's lambdas are the item classes Compose generates for items(list, key).
    val rowKey = DecryptionHistoryItemKeyLookup({ (it as DecryptionHistory).id }, history)
    val rowType = DecryptionHistoryItemContentTypeLookup({ it?.let(DecryptionHistoryNullContentType) }, history)
    val row = DecryptionHistoryItemContent(
        items = history,
        cyberpunkGreen = Color(0xFF00FFAA),
        onItemClick = { openInDecryptScreen(it, false) },
        onEditClick = { openInDecryptScreen(it, true) },
        onDeleteClick = { item ->
            scope.launch {
                viewModel.deleteDecryptionHistory(item)
                Toast.makeText(context, context.getString(R.string.history_deleted), Toast.LENGTH_SHORT).show()
            }
        },
        windowSizeClass = windowSizeClass
    )

    CipherHistoryFrame(R.string.decryption_history_header, R.string.no_decrypted_history_found, history.isEmpty(), windowSizeClass) {
        items(
            count = history.size,
            key = { index -> checkNotNull(rowKey(index)) },
            contentType = rowType
        ) { index ->
            row(this, index)
        }
    }
}
