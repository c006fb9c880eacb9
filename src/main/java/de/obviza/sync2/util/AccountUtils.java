/*
 * Reads the given and family names from the device owner's profile in the contacts provider and
 * returns them as a UserProfile. The query asks only for structured-name rows, adds one entry per
 * row that has both parts, and swallows runtime failures, so callers always get a profile object,
 * which may hold empty lists.
 */
package de.obviza.sync2.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The device owner's name from the profile of the contacts app, used to prefill registration.
 * Without access to the profile the lists stay empty.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    /**
     * The three lists are filled together in one step per row, so the same index in each refers to
     * the same name row.
     */
    public static class UserProfile {
        private final List<String> possibleNames = new ArrayList<>();
        private final List<String> possibleFirstName = new ArrayList<>();
        private final List<String> possibleLastName = new ArrayList<>();

        public List<String> possibleNames() {
            return possibleNames;
        }

        public List<String> getPossibleFirstName() {
            return possibleFirstName;
        }

        public List<String> getPossibleLastName() {
            return possibleLastName;
        }
    }

    public static UserProfile getUserProfile(Context context) {
        UserProfile profile = new UserProfile();
        // The column order here fixes the indices read below: 0 is the given name and 1 the family
        // name.
        String[] projection = {ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME};
        // Try-with-resources closes the cursor on every exit, including the exception path.
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.Profile.CONTENT_URI.buildUpon()
                        .appendPath(ContactsContract.Contacts.Data.CONTENT_DIRECTORY).build(),
                projection,
                ContactsContract.Contacts.Data.MIMETYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null)) {
            // The query can return null; the null check ends the loop at once in that case.
            while (cursor != null && cursor.moveToNext()) {
                String first = cursor.getString(0);
                String last = cursor.getString(1);
                // A row missing either part is skipped entirely, which keeps the three lists the
                // same length.
                if (first != null && last != null) {
                    profile.possibleFirstName.add(first);
                    profile.possibleLastName.add(last);
                    // The full name is the given name, one space and the family name.
                    profile.possibleNames.add(first + " " + last);
                }
            }
        } catch (RuntimeException e) {
            // no access to the profile: nothing to prefill
        }
        // Rows added before a failure stay in the returned profile.
        return profile;
    }
}
