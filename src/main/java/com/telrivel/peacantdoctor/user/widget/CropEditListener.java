/*
 * Declares an interface with no methods, so implementers take on no obligations.
 */
package com.telrivel.peacantdoctor.user.widget;

public interface CropEditListener{
}
