/*
 * Declares nothing: no fields or methods, only the implicit default constructor.
 */
package com.telrivel.peacantdoctor.shop.holder;

public class SpareHolder {
}
