package com.valtedor.news.data_layer.local

import app.data.dao.MainMenuDao

/** Complete reset only: the main menu (and its visibility choices) goes; the sources step follows. */
class MainMenuTasks(val dao: MainMenuDao) {

    class Task(private val dao: MainMenuDao) {
        /**
         * SourcesDeletedEvent is posted afterwards even when the delete throws.
         */
        fun execute() = ResetTaskRunner.run(SourcesDeletedEvent()) { dao.deleteAll() }
    }
}
