// Robolectric shadow of the host's ContentResolver: a phone's ContentResolver hands a provider's cursor out wrapped
// (as CursorWrapperInner, a CursorWrapper), which the older app's book manager relies on; Robolectric's hands out the
// provider's own cursor. Registered in src/test/resources/robolectric.properties (shadows=), which the start command
// and the tests share.
package de.obviza.standin.host

import android.content.ContentResolver
import android.database.Cursor
import android.database.CursorWrapper
import android.net.Uri
import android.os.CancellationSignal
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContentResolver

@Implements(ContentResolver::class)
class PhoneContentResolver : ShadowContentResolver() {
    @Implementation
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?, cancellationSignal: CancellationSignal?): Cursor? =
        super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal)?.let { CursorWrapper(it) }
}
