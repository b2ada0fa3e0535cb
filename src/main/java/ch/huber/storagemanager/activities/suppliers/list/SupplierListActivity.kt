/*
 * Hosts the supplier list and answers the fragment's selection callback in one of three ways. In
 * pick mode it returns the chosen supplier's row id as the result and finishes. Otherwise it
 * updates an embedded edit fragment when the layout has one, or else opens SupplierEditActivity.
 */
package ch.huber.storagemanager.activities.suppliers.list

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.activities.suppliers.edit.SupplierEditActivity
import ch.huber.storagemanager.activities.suppliers.edit.SupplierEditFragment
import app.databinding.SupplierListBinding2
import app.model.Supplier

/**
 * Host für die Supplier-Liste.
 *
 * - Ist ein SupplierEditFragment im Layout vorhanden, wird es direkt mit dem gewählten Eintrag aktualisiert.
 * - Wenn ein "Pick-Mode" aktiv ist (Intent-Flag "pickSupplier"), wird die ID des gewählten Suppliers als Ergebnis zurückgegeben.
 */
class SupplierListActivity :
    AppCompatActivity(),
    SupplierListFragment.OnSupplierSelectedListener {
    private lateinit var binding: SupplierListBinding2

    /**
     * The edit fragment container is nullable in the binding, so this is null when the inflated
     * layout lacks it; the lookup runs again on each access.
     */
    private val supplierFragment: SupplierEditFragment?
        get() {
            val b = binding.supplierEditFragment
            return if (b != null) supportFragmentManager.findFragmentById(b.id) as SupplierEditFragment?
            else null
        }

    private val isPickMode: Boolean
        get() = intent.getBooleanExtra("pickSupplier", false)

    /**
     * Sets the result under the key "supplierId" but does not finish; onSupplierSelected calls
     * finish right after.
     */
    private fun returnSupplierResult(supplierId: Supplier) {
        val data =
            Intent().apply {
                putExtra("supplierId", supplierId.rowId)
            }
        setResult(RESULT_OK, data)
    }

    private fun initBinding() {
        binding = SupplierListBinding2.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        setContentView(binding.root)
        setupToolbar()
    }

    override fun onSupplierSelected(supplierId: Supplier?) {
        // A null selection, as from the add button, skips this branch even in pick mode and falls
        // through to the edit paths.
        if (isPickMode && supplierId != null) {
            returnSupplierResult(supplierId)
            finish()
        } else if (supplierFragment != null) {
            supplierFragment?.setSupplier(supplierId)
        } else {
            val intent = Intent(this, SupplierEditActivity::class.java)
            intent.putExtra(
                "supplierId",
                supplierId?.rowId ?: 0L
            )
            startActivity(intent)
        }
    }
}
