/*
 * Stores and reads the last logged-in account under the "last_login_user" key through Saver; an
 * empty string is returned when nothing is stored.
 */
package com.obtalor.certification.login;

import android.content.Context;

import com.obtalor.certification.save.Saver;

class LoginSaver {

    static void setLastLoginUser(Context context, String account) {
        Saver.set(context, "last_login_user", account);
    }

    static String getLastLoginUser(Context context) {
        return Saver.get(context, "last_login_user","");
    }
}
