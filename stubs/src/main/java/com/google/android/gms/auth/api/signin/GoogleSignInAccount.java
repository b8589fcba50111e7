// Stand-in for Google Sign-In's GoogleSignInAccount: the email and granted scopes of a signed-in
// account. There is no profile photo here, so getPhotoUrl() is null.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {

    private final String email;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, Set<Scope> grantedScopes) {
        this.email = email;
        this.grantedScopes = new HashSet<>(grantedScopes);
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
