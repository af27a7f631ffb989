/*
 * Callback contract for a Google Plus client. It reports a connection with a name and Person, a
 * PersonBuffer of results, or a failed ConnectionResult.
 */
package com.pelbedex.android.ovencloud.libs.googleplus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface GoogleEventListener {
	public void onConnected(String name, Person person);
	public void onResultData(PersonBuffer personBuffer);
	public void onConnectionFailed(ConnectionResult result);
}
