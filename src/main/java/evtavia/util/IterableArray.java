/*
 * Lets a non-null array be used in for-each loops. Each call to iterator() returns a fresh
 * iterator that walks the same stored array from index 0. Removal is rejected with a
 * RuntimeException.
 */
package evtavia.util;

import java.util.Iterator;

/**
 * Implements the Iterable interface for a simple array.
 * 
 */
public class IterableArray<T> implements Iterable<T> {
 
	private class ArrayIterator implements Iterator<T> {
		private T[] array;
		private int index = 0;
		
		public ArrayIterator(T[] array) {
			this.array = array;
		}

		@Override
		public boolean hasNext() {
			return index < array.length;
		}

		@Override
		public T next() {
			// Post-increment returns the current element and then advances. Calling next past the
			// end throws ArrayIndexOutOfBoundsException.
			return array[index++];
		}

		@Override
		public void remove() {
			throw new RuntimeException("This iterator does not support item removal");
		}
		
	}
	
 private T[] array;
 
 public IterableArray(T[] array) throws IllegalArgumentException {
	 if (array == null) {
		 throw new IllegalArgumentException("array cannot be null.");
	 }
  this.array = array;
 }
 
 @Override
 public Iterator<T> iterator() {
  return new ArrayIterator(array);
 }
 
}
