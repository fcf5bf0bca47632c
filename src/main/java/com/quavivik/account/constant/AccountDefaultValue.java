/*
 * Offers one shared AccountOption with source null and every flag false.
 */
package com.quavivik.account.constant;

import com.quavivik.account.AccountOption;

/** The account SDK's defaults. */
public final class AccountDefaultValue {

    public static final AccountOption DEFAULT_ACCOUNT_OPTION = new AccountOption.AccountOptionBuilder().build();

    private AccountDefaultValue() {
    }
}
