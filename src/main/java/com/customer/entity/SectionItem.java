package com.customer.entity;

public class SectionItem<T> implements Comparable<SectionItem<T>> {
	public String section;
	public T data;
	public boolean selected;

	@Override
	public int compareTo(SectionItem<T> item) {
		// Case-sensitive string order. A null section on either side throws NullPointerException.
		return section.compareTo(item.section);
	}
}
