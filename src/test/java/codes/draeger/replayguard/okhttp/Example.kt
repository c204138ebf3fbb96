package codes.draeger.replayguard.okhttp

import okhttp3.OkHttpClient
import okhttp3.Request

// Sends a protected and a plain GET to args[0], keyed with args[1]; prints each status and X-Nonce.
fun main(args: Array<String>) {
    val provider = object : ReplayGuardConfigProvider {
        override fun getSecretKeyForRequest(request: Request) = args[1]
        override fun getDataToEncrypt(request: Request) = "${request.method} ${request.url} ${System.currentTimeMillis()}"
    }
    val client = OkHttpClient.Builder().addInterceptor(ReplayGuardInterceptor(configProvider = provider)).build()
    for (request in listOf(Request.Builder().enableReplayGuard(), Request.Builder())) {
        client.newCall(request.url(args[0]).build()).execute().use {
            println("${it.code} X-Nonce: ${it.request.header("X-Nonce") ?: "none"}")
        }
    }
}
