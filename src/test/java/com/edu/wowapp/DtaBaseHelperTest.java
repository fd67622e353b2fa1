/*
 * Checks the local contacts table through insert, update and delete, reading all rows back as one
 * string to compare. Each row is joined as id, name and phone, ended by a semicolon.
 */
package com.edu.wowapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DtaBaseHelperTest {

    private static String rows(DtaBaseHelper store) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = store.getAllData()) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append(' ').append(cursor.getString(1))
                        .append(' ').append(cursor.getString(2)).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void contactsStore() {
        DtaBaseHelper store = new DtaBaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(store.insertData("Thabo", "0821234567"));
        assertTrue(store.insertData("Lindi", "+27831112222"));
        // Ids start at 1 and go up in insert order.
        assertEquals("1 Thabo 0821234567;2 Lindi +27831112222;", rows(store));

        assertTrue(store.updateData("1", "Thabo M", "0720000001"));
        // deleteData returns the number of rows removed as an Integer.
        assertEquals(Integer.valueOf(1), store.deleteData("2"));
        assertEquals("1 Thabo M 0720000001;", rows(store));
    }
}
