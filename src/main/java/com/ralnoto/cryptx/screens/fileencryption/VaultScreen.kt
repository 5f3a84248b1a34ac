/*
 * Vault browser that reads the current folder, its entries and a one-shot message from
 * VaultViewModel and sends each user action back to it. Files come in through the system content
 * picker and go to addFile. Row content comes from VaultFileItemContent, given the list, the view
 * model, the folder and onFileClick. That handler runs readFile in a coroutine and keeps the
 * decrypted bytes in local state, which a dialog shows as text or as a byte count. The new-folder
 * dialog and the viewer are driven by local remembered state, while the folder path, list and
 * message live in the view model.
 */
package com.ralnoto.cryptx.screens.fileencryption

import android.app.Application
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.UploadFile
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkButton
import com.ralnoto.cryptx.components.CyberpunkInputBox
import com.ralnoto.cryptx.components.Header
import com.ralnoto.cryptx.viewmodel.fileencryption.VaultFile
import com.ralnoto.cryptx.viewmodel.fileencryption.VaultViewModel
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import kotlinx.coroutines.launch

/**
 * Encrypted file vault: browse folders, add files from the system picker, open, download and
 * delete entries.
 */
@Composable
fun VaultScreen(windowSizeClass: WindowSizeClass) {
    val context = LocalContext.current
    val application = context.applicationContext as Application
    // The factory runs only when no VaultViewModel is stored yet for this owner, so the view model
    // and its folder state outlive recomposition and configuration changes.
    val viewModel = viewModel { VaultViewModel(application) }
    val cyberGreen = Color(0xFF00FFAA)
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    val scope = rememberCoroutineScope()

    val currentFolder = viewModel.currentFolder
    val items = viewModel.files.value
    val message = viewModel.message.value

    // This is local dialog state. The name field is reset to empty each time the dialog is opened
    // from the New Folder button.
    var showNewFolder by remember { mutableStateOf(false) }
    var folderName by remember { mutableStateOf("") }
    // The file being shown and its decrypted bytes
    var opened by remember { mutableStateOf<Pair<VaultFile, ByteArray>?>(null) }

    // GetContent hands back null when the picker is closed without a choice, and that case is
    // ignored. Any picked URI goes straight to addFile.
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { viewModel.addFile(it) }
    }

    // Remembered so each row's remembered click action survives recomposition
    val onFileClick: (VaultFile) -> Unit = remember(viewModel) {
        { file ->
            scope.launch {
                // A null result from readFile leaves the viewer closed. Otherwise the entry and
                // its bytes open the dialog at the bottom of this screen.
                viewModel.readFile(file)?.let { opened = file to it }
            }
        }
    }
    // The content is rebuilt only when the list, view model, folder or click handler changes, so
    // rows get the same content function while none of these do.
    val itemContent = remember(items, viewModel, currentFolder, onFileClick) {
        VaultFileItemContent(items, cyberGreen, viewModel, currentFolder, onFileClick)
    }

    // The effect is keyed on the message, so it reruns only when the value changes. A null value
    // is skipped, and clearMessage is called right after the toast is shown.
    LaunchedEffect(message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            viewModel.clearMessage()
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Header(R.string.file_encryption_vault, windowSizeClass)
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The folder path is shown after a leading slash. The root, an empty path, reads "/",
            // and a path "docs/x" reads "/docs/x".
            Text(
                "/" + currentFolder.value,
                style = MaterialTheme.typography.titleMedium.copy(
                    color = cyberGreen,
                    fontFamily = FontFamily.Monospace
                )
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                CyberpunkButton(
                    onClick = { pickFile.launch("*/*") },
                    icon = Icons.Default.UploadFile,
                    text = "Add File",
                    selected = isCompact
                )
                // Clearing the last typed name before showing the dialog makes it open empty.
                CyberpunkButton(
                    onClick = {
                        folderName = ""
                        showNewFolder = true
                    },
                    icon = Icons.Default.CreateNewFolder,
                    text = "New Folder",
                    selected = isCompact
                )
                // At the root there is nothing above
                if (currentFolder.value.isNotEmpty()) {
                    CyberpunkButton(
                        onClick = { viewModel.goUp() },
                        icon = Icons.Default.ArrowUpward,
                        text = "Up",
                        selected = isCompact
                    )
                }
            }
            if (items.isEmpty()) {
                Text(
                    "Empty folder",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = cyberGreen.copy(alpha = 0.6f),
                        fontFamily = FontFamily.Monospace
                    )
                )
            }
            // weight(1f) gives the list the height left under the header, path and buttons, so the
            // list scrolls within it.
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // Row keys come from each entry's name through the selector given to the key
                // lookup. Remembered row state therefore follows the entry rather than its
                // position when entries around it change.
                items(
                    items.size,
                    key = ItemKeyLookup({ it.name }, items),
                    contentType = ItemContentTypeLookup(NullContentType, items),
                    itemContent = { index -> itemContent(this, index) }
                )
            }
        }
    }

    // Create hides the dialog before calling createFolder with the name as typed. The button stays
    // disabled while the name is empty or only whitespace, so a blank folder name never reaches
    // the view model from here.
    if (showNewFolder) {
        AlertDialog(
            onDismissRequest = { showNewFolder = false },
            containerColor = Color.Black,
            title = {
                Text("New Folder", color = cyberGreen, fontFamily = FontFamily.Monospace)
            },
            text = {
                CyberpunkInputBox(
                    inputText = folderName,
                    onInputChange = { folderName = it },
                    labelId = R.string.folder_name,
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showNewFolder = false
                        viewModel.createFolder(folderName)
                    },
                    enabled = folderName.isNotBlank()
                ) {
                    Text("Create", color = cyberGreen, fontFamily = FontFamily.Monospace)
                }
            },
            dismissButton = {
                TextButton(onClick = { showNewFolder = false }) {
                    Text(stringResource(R.string.cancel), color = cyberGreen, fontFamily = FontFamily.Monospace)
                }
            }
        )
    }

    // The viewer is open exactly while opened is non-null. Close and a tap outside both set it
    // back to null, which also drops the decrypted bytes held in this state. Bytes that decodeText
    // rejects are shown by size instead, e.g. three bytes holding a NUL read "binary, 3 bytes".
    // Long text scrolls inside a height of at most 400 dp.
    opened?.let { (file, bytes) ->
        AlertDialog(
            onDismissRequest = { opened = null },
            containerColor = Color.Black,
            title = {
                Text(file.name, color = cyberGreen, fontFamily = FontFamily.Monospace)
            },
            text = {
                Text(
                    decodeText(bytes) ?: "binary, ${bytes.size} bytes",
                    color = cyberGreen,
                    fontFamily = FontFamily.Monospace,
                    modifier = Modifier
                        .heightIn(max = 400.dp)
                        .verticalScroll(rememberScrollState())
                )
            },
            confirmButton = {
                TextButton(onClick = { opened = null }) {
                    Text("Close", color = cyberGreen, fontFamily = FontFamily.Monospace)
                }
            }
        )
    }
}

