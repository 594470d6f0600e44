/*
 * Wraps one ReturnDetailModel in a public field, assigned from the constructor's detail argument
 * without copying.
 */
package com.telrivel.peacantdoctor.store.expert.holder;

import com.telrivel.peacantdoctor.store.expert.model.ReturnDetailModel;

public class ReturnDetailHolder {
    public ReturnDetailModel returnDetail;

    public ReturnDetailHolder(ReturnDetailModel detail) {
        returnDetail = detail;
    }
}
