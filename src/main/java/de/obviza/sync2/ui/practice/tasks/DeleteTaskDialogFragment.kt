/*
 * Shows a confirmation dialog for deleting the test whose id was passed to newInstance. Pressing
 * delete looks the test up, removes it from local storage and then hands it to SyncService as a
 * DELETE. After that it tells the host activity to reload and closes. Pressing close only
 * dismisses the dialog.
 */
package de.obviza.sync2.ui.practice.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.obviza.freeversion.beta.databinding.Sync2DeleteTestDialogBinding
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.dto.OperationType
import de.obviza.sync2.service.SyncService

/**
 * Asks whether to delete one test. Deleting removes it locally, queues the deletion for sync and
 * lets the host (a ChangeNameDialogCallback) reload its list.
 */
class DeleteTaskDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = Sync2DeleteTestDialogBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }
        binding.deleteButton.setOnClickListener {
            delete(requireArguments().getString(TEST_ID))
            (activity as? EditTestNameDialog.ChangeNameDialogCallback)?.onNameChanged()
            dismiss()
        }
        return binding.root
    }

    private fun delete(testId: String?) {
        try {
            val testDao = ContentDAOFactory.getTestDao()
            // An unknown id ends quietly, with nothing deleted or synced.
            val test = testDao.getById(testId) ?: return
            testDao.delete(test)
            SyncService.syncOneItem(test, OperationType.DELETE)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    companion object {
        private const val TEST_ID = "test_id"

        @JvmStatic
        fun newInstance(testId: String?) = DeleteTaskDialogFragment().apply {
            // The id is stored in the arguments so it is still available after the dialog is
            // recreated.
            arguments = bundleOf(TEST_ID to testId)
        }
    }
}
