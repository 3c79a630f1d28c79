/*
 * Keeps sort orders in the order given, for iteration. Each order pairs a direction with a
 * property name.
 */
package com.valdanix.pms2.base.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of sort orders, applied in the order given.
 */
public class Sort implements Iterable<Sort.Order> {

	public static enum Direction {
		ASC, DESC
	}

	private final List<Order> orders;

	public Sort(Order... orders) {
		// Copies the array into a new list, so later changes to the passed array do not reach this
		// sort. Passing no orders gives an empty sort.
		this.orders = new ArrayList<Order>(Arrays.asList(orders));
	}

	@Override
	public Iterator<Order> iterator() {
		return orders.iterator();
	}

	public static class Order {

		private final Direction direction;

		private final String property;

		public Order(Direction direction, String property) {
			// A null direction falls back to ASC. The property is not checked, and null is
			// accepted.
			this.direction = direction == null ? Direction.ASC : direction;
			this.property = property;
		}

		public static Order asc(String property) {
			return new Order(Direction.ASC, property);
		}

		public static Order desc(String property) {
			return new Order(Direction.DESC, property);
		}

		public Direction getDirection() {
			return direction;
		}

		public String getProperty() {
			return property;
		}
	}
}
