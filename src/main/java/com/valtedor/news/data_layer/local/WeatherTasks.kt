package com.valtedor.news.data_layer.local

import app.data.dao.WeatherDao

/** Both resets, last step: the weather goes; HeadlinesDeletedEvent ends the chain. */
class WeatherTasks(val dao: WeatherDao) {

    class Task(private val dao: WeatherDao) {
        /**
         * HeadlinesDeletedEvent is posted even when this delete fails.
         */
        fun execute() = ResetTaskRunner.run(HeadlinesDeletedEvent()) { dao.deleteAll() }
    }
}
