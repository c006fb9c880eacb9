/*
 * Exposes the library's name and version as constant companion getters.
 */
package com.teltetec.kathylib

class Versioning {
  companion object {
    val libVersion: String
      get() = "1.15.0"
    val libName: String
      get() = "KathyLib"
  }
}
