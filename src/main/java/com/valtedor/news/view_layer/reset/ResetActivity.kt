/*
 * Resets local data by running a chain of background tasks while a progress bar shows, then opens
 * MainActivity for a partial reset or StartActivity for a complete one. ReloadTasks starts the
 * chain in onStart, and each EventBus deletion event handled here starts the next task, with the
 * reset type deciding which steps run. In a partial reset some handlers call the next handler
 * directly instead of running their task, and the chain ends when HeadlinesDeletedEvent arrives.
 */
package com.valtedor.news.view_layer.reset

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.valtedor.news.data_layer.local.CategoriesDeletedEvent
import com.valtedor.news.data_layer.local.CategoryTasks
import com.valtedor.news.data_layer.local.EventsDeletedEvent
import com.valtedor.news.data_layer.local.HeadlineTasks
import com.valtedor.news.data_layer.local.HeadlinesDeletedEvent
import com.valtedor.news.data_layer.local.MainMenuItemsDeletedEvent
import com.valtedor.news.data_layer.local.MainMenuTasks
import com.valtedor.news.data_layer.local.PublisherTasks
import com.valtedor.news.data_layer.local.PublishersDeletedEvent
import com.valtedor.news.data_layer.local.ReloadTasks
import com.valtedor.news.data_layer.local.SourceTasks
import com.valtedor.news.data_layer.local.SourcesDeletedEvent
import com.valtedor.news.data_layer.local.WeatherDeletedEvent
import com.valtedor.news.data_layer.local.WeatherTasks
import app.ui.base.BaseActivity
import com.valtedor.news.view_layer.home.activities.MainActivity
import com.valtedor.news.view_layer.start.StartActivity
import nl.sentongo.ireland.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResetActivity : BaseActivity() {
    lateinit var viewModel: ResetViewModel
    lateinit var progressBar: LinearLayout
    lateinit var resetType: ResetType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset)
        hideActionBar()

        // The launching intent must carry a ResetType under this key, because a missing extra
        // makes the cast throw.
        resetType = intent.getSerializableExtra("ResetTypeKey") as ResetType
        progressBar = findViewById(R.id.sa_progressBar_reset)
        viewModel = ViewModelProvider(this)[ResetViewModel::class.java]

        progressBar.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        // This runs on every onStart, so returning from the background restarts the chain, and
        // events posted while the activity is stopped reach no handler here.
        ReloadTasks.Task(viewModel.reloadTasks.dao).execute()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * POSTING delivers on the thread that posted the event, so these handlers do not switch
     * threads.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onPublishersDeleted(@Suppress("UNUSED_PARAMETER") event: PublishersDeletedEvent) {
        val isCompleteReset = resetType == ResetType.COMPLETE
        when (isCompleteReset) {
            true -> PublisherTasks.CompleteTask(viewModel.publisherTasks.dao).execute()
            else -> PublisherTasks.PartialTask(viewModel.publisherTasks.dao).execute()
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMainMenuItemsDeleted(@Suppress("UNUSED_PARAMETER") event: MainMenuItemsDeletedEvent) {
        // A partial reset skips MainMenuTasks and hands straight on to the sources step.
        when (resetType == ResetType.COMPLETE) {
            true -> MainMenuTasks.Task(viewModel.mainMenuTasks.dao).execute()
            else -> onSourcesDeleted(SourcesDeletedEvent())
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onSourcesDeleted(@Suppress("UNUSED_PARAMETER") event: SourcesDeletedEvent) {
        when (resetType == ResetType.COMPLETE) {
            true -> SourceTasks.Task(viewModel.sourceTasks.dao).execute()
            else -> onCategoriesDeleted(CategoriesDeletedEvent())
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onCategoriesDeleted(@Suppress("UNUSED_PARAMETER") event: CategoriesDeletedEvent) {
        CategoryTasks.Task(viewModel.categoryTasks.dao).execute()
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onWeatherDeleted(@Suppress("UNUSED_PARAMETER") event: WeatherDeletedEvent) {
        WeatherTasks.Task(viewModel.weatherTasks.dao).execute()
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEventsDeleted(@Suppress("UNUSED_PARAMETER") event: EventsDeletedEvent) {
        // A partial reset skips HeadlineTasks and, through the main menu and sources handlers,
        // runs CategoryTasks at once. For example, with PARTIAL the events-deleted step leads
        // straight to the categories task, with no headline, main menu or source task.
        when (resetType == ResetType.COMPLETE) {
            true -> HeadlineTasks.Task(viewModel.headlineTasks.dao).execute()
            else -> onMainMenuItemsDeleted(MainMenuItemsDeletedEvent())
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onHeadlinesDeleted(@Suppress("UNUSED_PARAMETER") event: HeadlinesDeletedEvent) {
        // The progress bar shown since onCreate is hidden only here.
        progressBar.visibility = View.GONE
        when (resetType) {
            ResetType.PARTIAL -> {
                val mainActivityIntent = Intent(this, MainActivity::class.java)
                // Passes the partial type on to MainActivity under the same key. A complete reset
                // restarts from StartActivity with no extra, and finish in both branches removes
                // this screen from the back stack.
                mainActivityIntent.putExtra("ResetTypeKey", ResetType.PARTIAL)
                startActivity(mainActivityIntent)
                finish()
            }
            ResetType.COMPLETE -> {
                startActivity(Intent(this, StartActivity::class.java))
                finish()
            }
        }
    }
}
