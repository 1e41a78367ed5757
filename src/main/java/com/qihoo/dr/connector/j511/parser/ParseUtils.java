/*
 * Declares an empty final class with no members.
 */
package com.qihoo.dr.connector.j511.parser;

public final class ParseUtils {
}
