/*
 * Shows saved key pairs, filtered by a search query, and lets the user load one back into the
 * signature tool or delete it. All state lives in the shared SignatureToolViewModel: the input box
 * sends text to updateSearchQuery, and the list shows the view model's filteredHistory. Retrieving
 * a pair writes its mode, name and keys into the view model and then navigates to "signature".
 * Deleting runs in a coroutine that deletes, refreshes the history, re-enters this route as
 * single-top and shows a toast.
 */
package com.ralnoto.cryptx.screens.signature

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkInputBox
import com.ralnoto.cryptx.components.Header
import com.ralnoto.cryptx.database.encryption.KeyPairHistory
import com.ralnoto.cryptx.viewmodel.signature.SignatureToolViewModel
import kotlinx.coroutines.launch

/**
 * Composable that represents the history of keypair generations
 *
 * @param viewModel The [SignatureToolViewModel] containing logic and data access
 * @param windowSizeClass The [WindowSizeClass] responsible for different window sizes
 * @param navController The [NavController] responsible for navigating within the navigation graph
 */
@Composable
fun KeyPairHistoryScreen(
    viewModel: SignatureToolViewModel,
    windowSizeClass: WindowSizeClass,
    navController : NavController
) {
    // Coroutines launched from this scope are cancelled when the screen leaves composition, which
    // can cut a pending delete short.
    val scope = rememberCoroutineScope()
    // Captured during composition so the delete coroutine can show its toast later without a
    // composable context.
    val context = LocalContext.current

    // The history reloads each time this function body runs, not only when the screen first opens.
    viewModel.refreshKeyPairHistory()

    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Header(subtitleId = R.string.key_pair_history_header,
            windowSizeClass = windowSizeClass )

        Column(
            Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(
                            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f),
                            MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.01f)
                        )
                    )
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Both values are read together, so the box and the list show the same query.
            // Filtering happens in the view model, not here.
            val searchQuery: String = viewModel.searchQuery.value
            val filteredHistory: List<KeyPairHistory> = viewModel.filteredHistory.value

            CyberpunkInputBox(
                inputText = searchQuery,
                onInputChange = { newValue ->
                    viewModel.updateSearchQuery(newValue)
                },
                labelId = R.string.search_history_with_name,
                modifier = Modifier.padding(17.dp)
            )

            // The overload receives the filtered list and callbacks. The view model is filled
            // before navigate, so a screen that reads it after navigation sees the retrieved pair.
            // Edit clicks do nothing.
            KeyPairHistoryScreen(
                filteredHistory,
                onRetrieveClicked = { keyPair ->
                    viewModel.setMode(SignatureToolViewModel.MODE_GENERATE)
                    viewModel.updateTitle(keyPair.name)
                    viewModel.setPublicKeyText(keyPair.publicKey)
                    viewModel.setPrivateKeyText(keyPair.privateKey)
                    navController.navigate("signature")
                },
                onEditClicked = {},
                onDeleteClicked = { keyPair ->
                    scope.launch {
                        // The refresh runs after the delete so the list is reloaded without the
                        // removed pair.
                        viewModel.deleteKeyPair(keyPair)
                        viewModel.refreshKeyPairHistory()
                        // Single-top keeps this route's one entry instead of pushing a duplicate
                        // history screen on each deletion.
                        navController.navigate("keypair_history") { launchSingleTop = true }
                        // The toast appears only after the delete, refresh and navigation calls in
                        // this coroutine have returned.
                        Toast.makeText(
                            context,
                            context.getString(R.string.key_pair_deleted),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                },
                wsc = windowSizeClass,
            )
        }
    }
}
