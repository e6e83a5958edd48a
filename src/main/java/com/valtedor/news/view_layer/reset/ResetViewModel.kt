/*
 * Opens the app database once through App.get() and wraps one DAO per reset step in that step's
 * task holder. ResetActivity reaches every step's DAO from this one object, which outlives
 * configuration changes.
 */
package com.valtedor.news.view_layer.reset

import androidx.lifecycle.ViewModel
import app.data.AppDatabase
import app.news.labels.App
import com.valtedor.news.data_layer.local.CategoryTasks
import com.valtedor.news.data_layer.local.HeadlineTasks
import com.valtedor.news.data_layer.local.MainMenuTasks
import com.valtedor.news.data_layer.local.PublisherTasks
import com.valtedor.news.data_layer.local.ReloadTasks
import com.valtedor.news.data_layer.local.SourceTasks
import com.valtedor.news.data_layer.local.WeatherTasks

/** Holds the DAO of each reset step for ResetActivity. */
class ResetViewModel : ViewModel() {

    private val database = AppDatabase.get(App.get())

    val reloadTasks = ReloadTasks(database.eventDao())
    /**
     * Keeps the publisher DAO; its partial step reaches the headline DAO through that DAO's
     * database.
     */
    val publisherTasks = PublisherTasks(database.publisherDao())
    val mainMenuTasks = MainMenuTasks(database.mainMenuDao())
    val sourceTasks = SourceTasks(database.sourceDao())
    val categoryTasks = CategoryTasks(database.categoryDao())
    val weatherTasks = WeatherTasks(database.weatherDao())
    val headlineTasks = HeadlineTasks(database.headlineDao())
}
