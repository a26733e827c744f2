/*
 * Empty data type; no fields or methods are declared.
 */
package com.rendara.data;

public class ZalveTorSystem {
}
