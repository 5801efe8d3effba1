// Stand-in for fxlib's Encrypt (an outside library that can't be had). The data it would decode is
// hidden on purpose and stays hidden: Encryption decodes nothing and hands the text back as given.
package com.fxlib.util;

public class Encrypt {
    public static String Encryption(String text, int key) {
        return text;
    }
}