/**
 * Confirmation shown before a row's delete runs. Folders go with everything inside them.
 */
@Composable
internal fun VaultDeleteDialog(file: VaultFile, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // This is the same folder test as in VaultFileRow. It only picks the warning text; both cases
    // use the same onConfirm.
    val isFolder = file.mimeType == "folder"
    // onDismiss serves both a tap outside and the cancel button, so either one closes the dialog
    // without deleting.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = Color.Black,
        icon = ComposableSingletonsVaultScreen.deleteIcon,
        title = {
            Text("Delete ${file.name}?", color = Color(0xFF00FFAA), fontFamily = FontFamily.Monospace)
        },
        text = {
            Text(
                if (isFolder) "The folder and every file in it will be removed from the vault."
                else "The encrypted file will be removed from the vault.",
                color = Color(0xFF00FFAA).copy(alpha = 0.8f),
                fontFamily = FontFamily.Monospace
            )
        },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("DELETE", color = Color.Red, fontFamily = FontFamily.Monospace)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsVaultScreen.cancelLabel)
        }
    )
}

// UTF-8 text without control characters other than line breaks and tabs; null means binary
private fun decodeText(bytes: ByteArray): String? {
    // REPORT makes the decoder throw on malformed or unmappable input instead of inserting
    // replacement characters. Any invalid UTF-8 sequence therefore makes the bytes count as
    // binary.
    val text = try {
        Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes))
            .toString()
    } catch (e: CharacterCodingException) {
        return null
    }
    return text.takeIf { t -> t.none { it.isISOControl() && it != '\n' && it != '\r' && it != '\t' } }
}
