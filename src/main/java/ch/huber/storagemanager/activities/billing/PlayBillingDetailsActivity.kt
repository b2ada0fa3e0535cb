package ch.huber.storagemanager.activities.billing

import base.BaseActivity

/** The subscription details that the settings' "subscription" row opens. */
class PlayBillingDetailsActivity : BaseActivity()
