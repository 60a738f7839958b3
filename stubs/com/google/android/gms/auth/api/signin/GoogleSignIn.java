// Stand-in for Google Sign-In, which no registry here serves. Nobody signs in here: the account
// stays null unless a test's own call sets one.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    /** For tests only: signs a player in, or out with null. */
    public static void setLastSignedInAccount(GoogleSignInAccount signedIn) {
        account = signedIn;
    }
}
