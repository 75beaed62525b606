// Stand-in for Google Play services' Plus API: its API key and the account API, which gives or
// clears the signed-in account's name.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class c {
    public static final Api b = new Api();
    public static final AccountApi f = new AccountApi();

    public static final class AccountApi {
        /** The account name. */
        public String b(com.google.android.gms.common.api.f client) {
            return client.getAccountName();
        }

        /** Clears the account. */
        public void a(com.google.android.gms.common.api.f client) {
            client.clearAccount();
        }
    }
}
