/*
 * Groups one subject's display values, including price, loading state and test readiness.
 */
package de.obviza.sync2.ui.practice.tasks

/**
 * Only imageId and description may be null.
 */
data class SubjectDetails(val imageId: String?, val name: String, val description: String? ,
                          val onlyBuy: Boolean, val isSubjectPresent: Boolean,
                          val price: String, val inLoading: Boolean,val targetLanguageCode:String,
                          val isTestReady: Boolean)
