/*
 * Shows a searchable list of text modules of one type, taken from the host activity's "type"
 * extra, and lets the user add, edit and delete them through dialogs. A TextModuleLoader,
 * registered with the fragment's LoaderManager under id 0, supplies the RecyclerView adapter and
 * reports the item count so the empty-state text can be toggled. Every change to the search text
 * restarts that loader with fresh query and type arguments. Taps on items go to the host activity,
 * which must implement OnTextModuleSelectedListener. Long presses remember the item and open a
 * context menu whose edit or delete choice acts on it. onViewCreated binds the views, then creates
 * the loader, and only then wires the RecyclerView, because the adapter comes from the loader.
 */
package ch.huber.storagemanager.activities.textmodules

import com.yarolegovich.lovelydialog.LovelyCustomDialog
import com.yarolegovich.lovelydialog.LovelyStandardDialog
import app.ui.adapter.DeliveryAdapter as TextModuleAdapter
import android.content.Context
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.huber.storagemanager.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import app.dao.TextModuleDao
import loader.TextModuleLoader
import app.model.TextModule
import app.toast.ToastHelper

class TextModuleListFragment : Fragment() {
    interface OnTextModuleSelectedListener {
        fun onTextModuleSelected(textModule: TextModule)
    }

    private lateinit var searchView: SearchView
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataText: TextView
    private lateinit var fab: FloatingActionButton
    private lateinit var loaderManager: TextModuleLoader
    private lateinit var textModuleSelectedListener: OnTextModuleSelectedListener
    /**
     * Set on long press and read by onContextItemSelected; it keeps the last long-pressed module,
     * so a menu choice always acts on that one.
     */
    private var selectedTextModule: TextModule? = null

