package com.ralnoto.cryptx.crypto

private const val SALT_SIZE = 16
/**
 * Twelve bytes is the standard GCM nonce length.
 */
private const val IV_SIZE = 12
private const val ITERATIONS = 310_000
private const val KEY_LENGTH = 256
private const val TRANSFORMATION = "AES/GCM/NoPadding"
