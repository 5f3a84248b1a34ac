/*
 * Starts the app's single activity, clears any held session key on a fresh launch, and hosts a
 * Compose navigation tree keyed by route strings. The activity computes the window size class and
 * passes it to AppContent, which hands it to both the navigation graph and the bottom bar.
 * AppContent owns the NavController, shares it through LocalNavController, and builds one
 * bottom-bar callback per route. restartApp schedules a relaunch through AlarmManager and then
 * ends the process, so the relaunched activity takes the fresh-start path in onCreate.
 */
package com.ralnoto.cryptx

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.ralnoto.cryptx.components.CyberpunkNavBar
import com.ralnoto.cryptx.components.NavBarItem
import com.ralnoto.cryptx.crypto.SessionKeyManager
import com.ralnoto.cryptx.ui.theme.CryptXTheme
import kotlin.system.exitProcess

class MainActivity : ComponentActivity() {
    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new start asks for the passphrase again, even while the process still holds a key.
        if (savedInstanceState == null) SessionKeyManager.clearSessionKey()
        setContent {
            CryptXTheme(darkTheme = true) {
                // The window size class is read inside composition, so a rotation or resize
                // recomputes it and recomposes AppContent with the new value.
                AppContent(calculateWindowSizeClass(this))
            }
        }
    }
}

// Function to restart the app
fun restartApp(context: Context) {
    val packageManager = context.packageManager
    // The package's own launch intent reopens the app at its entry activity, and CLEAR_TOP removes
    // any activities above that entry.
    val intent = packageManager.getLaunchIntentForPackage(context.packageName)
    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // FLAG_CANCEL_CURRENT replaces any pending intent left from an earlier restart with request
    // code 0, and FLAG_IMMUTABLE stops the alarm from altering the intent.
    val pendingIntent = PendingIntent.getActivity(
        context, 0, intent,
        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // The alarm must be set before exitProcess, because no line after that call runs; it fires on
    // wall-clock time 100 ms from now.
    alarmManager.setExact(
        AlarmManager.RTC,
        System.currentTimeMillis() + 100, // trigger after 100ms
        pendingIntent
    )
    // Ends the whole process, so all in-memory state, including any session key, is gone before
    // the relaunch.
    exitProcess(0)
}

@Composable
fun AppContent(windowSizeClass: WindowSizeClass) {
    var currentScreen by remember { mutableStateOf("home") }
    val navController = rememberNavController()

    // Runs on first composition and again whenever currentScreen changes; popUpTo(0) inclusive
    // empties the whole back stack, so the target becomes the only entry.
    LaunchedEffect(currentScreen) {
        navController.navigate(currentScreen) {
            popUpTo(0) { inclusive = true }
            launchSingleTop = true
        }
    }

    // Each callback is remembered per NavController, so the bar receives the same lambda instances
    // across recompositions.
    val onHomeClick = remember(navController) {
        { navController.navigate("home") { launchSingleTop = true; restoreState = true } }
    }
    // Encrypt, decrypt and hash generation clear the back stack, while home, hash detection,
    // steganography and settings push onto it, so back from those returns to the previous screen.
    val onEncryptClick = remember(navController) {
        { navController.navigate("encrypt") { popUpTo(0) { inclusive = true } } }
    }
    val onDecryptClick = remember(navController) {
        { navController.navigate("decrypt") { popUpTo(0) { inclusive = true } } }
    }
    val onHashGeneratorClick = remember(navController) {
        { navController.navigate("hashGenerator") { popUpTo(0) { inclusive = true } } }
    }
    val onHashDetectorClick = remember(navController) {
        { navController.navigate("hashDetector") {} }
    }
    val onStegoClick = remember(navController) {
        { navController.navigate("steganography") {} }
    }
    val onSettingsClick = remember(navController) {
        { navController.navigate("settings") {} }
    }

    // Each item's label is the same route string that its callback navigates to.
    val navBarItems = listOf(
        NavBarItem(Icons.Filled.Home, "home", onHomeClick),
        NavBarItem(Icons.Filled.Lock, "encrypt", onEncryptClick),
        NavBarItem(Icons.Filled.LockOpen, "decrypt", onDecryptClick),
        NavBarItem(Icons.Filled.Code, "hashGenerator", onHashGeneratorClick),
        NavBarItem(Icons.Filled.Search, "hashDetector", onHashDetectorClick),
        NavBarItem(Icons.Filled.VisibilityOff, "steganography", onStegoClick),
        NavBarItem(Icons.Filled.Settings, "settings", onSettingsClick)
    )

    // Track the current destination for highlighting
    val current by navController.currentBackStackEntryAsState()
    // This is null until the graph has a destination, and the substring test below hides the bar
    // for any route with "pin" anywhere in its name.
    val currentRoute = current?.destination?.route

    // The bottom padding and the bar use the same condition, so the 80 dp gap exists only while
    // the bar is drawn over the bottom of the Box.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Navigation content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = if (currentRoute != null && !currentRoute.contains("pin")) 80.dp else 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Screens inside the graph can read the controller from LocalNavController instead of
            // taking it as a parameter.
            CompositionLocalProvider(LocalNavController provides navController) {
                AppNavGraph(navController = navController, currentScreen = currentScreen, windowSizeClass = windowSizeClass)
            }
        }
        // Navigation bar - hidden on PIN screens and while no destination is known
        if (currentRoute != null && !currentRoute.contains("pin")) {
            CyberpunkNavBar(
                items = navBarItems,
                currentScreen = currentRoute,
                modifier = Modifier.align(Alignment.BottomCenter),
                windowSizeClass = windowSizeClass
            )
        }
    }
}
