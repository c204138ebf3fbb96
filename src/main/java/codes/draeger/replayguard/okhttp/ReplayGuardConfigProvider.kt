package codes.draeger.replayguard.okhttp

import okhttp3.Request

/**
 * A provider interface for dynamic configuration based on the request.
 * This allows different encryption keys or different data for different endpoints.
 */
interface ReplayGuardConfigProvider {

    /**
     * Retrieves the secret key required for encryption based on the current request.
     */
    fun getSecretKeyForRequest(request: Request): String

    /**
     * Retrieves the specific data string that needs to be encrypted.
     *
     * @param request The current OkHttp request.
     * @return The string representation of the request data.
     */
    fun getDataToEncrypt(request: Request): String
}
