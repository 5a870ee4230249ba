// Replacement for the one class SQLUtils of geopackage-android 1.4.1 (see README). The library
// copies the values through a Parcel in the layout of old Android versions, which on SDK 35 reads
// back empty, so no GeoPackage can be imported; this copies them with ContentValues' own methods.
package mil.nga.geopackage.db;

import android.content.ContentValues;

import java.util.Map;

public class SQLUtils {

    /** The same values under their column names wrapped in quotes. */
    public static ContentValues quoteWrap(ContentValues values) {
        if (values == null) {
            return null;
        }
        ContentValues quoteValues = new ContentValues();
        for (Map.Entry<String, Object> value : values.valueSet()) {
            quoteValues.putObject(CoreSQLUtils.quoteWrap(value.getKey()), value.getValue());
        }
        return quoteValues;
    }
}
