package com.telrivel.peacantdoctor.sms.widget;

import android.view.View;

/**
 * A tap anywhere on a contact row toggles whether the contact is picked.
 */
class ContractCardClickListener implements View.OnClickListener {
    private final ContractCardView card;

    ContractCardClickListener(ContractCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card.contractInfo == null) {
            return;
        }
        card.contractInfo.checked = !card.contractInfo.checked;
        card.checkBox.setChecked(card.contractInfo.checked);
    }
}
