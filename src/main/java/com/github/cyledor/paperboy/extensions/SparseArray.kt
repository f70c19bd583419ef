/*
 * Adds iteration and a first-match search to SparseArray, visiting entries as key-value pairs in
 * index order.
 */
package com.github.cyledor.paperboy.extensions

import android.util.SparseArray

fun <T> SparseArray<T>.iterator(): SparseArrayIterator<T> {
    return SparseArrayIterator(this)
}

/**
 * Returns null when the array is empty or nothing matches.
 */
fun <T> SparseArray<T>.firstOrNull(predicate: (Pair<Int, T>) -> Boolean): Pair<Int, T>? {
    iterator().forEach { item ->
        if(predicate(item))
            return item
    }
    return null
}
