package app.events

/** A step of a backup or restore, posted on the EventBus for the screen that shows its progress. */
class UploadModule(val result: UploadResult, val title: String?, val message: String?) {

    enum class UploadResult { STARTED, RUNNING, FINISHED, ERROR, UPDATE_APP }
}
