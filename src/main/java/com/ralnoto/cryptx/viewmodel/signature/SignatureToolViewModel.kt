package com.ralnoto.cryptx.viewmodel.signature

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralnoto.cryptx.database.encryption.KeyPairDao
import com.ralnoto.cryptx.database.encryption.KeyPairHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * Signature tool: RSA key pairs, SHA256withRSA signing and verification, and the saved key pairs.
 * One instance serves both the "signature" and "keypair_history" routes, so a pair retrieved from
 * the history shows up in the tool.
 */
class SignatureToolViewModel(private val keyPairDao: KeyPairDao) : ViewModel() {

    private val _mode = mutableStateOf(MODE_GENERATE)
    val mode: State<String> = _mode

    private val _title = mutableStateOf("")
    val title: State<String> = _title

    // Both key fields are shared by all modes: SIGN reads the private key, VERIFY the public key.
    private val _publicKeyText = mutableStateOf("")
    val publicKeyText: State<String> = _publicKeyText

    private val _privateKeyText = mutableStateOf("")
    val privateKeyText: State<String> = _privateKeyText

    private val _inputText = mutableStateOf("")
    val inputText: State<String> = _inputText

    // SIGN writes the signature here and VERIFY reads it, so a fresh signature can be checked
    // straight away.
    private val _signatureText = mutableStateOf("")
    val signatureText: State<String> = _signatureText

    // null until a verification has run on the current inputs.
    private val _verificationResult = mutableStateOf<Boolean?>(null)
    val verificationResult: State<Boolean?> = _verificationResult

    private val _errorMessage = mutableStateOf<String?>(null)
    val errorMessage: State<String?> = _errorMessage

    private val _history = mutableStateOf<List<KeyPairHistory>>(emptyList())

    private val _searchQuery = mutableStateOf("")
    val searchQuery: State<String> = _searchQuery

    // Recomputed whenever the history or the query changes; an empty query keeps every entry.
    val filteredHistory: State<List<KeyPairHistory>> = derivedStateOf {
        _history.value.filter { it.name.contains(_searchQuery.value, ignoreCase = true) }
    }

    fun setMode(mode: String) {
        _mode.value = mode
        _errorMessage.value = null
        _verificationResult.value = null
    }

    fun updateTitle(title: String) {
        _title.value = title
    }

    fun setPublicKeyText(text: String) {
        _publicKeyText.value = text
        _verificationResult.value = null
    }

    fun setPrivateKeyText(text: String) {
        _privateKeyText.value = text
    }

    fun updateInputText(text: String) {
        _inputText.value = text
        _verificationResult.value = null
    }

    fun updateSignatureText(text: String) {
        _signatureText.value = text
        _verificationResult.value = null
    }

    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /**
     * Creates a new RSA 2048 pair off the main thread and fills both key fields: the public key as
     * Base64 X.509, the private key as Base64 PKCS#8.
     */
    fun generateKeyPair() {
        viewModelScope.launch {
            val pair = withContext(Dispatchers.Default) {
                KeyPairGenerator.getInstance(KEY_ALGORITHM)
                    .apply { initialize(KEY_SIZE) }
                    .generateKeyPair()
            }
            _publicKeyText.value = encode(pair.public.encoded)
            _privateKeyText.value = encode(pair.private.encoded)
            _errorMessage.value = null
        }
    }

    /**
     * Saves the current title and keys to key_pairs. Returns false, with an error in state, when
     * there is no pair to save. Like deleteKeyPair it returns on the main thread, so the caller can
     * show a Toast or navigate straight after.
     */
    suspend fun saveKeyPair(): Boolean = withContext(Dispatchers.Main.immediate) {
        if (_publicKeyText.value.isBlank() || _privateKeyText.value.isBlank()) {
            _errorMessage.value = "Generate a key pair first"
            return@withContext false
        }
        keyPairDao.insertKeyPair(
            KeyPairHistory(
                name = _title.value.trim(),
                publicKey = _publicKeyText.value.trim(),
                privateKey = _privateKeyText.value.trim()
            )
        )
        _errorMessage.value = null
        true
    }

    /**
     * Signs the input text (UTF-8) with the private key field. A key that is not Base64 PKCS#8 RSA
     * leaves an error instead of a signature.
     */
    fun signText() {
        try {
            val keySpec = PKCS8EncodedKeySpec(decode(_privateKeyText.value))
            val privateKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(keySpec)
            val signer = Signature.getInstance(SIGNATURE_ALGORITHM).apply {
                initSign(privateKey)
                update(_inputText.value.toByteArray(Charsets.UTF_8))
            }
            _signatureText.value = encode(signer.sign())
            _errorMessage.value = null
        } catch (e: GeneralSecurityException) {
            _errorMessage.value = "Invalid private key"
        } catch (e: IllegalArgumentException) {
            _errorMessage.value = "Invalid private key"
        }
    }

    /**
     * Checks the signature field against the input text and the public key field. A malformed key
     * or signature gives an error; a well-formed one that does not match gives "not valid".
     */
    fun verifySignature() {
        _verificationResult.value = null
        val publicKey = try {
            KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePublic(X509EncodedKeySpec(decode(_publicKeyText.value)))
        } catch (e: GeneralSecurityException) {
            _errorMessage.value = "Invalid public key"
            return
        } catch (e: IllegalArgumentException) {
            _errorMessage.value = "Invalid public key"
            return
        }
        try {
            val signatureBytes = decode(_signatureText.value)
            val verifier = Signature.getInstance(SIGNATURE_ALGORITHM).apply {
                initVerify(publicKey)
                update(_inputText.value.toByteArray(Charsets.UTF_8))
            }
            _verificationResult.value = verifier.verify(signatureBytes)
            _errorMessage.value = null
        } catch (e: GeneralSecurityException) {
            _errorMessage.value = "Invalid signature"
        } catch (e: IllegalArgumentException) {
            _errorMessage.value = "Invalid signature"
        }
    }

    /**
     * Reloads the saved pairs, newest first. An unchanged list does not trigger a recomposition,
     * since the state compares lists by content.
     */
    fun refreshKeyPairHistory() {
        viewModelScope.launch {
            _history.value = keyPairDao.getAllKeyPairs()
        }
    }

    suspend fun deleteKeyPair(keyPair: KeyPairHistory) = withContext(Dispatchers.Main.immediate) {
        keyPairDao.deleteKeyPair(keyPair)
    }

    private fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    private fun decode(text: String): ByteArray = Base64.getDecoder().decode(text.trim())

    companion object {
        const val MODE_GENERATE = "GENERATE"
        const val MODE_SIGN = "SIGN"
        const val MODE_VERIFY = "VERIFY"

        private const val KEY_ALGORITHM = "RSA"
        private const val KEY_SIZE = 2048
        private const val SIGNATURE_ALGORITHM = "SHA256withRSA"
    }
}
