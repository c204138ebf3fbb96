package codes.draeger.replayguard.okhttp

/**
 * A unique object used as a tag to mark requests that must be protected.
 * In OkHttp, tags are keyed by Class objects. By using this object as a tag,
 * we can easily identify marked requests in the interceptor chain.
 */
object ReplayGuardEnabled
