// Stand-in for Google Sign-In's account, which no registry here serves: a signed-in player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
