/*
 * Hosts the dashboard's Compose UI and wires it to a DashboardViewModel from Koin. On creation it
 * draws edge to edge, registers the view model as a lifecycle observer, collects its theme and UI
 * state, and hands each one-off event back to this activity. The screen renders inside AppTheme,
 * and an in-app review may launch once the view model's suspend check returns true.
 */
package ch.huber.storagemanager.activities.dashboard.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import compose.ObserveAsEvents
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.androidx.compose.koinViewModel
import review.InAppReviewManager
import theme.AppTheme
import viewmodel.DashboardViewModel

class DashboardActivity : ComponentActivity() {

    /**
     * Resolved from Koin on first access, so it is fetched only when a review flow actually
     * launches.
     */
    private val reviewManagerLazy by lazy { getKoin().get<InAppReviewManager>() }

    @Composable
    fun LaunchInAppReviewIfNecessary(shouldShow: suspend () -> Boolean) {
        val scope = rememberCoroutineScope()
        // Remembered rather than saved, so the flag lasts only as long as this composition.
        val launched = remember { mutableStateOf(false) }

        /* Starts the review flow at most once, and only if shouldShow() returns true. */
        LaunchedEffect(launched) {
            if (!launched.value) {
                /* Ensure this session will not ask again, even if no dialog is displayed */
                launched.value = true

                if (shouldShow()) {
                    scope.launch {
                        reviewManagerLazy.launchReviewFlow(this@DashboardActivity)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            val viewModel = koinViewModel<DashboardViewModel>()
            lifecycle.addObserver(viewModel)
            // Both flows are collected only while the lifecycle is at least started.
            val theme by viewModel.theme.collectAsStateWithLifecycle()
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            ObserveAsEvents(viewModel.events) { event ->
                event.handle(this@DashboardActivity)
            }
            AppTheme(theme) {
                DashboardScreen(
                    activity = this@DashboardActivity,
                    viewModel = viewModel,
                    uiState = uiState
                )
            }
            LaunchInAppReviewIfNecessary(shouldShow = viewModel::shouldInAppReviewDialogBeShown)
        }
    }
}
