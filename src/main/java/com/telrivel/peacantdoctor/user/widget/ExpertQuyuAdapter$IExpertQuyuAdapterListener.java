package com.telrivel.peacantdoctor.user.widget;

import com.telrivel.peacantdoctor.user.model.ExpertQuyuItem;

public interface ExpertQuyuAdapter$IExpertQuyuAdapterListener{
	/**
	 * Receives the ExpertQuyuItem picked from an ExpertQuyuAdapter list.
	 */
	void onExpertQuyuSelected(ExpertQuyuItem expertQuyuItem);
}
