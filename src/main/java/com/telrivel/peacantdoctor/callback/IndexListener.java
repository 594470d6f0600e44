/*
 * Callback that receives a new integer index whenever one changes.
 */
package com.telrivel.peacantdoctor.callback;

public interface IndexListener {
    public void onIndexChanged(int index);
}
