/*
 * Shows the screen for hiding any picked file inside a picked cover image, or for pulling a hidden
 * file back out of an image. The pickers turn the user's choices into a bitmap or a byte array and
 * hand them to the view model. Every branch of the layout is then chosen from the view model's
 * state: mode, loading, toast flag, chosen files and results. The view model is created through a
 * remembered factory that wraps the given repository. Two effects share the toast flag: one shows
 * the message and one clears the flag two seconds later.
 */
package com.ralnoto.cryptx.screens

import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkButton
import com.ralnoto.cryptx.components.Header
import com.ralnoto.cryptx.ui.theme.CryptXTheme
import com.ralnoto.cryptx.viewmodel.steganography.SteganographyViewModel
import com.ralnoto.cryptx.viewmodel.steganography.SteganographyViewModelFactory
import com.ralnoto.cryptx.viewmodel.steganography.SteganographyViewModelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A Composable function that displays the steganography screen.  This screen allows the user to hide a secret file (e.g., text, image, audio, video) within a cover image,
 * or extract a hidden file from a stego image.
 *
 * @param repository The repository for interacting with the steganography data layer.
 */
@Composable
fun SteganographyScreen(repository: SteganographyViewModelRepository, windowSizeClass: WindowSizeClass) {
    // remember keeps one factory across recompositions. viewModel() only calls the factory when no
    // view model of this type exists yet for the current owner, so an existing instance keeps the
    // repository it was built with.
    val viewModelFactory = remember { SteganographyViewModelFactory(repository) }

    val viewModel: SteganographyViewModel = viewModel(factory = viewModelFactory)
    // The context serves both pickers' content resolver calls and the toast.
    val context = LocalContext.current

    // A fixed opaque colour, not taken from the theme. Labels use it at 0.8 alpha and borders at
    // 0.5.
    val primaryColor = Color(0xFF00FFAA)

    // Every branch below is decided from this one value, read once per composition.
    val uiState = viewModel.state.value


    // A cancelled pick gives a null uri and nothing happens. So does an openInputStream that
    // returns null. Decoding runs on the main thread inside the result callback. decodeStream
    // returns null for data it can't decode, and that value is passed on as is.
    val coverImageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            context.contentResolver.openInputStream(it)?.use { inputStream ->
                val bitmap = BitmapFactory.decodeStream(inputStream)
                viewModel.updateCoverImage(bitmap)
            }
        }
    }

    // The scope belongs to this composition, so a file read still running is cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // Any MIME type is accepted. The whole file is read into memory, off the main thread, before
    // its name is looked up. If the query returns no cursor, no row or no DISPLAY_NAME column,
    // updateSecretFile is never called and the pick has no effect.
    val secretFileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { fileUri -> scope.launch(Dispatchers.IO) {
            // readBytes loads the whole file at once, so memory use grows with the size of the
            // picked file.
            context.contentResolver.openInputStream(fileUri)?.use { inputStream ->
                val fileData = inputStream.readBytes()
                context.contentResolver.query(fileUri, null, null, null, null)?.use { cursor ->
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (cursor.moveToFirst() && nameIndex >= 0) {
                        val fileName = cursor.getString(nameIndex)
                        // The read and query run on the IO dispatcher, but the view model is only
                        // updated after switching back to the main thread.
                        withContext(Dispatchers.Main) { viewModel.updateSecretFile(fileData, fileName) }
                    }
                }
            }
        } }
    }


    // The effect is keyed on the flag and sits inside the if. If the flag turns false before the
    // 2000 ms pass, the effect leaves composition and is cancelled, so hideToast is not called
    // twice.
    if (uiState.showToast) {
        LaunchedEffect(uiState.showToast) {
            delay(2000)
            viewModel.hideToast()
        }
    }

    // Inside verticalScroll the height is unbounded, so the Box's fillMaxSize below fills the
    // width only and its height comes from its content.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        Header(subtitleId = R.string.steganography_header, windowSizeClass = windowSizeClass)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f),
                            MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.01f)
                        )
                    )
                )
                .padding(top = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly,

                    ) {
                    // Hide only sets encoding mode to true, and is disabled while that mode is
                    // already on.
                    CyberpunkButton(
                        onClick = { viewModel.updateIsEncoding(true) },
                        icon = Icons.Default.Lock,
                        textRes = R.string.hide,
                        enabled = !uiState.isEncoding
                    )
                    // Extract calls toggleMode and is enabled only while encoding is on, so this
                    // toggle is only reachable from hide mode.
                    CyberpunkButton(
                        onClick = { viewModel.toggleMode() },
                        icon = Icons.Default.LockOpen,
                        textRes = R.string.extract,
                        enabled = uiState.isEncoding
                    )
                    // The spinner is added as a fourth item in the row while isLoading is true,
                    // which shifts the evenly spaced buttons.
                    if (uiState.isLoading) CircularProgressIndicator(
                        color = MaterialTheme.colorScheme.onSurface,
                        strokeWidth = 4.dp,
                        modifier = Modifier.zIndex(1f)
                    )
                }

                Text(
                    stringResource(R.string.cover_image),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = primaryColor.copy(alpha = 0.8f),
                        fontFamily = FontFamily.Monospace
                    )
                )

                // The whole bordered box is the tap target for the image picker. It is shown in
                // both modes, so the same slot holds the cover image when hiding and the stego
                // image when extracting.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp)
                        .border(1.dp, primaryColor.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
                        .clickable { coverImageLauncher.launch("image/*") },
                    contentAlignment = Alignment.Center
                ) {
                    // Image returns Unit, so let yields a non-null value whenever a bitmap exists.
                    // The elvis branch therefore runs only when coverImage is null, and the
                    // placeholder icon is shown.
                    uiState.coverImage?.let { bitmap ->
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = stringResource(R.string.cover_image),
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit
                        )
                    } ?: Icon(
                        Icons.Default.Image,
                        contentDescription = stringResource(R.string.select_cover_image),
                        modifier = Modifier.size(64.dp),
                        tint = primaryColor.copy(alpha = 0.5f)
                    )
                }
                // In hide mode the file picker only appears once a cover image is set. Before that
                // the user sees just the image slot.
                if (uiState.isEncoding) {
                    if (uiState.coverImage != null) {
                        Text(
                            stringResource(R.string.file_to_hide),
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = primaryColor.copy(alpha = 0.8f),
                                fontFamily = FontFamily.Monospace
                            )
                        )
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(60.dp)
                                .border(1.dp, primaryColor.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
                                .clickable { secretFileLauncher.launch("*/*") },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = if (uiState.secretFile == null) stringResource(R.string.select_any_file) else stringResource(R.string.file, uiState.secretFileName),
                                modifier = Modifier.padding(3.dp),
                                color = primaryColor,
                                fontFamily = FontFamily.Monospace,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                   // The details depend only on secretFile, not on coverImage, so they stay
                   // visible if the cover image is cleared after a file was picked.
                   if(uiState.secretFile != null) {
                       Text(
                           stringResource(R.string.selected_file_details),
                           style = MaterialTheme.typography.titleMedium.copy(
                               color = primaryColor,
                               fontFamily = FontFamily.Monospace
                           ),
                           modifier = Modifier.fillMaxWidth(),
                           textAlign = TextAlign.Center,
                           fontWeight = FontWeight.ExtraBold,
                       )
                       Text(
                           stringResource(R.string.cover_image_size_bytes_secret_file_size_bytes, viewModel.coverImageCapacity, viewModel.fileAndMetaSize),
                           color = primaryColor,
                           fontFamily = FontFamily.Monospace,
                           modifier = Modifier.fillMaxWidth(),
                           textAlign = TextAlign.Center
                       )
                   }
                }

                // Both branches call the same processSteganography with no arguments, so which
                // operation runs is not chosen here. In hide mode the button needs a picked secret
                // file. In extract mode it is shown even before any image is picked.
                if(uiState.isEncoding){

                    if (uiState.secretFile != null) {
                        CyberpunkButton(
                            modifier = Modifier.fillMaxWidth(),
                            onClick = { viewModel.processSteganography()},
                            icon = Icons.Default.Lock,
                            textRes = R.string.hide_file,
                            enabled = !uiState.isLoading
                            )

                    }
                }else {
                    CyberpunkButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { viewModel.processSteganography() },
                        icon = Icons.Default.LockOpen,
                        textRes = R.string.extract_file,
                        enabled = !uiState.isLoading,
                    )


                }
                // The result image is only shown in hide mode. The !! below is guarded by the
                // outputImage check on this condition.
                if (uiState.isEncoding && uiState.outputImage != null) {
                    Text(
                        stringResource(R.string.image_with_hidden_file),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            color = primaryColor,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                    Image(
                        bitmap = uiState.outputImage!!.asImageBitmap(),
                        contentDescription = stringResource(R.string.result_image),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp)
                            .border(1.dp, primaryColor.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
                    )
                    // saveImage takes no arguments, so what it saves comes from the view model's
                    // own data, not from anything passed by the screen.
                    CyberpunkButton(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        onClick = { viewModel.saveImage() },
                        icon = Icons.Default.Save,
                        textRes = R.string.save_image,
                    )
                }

                // Extract-mode results are hidden while in hide mode even if extractedFile is
                // still set.
                if (!uiState.isEncoding) {
                    // extractedFile is destructured. Its first component is the name shown below
                    // and its second is not used by the screen.
                    uiState.extractedFile?.let { (fileName, _) ->
                        Text(
                            text = stringResource(R.string.extracted_file),
                            style = MaterialTheme.typography.titleLarge.copy(
                                color = primaryColor,
                                fontFamily = FontFamily.Monospace
                            ),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight.ExtraBold,
                            )
                        Text(
                            fileName,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = primaryColor,
                                fontFamily = FontFamily.Monospace
                            ),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                        )
                        // saveExtractedFile takes no arguments either, so the saved name and
                        // contents come from the view model's own state.
                        CyberpunkButton(
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            onClick = { viewModel.saveExtractedFile() },
                            icon = Icons.Default.Save,
                            textRes = R.string.save_file,

                            )
                    }
                }
            }
        }
        // The toast is raised once each time showToast turns true, or its message changes. The
        // effect above clears the flag after 2 seconds.
        if (uiState.showToast) {
            // Toast.makeText uses the context captured during composition, and the toast is shown
            // for Toast.LENGTH_SHORT.
            LaunchedEffect(uiState.toastMessage) {
                Toast.makeText(context, uiState.toastMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

/**
 * The opt-in is needed for WindowSizeClass.calculateFromSize, which builds a size class from a
 * fixed 360 by 640 dp window.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Preview(showBackground = true)
@Composable
fun SteganographyScreenPreview() {
    // true is passed to the app theme for the preview.
    CryptXTheme(true) {
        // The preview builds a real repository from the preview context's content resolver instead
        // of using a fake one.
        SteganographyScreen(
            repository = SteganographyViewModelRepository(LocalContext.current.contentResolver),
            windowSizeClass = WindowSizeClass.calculateFromSize(DpSize(360.dp, 640.dp))
        )
    }
}
