package com.valtedor.news.data_layer.local

import app.data.dao.HeadlineDao

/** Complete reset only: all headlines go, bookmarks too; the main menu step follows. */
class HeadlineTasks(val dao: HeadlineDao) {

    class Task(private val dao: HeadlineDao) {
        /**
         * Bookmarked headlines go too, unlike in PublisherTasks.PartialTask.
         */
        fun execute() = ResetTaskRunner.run(MainMenuItemsDeletedEvent()) { dao.deleteAll() }
    }
}
