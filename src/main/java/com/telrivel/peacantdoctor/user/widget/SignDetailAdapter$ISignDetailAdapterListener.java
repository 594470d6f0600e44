package com.telrivel.peacantdoctor.user.widget;

import com.telrivel.peacantdoctor.user.model.SignDetailItem;

public interface SignDetailAdapter$ISignDetailAdapterListener{
	/**
	 * Receives the SignDetailItem picked from a SignDetailAdapter list.
	 */
	void onSignDetailSelected(SignDetailItem signDetailItem);
}
