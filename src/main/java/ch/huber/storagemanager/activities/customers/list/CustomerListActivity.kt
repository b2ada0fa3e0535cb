package ch.huber.storagemanager.activities.customers.list

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.activities.customers.edit.CustomerEditActivity
import ch.huber.storagemanager.activities.customers.edit.CustomerEditFragment
import app.databinding.CustomerListBinding
import app.model.Customer

/**
 * Activity to show all the customers.
 */
class CustomerListActivity : AppCompatActivity(), CustomerListFragment.OnCustomerSelectedListener {

  private lateinit var binding: CustomerListBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    inflateBinding()
    setContentView(binding.root)
    setupToolbar()
  }

  /** @return true if the list is used to pick a customer, false otherwise. */
  private val isPickMode: Boolean
    get() = intent.getBooleanExtra("pickCustomer", false)

  /** @return the customer fragment for the details, if the layout contains one. */
  private fun findEditFragment(): CustomerEditFragment? {
    return binding.customerEditFragment?.let {
      supportFragmentManager.findFragmentById(it.id) as CustomerEditFragment?
    }
  }

  /**
   * Sets the result of the pick mode.
   *
   * @param customer The customer, that was selected.
   */
  private fun setPickResult(customer: Customer) {
    val data = Intent()
    // The caller reads the picked customer's row id from the "customerId" extra.
    data.putExtra("customerId", customer.rowId)
    setResult(RESULT_OK, data)
  }

  override fun onCustomerSelected(customer: Customer?) {
    // In pick mode a null customer (the new-customer button) does not finish the activity. It
    // falls through to the edit path like a normal selection.
    if (isPickMode && customer != null) {
      setPickResult(customer)
      finish()
    } else {
      // The detail fragment exists only when the layout includes customerEditFragment. Otherwise
      // selection opens a separate edit activity.
      if (findEditFragment() != null) {
        findEditFragment()?.setCustomer(customer)
      } else {
        val intent = Intent(this, CustomerEditActivity::class.java)
        // A null customer is sent as row id 0.
        val rowId: Long = customer?.rowId ?: 0L
        intent.putExtra("customerId", rowId)
        startActivity(intent)
      }
    }
  }

  /** Inflates the view binding. */
  private fun inflateBinding() {
    binding = CustomerListBinding.inflate(layoutInflater)
  }

  /** Sets up the toolbar. */
  private fun setupToolbar() {
    setSupportActionBar(binding.toolbar)
  }
}
