package com.valtedor.news.data_layer.local

import app.data.dao.EventDao

/** First reset step: empties the events table (the backend sends it again), then the publishers' step follows. */
class ReloadTasks(val dao: EventDao) {

    class Task(private val dao: EventDao) {
        /**
         * PublishersDeletedEvent is posted after the delete, whether it failed or not.
         */
        fun execute() = ResetTaskRunner.run(PublishersDeletedEvent()) { dao.deleteAll() }
    }
}
