package codes.draeger.replayguard.okhttp

import okhttp3.Request

/**
 * Extension functions to programmatically enable or disable ReplayGuard protection
 * for individual requests. These should be called during the request construction phase.
 */

fun Request.Builder.enableReplayGuard(): Request.Builder {
    return this.tag(ReplayGuardEnabled::class.java, ReplayGuardEnabled)
}

fun Request.Builder.disableReplayGuard(): Request.Builder {
    // A null tag removes the marker; this has no effect when the interceptor is global.
    return this.tag(ReplayGuardEnabled::class.java, null)
}
