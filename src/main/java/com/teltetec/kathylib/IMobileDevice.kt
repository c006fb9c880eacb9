/*
 * Defines devices that report technical details as string key-value pairs.
 */
package com.teltetec.kathylib

interface IMobileDevice {
    fun getTechDetails(): Map<String, String>
}
