package com.teltetec.kathylib

import com.teltetec.kathylib.digipen.interfaces.IDigipen
import com.teltetec.kathylib.digipen.interfaces.IDigipenInternal
import com.teltetec.kathylib.network.IRestAPI
import com.teltetec.kathylib.persistence.IDataStoreWrapper
import com.teltetec.kathylib.persistence.ISensorDataStorage

/**
 * Every property is lateinit, so reading one before KathySDK assigns it throws
 * UninitializedPropertyAccessException. Only the secondary KathySDK constructor sets the
 * non-digipen ones.
 */
object ServiceLocator {

    /** REST client for the backend */
    lateinit var restApi: IRestAPI

    /** used to store data locally */
    lateinit var dataStore: IDataStoreWrapper

    /** digipen interfaces */
    lateinit var digipen: IDigipen
    internal lateinit var digipenInternal: IDigipenInternal

    /** holds the technical details of the mobile device used */
    lateinit var mobileDevice: IMobileDevice

    /** storage for sensor data files */
    lateinit var sensorDataStorage: ISensorDataStorage


}
