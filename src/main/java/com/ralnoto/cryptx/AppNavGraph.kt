/*
 * Builds the app's navigation graph. Only the two passphrase routes open directly. Every other
 * route goes through lockedComposable, which draws its screen only while SessionKeyManager holds a
 * key, and otherwise replaces the back stack with unlock or setup. Setup and unlock both finish
 * through openHome, which clears the stack and lands on home. The encryption, decryption and
 * signature view models are created here once and handed to both the tool and its history screen,
 * so an entry saved in the tool shows up in the history.
 */
package com.ralnoto.cryptx

import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.ralnoto.cryptx.crypto.PinCryptoManager
import com.ralnoto.cryptx.crypto.SessionKeyManager
import com.ralnoto.cryptx.database.encryption.EncryptedDatabase
import com.ralnoto.cryptx.screens.HashDetectorScreen
import com.ralnoto.cryptx.screens.HashGeneratorScreen
import com.ralnoto.cryptx.screens.SettingsScreen
import com.ralnoto.cryptx.screens.SteganographyScreen
import com.ralnoto.cryptx.screens.DecryptScreen
import com.ralnoto.cryptx.screens.DecryptionHistoryScreen
import com.ralnoto.cryptx.screens.encryptscreen.EncryptScreen
import com.ralnoto.cryptx.screens.encryptscreen.EncryptionHistoryScreen
import com.ralnoto.cryptx.screens.fileencryption.VaultScreen
import com.ralnoto.cryptx.screens.pinsetup.PassphraseSetupScreen
import com.ralnoto.cryptx.screens.pinsetup.UnlockScreen
import com.ralnoto.cryptx.screens.signature.KeyPairHistoryScreen
import com.ralnoto.cryptx.screens.signature.SignatureScreen
import com.ralnoto.cryptx.viewmodel.PassphraseSetupRepository
import com.ralnoto.cryptx.viewmodel.decryption.DecryptionViewModel
import com.ralnoto.cryptx.viewmodel.encryption.EncryptionViewModel
import com.ralnoto.cryptx.viewmodel.signature.SignatureToolViewModel
import com.ralnoto.cryptx.viewmodel.steganography.SteganographyViewModelRepository

/**
 * Reading this without a CompositionLocalProvider that supplies a controller fails at once with
 * the message below, instead of yielding a missing controller later.
 */
val LocalNavController = staticCompositionLocalOf<NavHostController> {
    error("No NavController provided")
}

/**
 * Every route of the app. Routes whose name contains "pin" are the passphrase screens; every other
 * route opens only once a session key is set, otherwise it sends the user to setup or unlock.
 */
@Composable
fun AppNavGraph(
    navController: NavHostController,
    currentScreen: String,
    windowSizeClass: WindowSizeClass
) {
    val context = LocalContext.current
    // remember keeps one PinCryptoManager across recompositions, so the setup and unlock screens
    // work with the same instance.
    val pinCryptoManager = remember { PinCryptoManager() }
    // View models shared by a tool and its history screen live as long as the activity.
    val encryptionViewModel = viewModel { EncryptionViewModel(EncryptedDatabase.getInstance(context).historyDao()) }
    val decryptionViewModel = viewModel { DecryptionViewModel(EncryptedDatabase.getInstance(context).historyDao()) }
    val signatureViewModel = viewModel { SignatureToolViewModel(EncryptedDatabase.getInstance(context).keyPairDao()) }
    // popUpTo(0) with inclusive removes the whole back stack before home is pushed, so Back from
    // home cannot return to the setup or unlock screen.
    val openHome = {
        navController.navigate("home") { popUpTo(0) { inclusive = true } }
    }

    // currentScreen picks the first route; if it names a locked route while no key is set,
    // lockedComposable redirects straight away.
    NavHost(navController = navController, startDestination = currentScreen) {
        composable("pin_setup") {
            PassphraseSetupScreen(pinCryptoManager, onSetupComplete = openHome, windowSizeClass = windowSizeClass)
        }
        composable("pin_unlock") {
            UnlockScreen(pinCryptoManager, onUnlocked = openHome, windowSizeClass = windowSizeClass)
        }
        lockedComposable("home", navController) { FeaturedActivity(windowSizeClass) }
        lockedComposable("encrypt", navController) { EncryptScreen(encryptionViewModel, windowSizeClass) }
        lockedComposable("encryption_history", navController) { EncryptionHistoryScreen(encryptionViewModel, windowSizeClass) }
        lockedComposable("decrypt", navController) { DecryptScreen(decryptionViewModel, windowSizeClass) }
        lockedComposable("decryption_history", navController) { DecryptionHistoryScreen(decryptionViewModel, windowSizeClass) }
        lockedComposable("hashGenerator", navController) { HashGeneratorScreen(windowSizeClass = windowSizeClass) }
        lockedComposable("hashDetector", navController) { HashDetectorScreen(windowSizeClass) }
        lockedComposable("steganography", navController) {
            // Unlike the three view models above, this repository is built inside the destination
            // from the content resolver, so it is not shared with any other route.
            SteganographyScreen(SteganographyViewModelRepository(context.contentResolver), windowSizeClass)
        }
        lockedComposable("signature", navController) { SignatureScreen(signatureViewModel, windowSizeClass) }
        lockedComposable("keypair_history", navController) {
            // This history screen also gets navController, so it can leave the route on its own.
            KeyPairHistoryScreen(signatureViewModel, windowSizeClass, navController)
        }
        lockedComposable("vault", navController) { VaultScreen(windowSizeClass) }
        lockedComposable("settings", navController) { SettingsScreen(windowSizeClass) }
    }
}

/**
 * Registers route like composable, but gates its content on the session key; every route of the
 * app except pin_setup and pin_unlock is added through here.
 */
private fun NavGraphBuilder.lockedComposable(
    route: String,
    navController: NavHostController,
    content: @Composable () -> Unit
) {
    composable(route) {
        // The key is checked each time the destination composes; with no key, content() is never
        // called, so the screen never reads data.
        if (SessionKeyManager.getSessionKey() != null) {
            content()
        } else {
            val context = LocalContext.current
            // LaunchedEffect(Unit) runs the redirect once, after composition, instead of
            // navigating from inside composition on every recomposition.
            LaunchedEffect(Unit) {
                // An existing passphrase means the user only has to unlock; without one the user
                // goes to setup.
                val pinRoute = if (PassphraseSetupRepository(context).hasPassphrase()) "pin_unlock" else "pin_setup"
                // Clearing the whole stack keeps Back from returning to the locked route that sent
                // the user here.
                navController.navigate(pinRoute) { popUpTo(0) { inclusive = true } }
            }
        }
    }
}
