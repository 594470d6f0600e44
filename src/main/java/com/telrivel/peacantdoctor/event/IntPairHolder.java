/*
 * Holds two ints in public fields, stored in argument order.
 */
package com.telrivel.peacantdoctor.event;

public class IntPairHolder {
	public int first, second;
	public IntPairHolder(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
