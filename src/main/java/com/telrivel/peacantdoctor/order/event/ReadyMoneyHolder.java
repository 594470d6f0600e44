/*
 * Wraps one ReadyMoneyModel in a public field, set directly from the constructor argument.
 */
package com.telrivel.peacantdoctor.order.event;

import com.telrivel.peacantdoctor.store.expert.model.ReadyMoneyModel;

public class ReadyMoneyHolder {
    public ReadyMoneyModel readyMoney;

    public ReadyMoneyHolder(ReadyMoneyModel readyMoney) {
        this.readyMoney = readyMoney;
    }

}
