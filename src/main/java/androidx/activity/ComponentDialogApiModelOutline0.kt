/*
 * Static helpers that each make one platform call: they cast values to back-callback and
 * insets-animation listener types, read a dialog's back dispatcher, build slice specs and
 * builders, create an inspection exception and set a window's cutout mode. None keeps state, so
 * they may be called in any order.
 */
package androidx.activity

import android.app.slice.Slice
import android.app.slice.SliceSpec
import android.net.Uri
import android.view.WindowInsetsAnimationControlListener
import android.view.WindowManager
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

object ComponentDialogApiModelOutline0 {
  @JvmStatic
  fun doNothing() {
  }

  @JvmStatic
  fun asOnBackInvokedCallback(value: Any?): OnBackInvokedCallback? {
    // A null value returns null, while a non-null value of any other type throws
    // ClassCastException.
    return value as OnBackInvokedCallback?
  }

  @JvmStatic
  fun getBackInvokedDispatcher(receiver: ComponentDialog): OnBackInvokedDispatcher {
    return receiver.getOnBackInvokedDispatcher()
  }

  @JvmStatic
  fun asWindowInsetsAnimationControlListener(value: Any?): WindowInsetsAnimationControlListener? {
    return value as WindowInsetsAnimationControlListener?
  }

  @JvmStatic
  fun newSliceBuilder(uri: Uri, spec: SliceSpec): Slice.Builder {
    return Slice.Builder(uri, spec)
  }

  @JvmStatic
  fun newSliceSpec(type: String, revision: Int): SliceSpec {
    return SliceSpec(type, revision)
  }

  @JvmStatic
  fun newUninitializedPropertyMapException(): InspectionCompanion.UninitializedPropertyMapException {
    return InspectionCompanion.UninitializedPropertyMapException()
  }

  @JvmStatic
  fun setLayoutInDisplayCutoutMode(receiver: WindowManager.LayoutParams, value: Int) {
    // The value is stored exactly as passed, with no range check in this method.
    receiver.layoutInDisplayCutoutMode = value
  }

  @JvmStatic
  fun copySliceBuilder(original: Slice.Builder): Slice.Builder {
    // The new builder is constructed from the given one, which is passed through as is.
    return Slice.Builder(original)
  }
}
