package app.news.network

import io.reactivex.functions.Consumer
import java.io.IOException

class SourcesSuccessConsumer(val listener: SourcesListener) : Consumer<SourcesResponse> {
    override fun accept(response: SourcesResponse) {
        listener.onFetchSuccess(response)
    }
}

/**
 * Acts only on connection failures (IOException).
 */
class SourcesConnectionErrorConsumer(val listener: SourcesListener) : Consumer<Throwable> {
    /**
     * Given the same Throwable, only one of the two error consumers calls the listener.
     */
    override fun accept(throwable: Throwable) {
        if (throwable is IOException) {
            listener.onConnectionError()
        }
    }
}

/**
 * Acts only on errors other than connection failures, such as an HTTP error status.
 */
class SourcesFailureConsumer(val listener: SourcesListener) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (throwable !is IOException) {
            listener.onFetchError()
        }
    }
}
