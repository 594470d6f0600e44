package com.telrivel.peacantdoctor.user.widget;

import com.telrivel.peacantdoctor.user.model.UserType;

public interface UserTypeAdapter$IUserTypeAdapterListener{
	/**
	 * Receives the UserType picked from a UserTypeAdapter list.
	 */
	void onUserTypeSelected(UserType userType);
}
