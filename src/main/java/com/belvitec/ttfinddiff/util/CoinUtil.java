/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvitec.ttfinddiff.util;

public class CoinUtil{
}
