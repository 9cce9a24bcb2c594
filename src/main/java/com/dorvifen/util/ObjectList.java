/*
 * A growable list kept as an exactly sized array: every add builds a new array holding the old and
 * new elements. copy, sort and subList return new lists instead of changing this one, and when an
 * element class is given the arrays are created with that runtime type through reflection.
 */
package com.dorvifen.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;

public final class ObjectList<T> {

	private Class elementType;
	private Object[] elements;
		
	public ObjectList() {
		this(null);
	}
	
	public ObjectList(Class elementType) {
		this.elementType = elementType;
		
		this.elements = newArray(0);
	}
	
	public int size() {
		return elements.length;
	}
	
	public T get(int pos) {
		return (T) elements[pos];
	}
	
	public void add(T... v) {
		// add(a, b) appends both in order; with an element class set, an element of another type
		// makes System.arraycopy throw ArrayStoreException.
		this.elements = concat(this.elements, v);
	}
	
	public void clear() {
		// Old slots are nulled because toArray hands out this very array; a caller still holding
		// it sees nulls after clear.
		for (int i = 0; i < this.elements.length; i++)
			this.elements[i] = null;
		
		this.elements = newArray(0);
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	public ObjectList<T> copy() {	
		int	len = this.elements.length;
		Object[] newElems = newArray(len);
		System.arraycopy(this.elements, 0, newElems, 0, len);
		ObjectList<T> newList = new ObjectList<T>(elementType);
		newList.add((T[]) newElems);
		return newList;
	}
	
	public ObjectList<T> sort(Comparator<? super T> comparator) {
		ObjectList<T>	list = copy();
		// Sorting works on the copy, so this list keeps its order.
		Arrays.sort((T[]) list.elements, comparator);
		return list;
	}
	
	private Object[] newArray(int capacity) {
		if (elementType == null)
			return new Object[capacity];
		else
			return (Object[])Array.newInstance(elementType, capacity);
	}
	
	private Object[] concat(Object[] A, Object[] B) {
		int aLen = A.length;
		int bLen = B.length;
		
		Object[] C = newArray(aLen + bLen);
		System.arraycopy(A, 0, C, 0, aLen);
		System.arraycopy(B, 0, C, aLen, bLen);
		
		return C;
	}

	public Object[] toArray() {
		return this.elements;
	}

	public ObjectList<T> subList(int fromIndex, int toIndex) {
		ObjectList<T>	newList = new ObjectList<T>(this.elementType);
		newList.elements = newArray(toIndex - fromIndex);
		// fromIndex is inclusive and toIndex exclusive: subList(1, 3) of [a, b, c, d] gives [b,
		// c]; out-of-range indexes throw.
		System.arraycopy(this.elements, fromIndex, newList.elements, 0, toIndex-fromIndex);	
		return newList;
	}
}
