/*
 * A set of objects kept in two parallel arrays sorted by hash code and searched with
 * AppHelper.findIndex, which returns the index on a hit and the complement of the insertion point
 * on a miss. add and remove shift the arrays' tails to keep them sorted, and the iterator's remove
 * steps back one place.
 */
package app.helpers;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A small set of package names kept as two arrays sorted by hash (AppHelper.findIndex finds an
 * element or the place it goes).
 */
public final class AppSet extends AbstractSet<Object> {

    public int[] hashes;
    public Object[] values;
    public int size;

    public AppSet(int capacity) {
        AppHelper.allocateArrays(this, capacity);
    }

    @Override
    public boolean add(Object element) {
        int hash = element == null ? 0 : element.hashCode();
        int i = AppHelper.findIndex(this, element, hash);
        if (i >= 0) {
            return false;
        }
        // ~i turns the miss result back into the insertion point, e.g. -3 becomes 2.
        i = ~i;
        if (size == hashes.length) {
            int[] oldHashes = hashes;
            Object[] oldValues = values;
            // Grows to 4 when smaller than 4 and doubles after that: 0, 4, 8, 16.
            AppHelper.allocateArrays(this, size < 4 ? 4 : size * 2);
            System.arraycopy(oldHashes, 0, hashes, 0, size);
            System.arraycopy(oldValues, 0, values, 0, size);
        }
        // Shifts the entries from i one place right to open the slot; size - i is 0 when
        // appending.
        System.arraycopy(hashes, i, hashes, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        hashes[i] = hash;
        values[i] = element;
        size++;
        return true;
    }

    @Override
    public boolean contains(Object element) {
        return AppHelper.findIndex(this, element, element == null ? 0 : element.hashCode()) >= 0;
    }

    @Override
    public boolean remove(Object element) {
        int i = AppHelper.findIndex(this, element, element == null ? 0 : element.hashCode());
        if (i < 0) {
            return false;
        }
        removeAt(i);
        return true;
    }

    public void removeAt(int i) {
        size--;
        System.arraycopy(hashes, i + 1, hashes, i, size - i);
        System.arraycopy(values, i + 1, values, i, size - i);
        // Clears the freed slot, so the array keeps no reference to the removed element.
        values[size] = null;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Iterator<Object> iterator() {
        return new Iterator<Object>() {
            int next;

            @Override
            public boolean hasNext() {
                return next < size;
            }

            @Override
            public Object next() {
                if (next >= size) {
                    throw new NoSuchElementException();
                }
                return values[next++];
            }

            @Override
            public void remove() {
                // Stepping next back both removes the element just returned and leaves the
                // following one, which moved into that index, as the next one returned.
                removeAt(--next);
            }
        };
    }
}
