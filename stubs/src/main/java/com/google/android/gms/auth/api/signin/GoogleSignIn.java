// Stand-in for Google Sign-In's GoogleSignIn entry point (play-services-auth). There is no account
// service here: the sign-in intent goes to Google's account chooser, which the host plays. A result
// intent carrying the account email in the extra "authAccount" (AccountManager.KEY_ACCOUNT_NAME)
// signs that account in with the scopes the requesting client asked for. The account is kept in
// the shared preferences "google_sign_in" (keys "email", "scopes") until signOut().
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {

    /** The client whose sign-in intent was handed out last; its result is read against it. */
    static volatile GoogleSignInClient pendingClient;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        GoogleSignInClient client = pendingClient;
        if (email == null || client == null) {
            return Tasks.forException(new Exception("The sign-in result carries no account"));
        }
        Set<String> scopes = new HashSet<>();
        for (Scope scope : client.options.scopes) {
            scopes.add(scope.getScopeUri());
        }
        prefs(client.context).edit().putString("email", email).putStringSet("scopes", scopes).commit();
        return Tasks.forResult(new GoogleSignInAccount(email, client.options.scopes));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString("email", null);
        if (email == null) {
            return null;
        }
        Set<Scope> scopes = new HashSet<>();
        for (String uri : prefs.getStringSet("scopes", new HashSet<String>())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(email, scopes);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
