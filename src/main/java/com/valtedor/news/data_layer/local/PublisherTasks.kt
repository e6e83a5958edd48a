package com.valtedor.news.data_layer.local

import app.data.AppDatabase
import app.data.dao.PublisherDao

/** Publishers' reset step; the events step follows. */
class PublisherTasks(val dao: PublisherDao) {

    /** Complete reset: publishers go; all headlines go later in HeadlineTasks. */
    class CompleteTask(private val dao: PublisherDao) {
        /**
         * Posts the same next event as PartialTask, so both chains rejoin at the events step.
         */
        fun execute() = ResetTaskRunner.run(EventsDeletedEvent()) { dao.deleteAll() }
    }

    /**
     * Partial reset: publishers go, and since this chain skips HeadlineTasks, the headlines the
     * backend sends again go here too; bookmarked ones stay.
     */
    class PartialTask(private val dao: PublisherDao) {
        fun execute() = ResetTaskRunner.run(EventsDeletedEvent()) {
            // A failure here skips the headline delete, since both run in one step.
            dao.deleteAll()
            (dao.database as AppDatabase).headlineDao().deleteAllNotBookmarked()
        }
    }
}
