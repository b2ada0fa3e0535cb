package app.events

import org.greenrobot.eventbus.EventBus

/** Posts the app's events on the default EventBus. */
object OrderProductEvents {

    @JvmStatic
    fun postProgress(result: UploadModule.UploadResult, title: String?, message: String?) {
        EventBus.getDefault().post(UploadModule(result, title, message))
    }
}
