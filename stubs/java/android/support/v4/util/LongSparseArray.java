// Stand-in for the support library's LongSparseArray (see README), which geopackage-android uses;
// it hands on to android.util.LongSparseArray.
package android.support.v4.util;

public class LongSparseArray<E> extends android.util.LongSparseArray<E> {
}
