/*
 * Pairs a String with a boolean in public fields, set together.
 */
package com.telrivel.peacantdoctor.event;

public class StringFlagHolder {
	public String text;
	public boolean flag;
	public StringFlagHolder(String text, boolean flag) {
		this.text = text;
		this.flag = flag;
	}
}
