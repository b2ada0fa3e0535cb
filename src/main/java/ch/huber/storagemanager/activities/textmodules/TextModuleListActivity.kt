/*
 * Hosts the text module list and titles its toolbar after the module type passed as the "type"
 * string extra; the three custom attribute types take their titles from app preferences. When
 * launched with the "pickItem" boolean extra, the activity works as a picker. The fragment reports
 * a tapped module through OnTextModuleSelectedListener, and the activity returns RESULT_OK with
 * that module's id under "itemId", then finishes. Without that extra, taps reach this activity but
 * change nothing.
 */
package ch.huber.storagemanager.activities.textmodules

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ch.huber.storagemanager.R
import app.databinding.TextmoduleListBinding
import app.model.TextModule
import app.settings2.AppPreferences

class TextModuleListActivity : AppCompatActivity(),
    TextModuleListFragment.OnTextModuleSelectedListener {
    private lateinit var binding: TextmoduleListBinding

    private fun TextModuleListActivity.setupToolbar() {
        val toolbar = binding.toolbar
        toolbar.navigationIcon = ContextCompat.getDrawable(toolbar.context, R.drawable.ic_actionbar_textmodules)

        // Any type not listed here, including UNDEFINED when the extra is missing, falls back to
        // the generic text modules title.
        val title = when (getTextModuleTypeExtra()) {
            TextModule.TextType.UNIT -> getString(R.string.units)
            TextModule.TextType.SIZE -> getString(R.string.sizes)
            TextModule.TextType.COLOR -> getString(R.string.colors)
            TextModule.TextType.CUSTOM_ATTR_1 -> AppPreferences.getProductCustomAttr1Name(this)
            TextModule.TextType.CUSTOM_ATTR_2 -> AppPreferences.getProductCustomAttr2Name(this)
            TextModule.TextType.CUSTOM_ATTR_3 -> AppPreferences.getProductCustomAttr3Name(this)
            TextModule.TextType.DELIVERY -> getString(R.string.delivery_types)
            TextModule.TextType.NOTE -> getString(R.string.notes)
            TextModule.TextType.ADDITIONAL_TEXT -> getString(R.string.additional_texts)
            else -> getString(R.string.text_modules)
        }
        toolbar.title = title
        setSupportActionBar(toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateBinding()
        setContentView(binding.root)
        setupToolbar()
    }

    private fun TextModuleListActivity.getTextModuleTypeExtra(): TextModule.TextType {
        // Only a missing extra yields UNDEFINED, and valueOf throws IllegalArgumentException for a
        // string that names no TextType.
        val type = intent.getStringExtra("type")?.let { TextModule.TextType.valueOf(it) }
            ?: TextModule.TextType.UNDEFINED
        return type
    }

    private fun TextModuleListActivity.returnSelectedItem(item: TextModule) {
        val intent = Intent()
        intent.putExtra("itemId", item.id)
        // setResult alone does not close the screen, so onTextModuleSelected calls finish right
        // after it to hand this result to the caller.
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onTextModuleSelected(textModule: TextModule) {
        // A false here means the tap is ignored and the list stays open.
        if (shouldPickItem()) {
            returnSelectedItem(textModule)
            finish()
        }
    }

    private fun TextModuleListActivity.inflateBinding() {
        binding = TextmoduleListBinding.inflate(layoutInflater)
    }

    private fun TextModuleListActivity.shouldPickItem() =
        intent.getBooleanExtra("pickItem", false)
}
