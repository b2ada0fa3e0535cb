/*
 * STAND-IN for Play's in-app review (com.google.android.play:review), a service of the Play Store
 * app, which is not on this machine. Not rebuilt: only the types and members app.review.InAppReview
 * calls, written from that caller. The request hands back a review info and the launch completes;
 * the store's rating sheet is not shown. The tasks are those of the served play-services-tasks.
 */
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ReviewInfo internal constructor()

class ReviewManager internal constructor() {

    fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo())

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> = Tasks.forResult(null)
}

object ReviewManagerFactory {

    @JvmStatic
    fun create(context: Context): ReviewManager = ReviewManager()
}
