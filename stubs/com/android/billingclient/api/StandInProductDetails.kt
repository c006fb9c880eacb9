// Part of the Play Store billing service stand-in (see com.android.billingclient.standin): the
// library makes ProductDetails only from the store's JSON answer, through a constructor that only
// its own package reaches; the stand-in builds them here the same way.
package com.android.billingclient.api

fun standInProductDetails(json: String): ProductDetails = ProductDetails(json)
