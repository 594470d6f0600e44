package com.telrivel.peacantdoctor.user.widget;

import com.telrivel.peacantdoctor.user.model.ExpertTypeItem;

public interface ExpertTypeAdapter$IExpertTypeAdapterListener{
	/**
	 * Receives the ExpertTypeItem picked from an ExpertTypeAdapter list.
	 */
	void onExpertTypeSelected(ExpertTypeItem expertTypeItem);
}
