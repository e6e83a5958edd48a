package com.valtedor.news.data_layer.local

import android.os.Handler
import android.os.Looper
import android.util.Log
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.Executors

/**
 * Runs one reset step's table work off the main thread, then posts the step's event on the main
 * thread, where ResetActivity's handlers start the next step and touch the views.
 */
internal object ResetTaskRunner {

    /**
     * A single thread, so steps run one at a time in the order submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun run(event: Any, work: () -> Unit) {
        executor.execute {
            try {
                work()
            } catch (e: RuntimeException) {
                // The chain goes on, so the reset screen does not hang on a failed step.
                Log.e("ResetTask", "reset step failed", e)
            } finally {
                // The event is posted in finally, so every step posts, and going through the main
                // looper keeps handlers on the UI thread.
                Handler(Looper.getMainLooper()).post { EventBus.getDefault().post(event) }
            }
        }
    }
}
