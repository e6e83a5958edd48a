package com.valtedor.news.data_layer.local

import app.data.dao.CategoryDao

/** Both resets: the categories go (the backend sends them again); the weather step follows. */
class CategoryTasks(val dao: CategoryDao) {

    class Task(private val dao: CategoryDao) {
        /**
         * WeatherDeletedEvent is posted even when deleteAll fails, so the chain goes on.
         */
        fun execute() = ResetTaskRunner.run(WeatherDeletedEvent()) { dao.deleteAll() }
    }
}
