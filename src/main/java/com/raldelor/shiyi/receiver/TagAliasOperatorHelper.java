package com.raldelor.shiyi.receiver;

import android.util.SparseArray;

/**
 * Keeps the push tag/alias operations that are still in flight, keyed by their sequence number,
 * so that a finished or abandoned one can be dropped.
 */
public class TagAliasOperatorHelper {

    private static TagAliasOperatorHelper mInstance;

    private final SparseArray<Object> setActionCache = new SparseArray<>();

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    /**
     * Forgets the operation sent with this sequence number.
     */
    public void remove(int sequence) {
        setActionCache.remove(sequence);
    }
}
