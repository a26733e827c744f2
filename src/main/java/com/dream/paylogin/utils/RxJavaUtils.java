/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.dream.paylogin.utils;

public class RxJavaUtils {
}
