/*
 * Loads in the background the details shown before a test on a subject is accepted. It builds one
 * SubjectDetails from the local subject, its metadata, the test stored under newTestId and the
 * purchasable subject matched by inAppId. An empty inAppId yields the self-created description
 * with subjectName; otherwise name, icon, description and price come from the purchasable subject.
 * The result is cached in subjectDetails, and onStartLoading starts a load only while that cache
 * is empty.
 */
package de.obviza.sync2.ui.practice.tasks.loader

import android.content.Context
import android.text.TextUtils

import androidx.loader.content.AsyncTaskLoader

import de.obviza.freeversion.beta.R
import de.obviza.sync2.db.content.dao.SubjectDAO
import de.obviza.sync2.db.content.dao.SubjectMetadataDAO
import de.obviza.sync2.db.content.dao.TestDao
import de.obviza.sync2.db.content.dao.shop.PurchasableSubjectDao
import de.obviza.sync2.ui.practice.tasks.SubjectDetails

class AcceptSubjectTestLoader(context: Context, val testId: String, val subjectId: String, val inAppId: String, val subjectDAO: SubjectDAO, val subjectMetadataDAO: SubjectMetadataDAO, val purchasableSubjectDao: PurchasableSubjectDao, val testDao: TestDao, val inLoading: Boolean, val targetLanguageCode: String, val subjectName: String, val newTestId: String) : AsyncTaskLoader<SubjectDetails>(context) {

    private var subjectDetails: SubjectDetails? = null

    override fun onStartLoading() {
        super.onStartLoading()
        if (subjectDetails == null) {
            forceLoad()
        }
    }

    /**
     * All four lookups run before the branching, so an exception from any of them leaves
     * subjectDetails as it was, which is null if no earlier load succeeded.
     */
    override fun loadInBackground(): SubjectDetails? {
        try {
            val subjectEntity = subjectDAO.getById(subjectId)
            val subjectMetadataEntity = subjectMetadataDAO.getById(subjectId)
            val testEntity = testDao.getById(newTestId)
            val purchasableSubject = purchasableSubjectDao.getSubjectByInAppId(inAppId);
            if (subjectEntity == null) {
                if (TextUtils.isEmpty(inAppId)) {
                    val description = context.getString(R.string.txt_self_created_test_desc)
                    subjectDetails = SubjectDetails(null, subjectName, description, false, false, "", inLoading, targetLanguageCode, false)
                } else {
                    // With no purchasable subject for inAppId, subjectDetails stays unset here and
                    // the load returns its earlier value, null at first.
                    if (purchasableSubject != null) {
                        val icon = purchasableSubject.image
                        val name = purchasableSubject.normalizedName
                        val description = purchasableSubject.bookDescription
                        val isTrial = purchasableSubject.isTrial
                        val price = purchasableSubject.price
                        subjectDetails = SubjectDetails(icon, name, description, isTrial, false, price, inLoading, targetLanguageCode, false)
                    }
                }
            } else {
                if (TextUtils.isEmpty(inAppId)) {
                    val description = context.getString(R.string.txt_self_created_test_desc)
                    val result = testEntity != null
                    // The last argument, like result, is true only when a test with newTestId is
                    // already stored.
                    subjectDetails = SubjectDetails(null, subjectName, description, false, result, "", inLoading, targetLanguageCode, testEntity != null)
                } else {
                    if (purchasableSubject != null) {
                        // Metadata must exist for a stored subject that has an inAppId. An
                        // expiration date of 0 or less never expires; a date one hour in the past
                        // gives true.
                        val expired = subjectMetadataEntity!!.expirationDate > 0 && System.currentTimeMillis() > subjectMetadataEntity.expirationDate
                        val icon = purchasableSubject.image
                        val name = purchasableSubject.normalizedName
                        val description = purchasableSubject.bookDescription
                        val price = purchasableSubject.price
                        subjectDetails = SubjectDetails(icon, name, description, expired, true, price, inLoading, targetLanguageCode, true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return subjectDetails
    }
}
