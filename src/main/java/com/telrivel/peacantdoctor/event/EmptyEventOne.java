/*
 * Has no fields or methods, so an instance holds no data.
 */
package com.telrivel.peacantdoctor.event;

public class EmptyEventOne {
}
