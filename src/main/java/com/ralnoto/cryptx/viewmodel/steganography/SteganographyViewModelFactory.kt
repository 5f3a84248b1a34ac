/*
 * Gives ViewModelProvider a SteganographyViewModel built on the given repository; a request for
 * any other class fails in require with an IllegalArgumentException.
 */
package com.ralnoto.cryptx.viewmodel.steganography

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Builds the [SteganographyViewModel] with the screen's repository. */
class SteganographyViewModelFactory(
    private val repository: SteganographyViewModelRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom passes for SteganographyViewModel itself or any of its supertypes, so
        // the unchecked cast below holds.
        require(modelClass.isAssignableFrom(SteganographyViewModel::class.java)) { "Unknown ViewModel $modelClass" }
        return SteganographyViewModel(repository) as T
    }
}
