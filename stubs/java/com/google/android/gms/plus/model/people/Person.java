/* Stand-in for Google+ Person (play-services-plus is not served); the app only names the type. */
package com.google.android.gms.plus.model.people;

public interface Person {
}