    // Edits the given text module, or creates a new one when none is given
    private fun showEditDialog(textModule: TextModule? = null) {
        val dialog = LovelyCustomDialog(context)
            .setView(R.layout.dialog_text_module)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_edit_white)
            .setTitle(R.string.edit)
            .setMessage(R.string.enter_a_text)
        dialog.configureView { view ->
            val txtInput = view.findViewById<TextInputEditText>(R.id.txtInput)
            val saveButton = view.findViewById<Button>(R.id.btnSave)
            val cancelButton = view.findViewById<Button>(R.id.btnCancel)
            // The input is prefilled only when editing, so a new module starts with a blank field.
            textModule?.let { txtInput.setText(it.text) }
            saveButton.setOnClickListener {
                if (textModule != null) {
                    // The passed module is changed in place before it is written back.
                    textModule.text = txtInput.text.toString()
                    TextModuleDao.update(requireContext(), textModule)
                } else {
                    val newTextModule = TextModule().also {
                        it.text = txtInput.text.toString()
                        // A new module takes the type of the current list, so it shows up in this
                        // list once reloaded.
                        it.type = getTextModuleTypeArgument()
                    }
                    TextModuleDao.insert(requireContext(), newTextModule)
                }
                // Clearing the query with submit set to true fires the query listener, which
                // restarts the loader so the saved change appears in the list.
                searchView.setQuery("", true)
                dialog.dismiss()
            }
            cancelButton.setOnClickListener { dialog.dismiss() }
        }
        dialog.show()
    }

    private fun showDeleteDialog(textModule: TextModule) {
        LovelyStandardDialog(context)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(getString(R.string.do_you_want_to_delete_the_following_item_question) + "\n\n" + textModule.text)
            .setButtonsColorRes(R.color.accent)
            .setPositiveButton(R.string.yes) {
                TextModuleDao.delete(requireContext(), textModule)
                ToastHelper.showToast(context, R.string.item_deleted)
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Builds the loader arguments: QUERY may be null, as on the first load, and TYPE is the enum
     * name, for example "COLOR" for a colors list.
     */
    private fun TextModuleListFragment.createArguments(query: String?): Bundle {
        val args = Bundle().apply {
            putString("QUERY", query)
            putString("TYPE", getTextModuleTypeArgument().name)
        }
        return args
    }

    /**
     * Uses the same lookup as the host activity: a missing extra gives UNDEFINED, and an unknown
     * name makes valueOf throw.
     */
    private fun TextModuleListFragment.getTextModuleTypeArgument(): TextModule.TextType {
        val type = requireActivity().intent.getStringExtra("type")
            ?.let { TextModule.TextType.valueOf(it) }
            ?: TextModule.TextType.UNDEFINED
        return type
    }

    private fun TextModuleListFragment.setupRecyclerView() {
        recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(recyclerView.context)
            adapter = loaderManager.adapter
        }
        // This registration lets showContextMenu on a long-pressed item open the menu inflated in
        // onCreateContextMenu.
        registerForContextMenu(recyclerView)
    }

    private fun TextModuleListFragment.setupLoader() {
        val context = requireActivity()
        loaderManager = TextModuleLoader(context)
        // initLoader reuses a loader that already exists under id 0, as after a configuration
        // change, instead of starting a new one.
        LoaderManager.getInstance(this).initLoader(0, createArguments(null), loaderManager)
        // The count listener drives the empty-state text, and the adapter listener routes taps and
        // long presses back into this fragment.
        loaderManager.countListener = EmptyStateListener()
        loaderManager.adapter.setListener(TextModuleItemListener())
    }

    private fun TextModuleListFragment.bindViews(view: View) {
        searchView = view.findViewById(R.id.searchview)
        recyclerView = view.findViewById(R.id.recyclerview)
        noDataText = view.findViewById(R.id.nodata)
        fab = view.findViewById(R.id.fab)
    }

    private fun TextModuleListFragment.setupListeners() {
        // Clicking anywhere on the collapsed search view expands it for typing, not only when the
        // icon is clicked.
        searchView.setOnClickListener { searchView.setIconified(false) }
        searchView.setOnQueryTextListener(SearchQueryListener())
        fab.setOnClickListener { showEditDialog() }
    }

    /**
     * Both branches do nothing if no module has been long-pressed yet, and the result from super
     * is returned in every case.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val textModule = selectedTextModule
        when (item.itemId) {
            R.id.delete -> textModule?.let { showDeleteDialog(it) }
            R.id.edit -> textModule?.let { showEditDialog(it) }
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupLoader()
        setupRecyclerView()
        setupListeners()
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = requireActivity().menuInflater
        inflater.inflate(R.menu.fragment_base_list_contextmenu, menu)
    }

    override fun onAttach(
        context: Context
    ) {
        super.onAttach(context)
        try {
            // Failing at attach time makes a host without the listener crash at once, rather than
            // on the first tap.
            textModuleSelectedListener = context as OnTextModuleSelectedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnDeliverySelectedListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_base_list, container, false)
        return view
    }

    /**
     * Typing and submitting both restart loader 0 with the new query, which drops the old results
     * and reloads. Returning false keeps the SearchView's default handling.
     */
    inner class SearchQueryListener : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(query: String?): Boolean {
            LoaderManager.getInstance(this@TextModuleListFragment).restartLoader(
                0,
                createArguments(query),
                loaderManager
            )
            return false
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            LoaderManager.getInstance(this@TextModuleListFragment).restartLoader(
                0,
                createArguments(query),
                loaderManager
            )
            return false
        }
    }

    inner class TextModuleItemListener :
        TextModuleAdapter.Listener {
        override fun onItemLongClick(
            textModule: TextModule,
            view: View
        ) {
            // The module is stored before showContextMenu, because the menu callbacks receive no
            // reference to the item.
            selectedTextModule = textModule
            view.showContextMenu()
        }

        override fun onItemClick(
            textModule: TextModule) {
            textModuleSelectedListener.onTextModuleSelected(
                textModule
            )
        }
    }

    inner class EmptyStateListener :
        TextModuleLoader.CountListener {
        override fun onCountLoaded(count: Int) {
            // For example, a count of 0 shows the no-data text and a count of 3 hides it.
            noDataText.visibility = if (count > 0) View.GONE else View.VISIBLE
        }
    }
}
