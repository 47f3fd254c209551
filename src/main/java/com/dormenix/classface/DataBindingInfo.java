/*
 * Declares an empty public class with no members.
 */
package com.dormenix.classface;

public class DataBindingInfo {
}
