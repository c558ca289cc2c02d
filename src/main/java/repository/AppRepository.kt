package repository

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * The coroutine scope a screen launches its work on; closing or cancelling it stops that work.
 */
class AppRepository : CoroutineScope, Closeable {
    override val coroutineContext = SupervisorJob() + Dispatchers.Main

    fun cancel() = coroutineContext.cancel()

    override fun close() = cancel()
}
