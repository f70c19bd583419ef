/*
 * Walks a SparseArray by position, yielding each key with its value as a pair.
 */
package com.github.cyledor.paperboy.extensions

import android.util.SparseArray

class SparseArrayIterator<T>(private val array: SparseArray<T>): Iterator<Pair<Int, T>> {

    private var index = 0

    override fun hasNext(): Boolean = index < array.size()

    override fun next(): Pair<Int, T> {
        // keyAt runs first, then valueAt, and only then does also bump the index, so both reads
        // use the same position.
        return array.keyAt(index) to array.valueAt(index).also { index++ }
    }

    fun remove(): Unit {
        throw UnsupportedOperationException("Mutating immutable collection")
    }
}
