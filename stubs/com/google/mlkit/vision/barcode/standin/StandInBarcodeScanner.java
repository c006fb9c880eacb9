// Stand-in for ML Kit's barcode detector (Google Play services' barcode module, which this host does
// not have), given out by ShadowBarcodeScanning: in each camera image it finds the one barcode that is
// held in front of the camera (codeInView; none unless a test holds one there), as an EAN-13 ISBN,
// and answers an empty list when none is.
package com.google.mlkit.vision.barcode.standin;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class StandInBarcodeScanner implements BarcodeScanner {
    /** The code held in front of the camera, or null. */
    public static volatile String codeInView;

    private Task<List<Barcode>> detect() {
        String code = codeInView;
        if (code == null) return Tasks.forResult(Collections.<Barcode>emptyList());
        return Tasks.forResult(Collections.singletonList(new Barcode(new Source(code))));
    }

    @Override public Task<List<Barcode>> process(InputImage image) { return detect(); }
    @Override public Task<List<Barcode>> process(MlImage image) { return detect(); }
    @Override public Task<List<Barcode>> process(Bitmap bitmap, int rotation) { return detect(); }
    @Override public Task<List<Barcode>> process(Image image, int rotation) { return detect(); }
    @Override public Task<List<Barcode>> process(Image image, int rotation, Matrix matrix) { return detect(); }
    @Override public Task<List<Barcode>> process(ByteBuffer buffer, int width, int height, int rotation, int format) { return detect(); }
    @Override public int getDetectorType() { return TYPE_BARCODE_SCANNING; }
    @Override public Feature[] getOptionalFeatures() { return new Feature[0]; }
    @Override public void close() { }

    private static final class Source implements BarcodeSource {
        private final String code;

        Source(String code) { this.code = code; }

        @Override public int getFormat() { return Barcode.FORMAT_EAN_13; }
        @Override public int getValueType() { return Barcode.TYPE_ISBN; }
        @Override public Rect getBoundingBox() { return null; }
        @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
        @Override public Barcode.ContactInfo getContactInfo() { return null; }
        @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        @Override public Barcode.Email getEmail() { return null; }
        @Override public Barcode.GeoPoint getGeoPoint() { return null; }
        @Override public Barcode.Phone getPhone() { return null; }
        @Override public Barcode.Sms getSms() { return null; }
        @Override public Barcode.UrlBookmark getUrl() { return null; }
        @Override public Barcode.WiFi getWifi() { return null; }
        @Override public String getDisplayValue() { return code; }
        @Override public String getRawValue() { return code; }
        @Override public byte[] getRawBytes() { return code.getBytes(StandardCharsets.US_ASCII); }
        @Override public Point[] getCornerPoints() { return null; }
    }
}
