/*
 * A collapsible card inflates its layout into itself, gathers the child views into a binding, and
 * lets callers set a header and a list of activity rows. bindHeader sets the header, starts the
 * card collapsed and wires the toggle that switches the container, chevron and divider together.
 * setActivityViews replaces the rows. Both calls can hide the toggle when they get nothing to
 * show, so whichever runs last decides whether it is visible.
 */
package ch.huber.storagemanager.activities.products.edit

import C.J_2
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import ch.huber.storagemanager.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.divider.MaterialDivider
import databinding.LatestProductActivitiesBinding

class LatestProductActivitiesView(context: Context, attrs: AttributeSet?) : MaterialCardView(context, attrs, 0) {

    /**
     * Assigned once in init, and every method below reaches its views through it.
     */
    val binding: LatestProductActivitiesBinding

    init {
        LayoutInflater.from(context).inflate(2131493114, this)
        // Lookups run after inflation because the children exist only from then on. A missing one
        // throws a NullPointerException that names the resource.
        binding = LatestProductActivitiesBinding(
            this,
            findRequiredView<MaterialCardView>(2131296736),
            findRequiredView<LinearLayout>(2131296737),
            findRequiredView<MaterialDivider>(2131296738),
            findRequiredView<ImageView>(2131296739),
            findRequiredView<RelativeLayout>(2131296740),
            findRequiredView<ImageView>(2131296741),
            findRequiredView<TextView>(2131296742)
        )
        setBackgroundColor(context.getColor(android.R.color.transparent))
    }

    // Looks up a child view of the inflated layout and fails if it is missing.
    @Suppress("UNCHECKED_CAST")
    private fun <V : View> findRequiredView(id: Int): V {
        val view: View? = J_2.h(this, id)
        // The cast is to a nullable type, so a missing view reaches the elvis throw instead of
        // failing in the cast.
        return view as V?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }

    fun <T> bindHeader(
        @DrawableRes iconRes: Int,
        @StringRes labelRes: Int,
        items: List<T>
    ) {
        binding.header.setBackgroundColor(context.getColor(R.color.blue))
        binding.headerIcon.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
        binding.headerTitle.setText(labelRes)

        // Each bind collapses the container again, even if it was open before.
        binding.activitiesContainer.isVisible = false

        // Setting a listener again replaces the previous one, so repeated binds don't stack toggle
        // handlers.
        binding.toggleCard.setOnClickListener {
            val visible = !binding.activitiesContainer.isVisible
            binding.activitiesContainer.isVisible = visible

            binding.expandIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    if (visible) R.drawable.ic_chevron_up else R.drawable.ic_chevron_down
                )
            )
            // The divider shows only while expanded.
            binding.divider.isVisible = visible
        }
        // Only the emptiness of items is used. With two items the toggle shows a down chevron and
        // no divider, matching the collapsed container. With none, the toggle hides.
        if (items.isNotEmpty()) {
            binding.toggleCard.isVisible = true
            binding.expandIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_chevron_down
                )
            )
            binding.divider.isVisible = false
        } else {
            binding.toggleCard.isVisible = false
        }
    }

    fun setActivityViews(activityViews: ArrayList<View>) {
        // Old rows are cleared first, so a repeated call doesn't duplicate them. The container's
        // visibility is left unchanged, so new rows show only if it is already expanded.
        binding.activitiesContainer.removeAllViews()
        activityViews.forEach {
            binding.activitiesContainer.addView(it)
        }
        binding.toggleCard.isVisible = activityViews.isNotEmpty()
    }
}
