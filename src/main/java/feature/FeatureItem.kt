package feature

/** One entry of the what's-new dialog: a title, a description and an icon. */
class FeatureItem {
    var title: String? = null
        private set
    var description: String? = null
        private set
    var iconResource = 0
        private set

    fun title(title: String) = apply { this.title = title }
    fun description(description: String) = apply { this.description = description }
    fun iconResource(resId: Int) = apply { iconResource = resId }
}
