package com.valtedor.news.data_layer.local

import app.data.dao.SourceDao

/** Complete reset only: the sources (and their featured choices) go; the categories step follows. */
class SourceTasks(val dao: SourceDao) {

    class Task(private val dao: SourceDao) {
        /**
         * CategoriesDeletedEvent is posted afterwards even when the delete throws.
         */
        fun execute() = ResetTaskRunner.run(CategoriesDeletedEvent()) { dao.deleteAll() }
    }
}
