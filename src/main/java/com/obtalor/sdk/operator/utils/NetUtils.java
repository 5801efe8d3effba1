/*
 * Declares an empty utility class with no fields or methods.
 */
package com.obtalor.sdk.operator.utils;

public class NetUtils {
}
