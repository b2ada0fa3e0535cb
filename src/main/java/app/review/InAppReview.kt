/*
 * Wraps the Play in-app review manager in suspend calls: requestReviewInfo fetches the ReviewInfo
 * that launchReviewFlow then needs, and each await suspends until its task finishes or throws its
 * failure.
 */
package app.review

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.tasks.await

class InAppReview(context: Context) {
    private val reviewManager = ReviewManagerFactory.create(context)

    suspend fun requestReviewInfo(): ReviewInfo = reviewManager.requestReviewFlow().await()

    suspend fun launchReviewFlow(activity: Activity, info: ReviewInfo) {
        reviewManager.launchReviewFlow(activity, info).await()
    }
}
