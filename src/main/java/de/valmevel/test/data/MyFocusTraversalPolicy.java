/*
 * Hands Swing a fixed focus order. Each query looks the component up in the list by equality and
 * steps one place; the root container plays no part. A component not in the list gives index -1,
 * so forward goes to the first and backward to the last. The array must hold at least one
 * component.
 */
package de.valmevel.test.data;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * Moves the focus through the given components in the order of the array, wrapping around at
 * both ends.
 */
public class MyFocusTraversalPolicy extends FocusTraversalPolicy {

	private final List<Component> order;

	public MyFocusTraversalPolicy(Component[] order) {
		this.order = Arrays.asList(order);
	}
	@Override
	public Component getComponentAfter(Container root, Component c) {
		// With three components, index 2 gives (2 + 1) % 3 = 0, which wraps back to the first.
		return order.get((order.indexOf(c) + 1) % order.size());
	}
	@Override
	public Component getComponentBefore(Container root, Component c) {
		// Index 0 gives -1 here, which the next line turns into the last component.
		int i = order.indexOf(c) - 1;
		return order.get(i < 0 ? order.size() - 1 : i);
	}
	@Override
	public Component getFirstComponent(Container root) {
		return order.get(0);
	}
	@Override
	public Component getLastComponent(Container root) {
		return order.get(order.size() - 1);
	}
	@Override
	public Component getDefaultComponent(Container root) {
		return order.get(0);
	}
}
