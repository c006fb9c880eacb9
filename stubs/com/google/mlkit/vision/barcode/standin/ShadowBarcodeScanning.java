// Stand-in for ML Kit's barcode detector, which on a phone runs in Google Play services' barcode
// module and which this host does not have: a Robolectric shadow of BarcodeScanning, registered with
// `shadows=` in src/test/resources/robolectric.properties so that the start command and the tests
// share it, hands out a StandInBarcodeScanner in place of the client that would load that module.
package com.google.mlkit.vision.barcode.standin;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BarcodeScanning.class)
public class ShadowBarcodeScanning {
    @Implementation
    protected static BarcodeScanner getClient() {
        return new StandInBarcodeScanner();
    }

    @Implementation
    protected static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new StandInBarcodeScanner();
    }
}
