package com.dormenix.classface;

/**
 * A generated class to help access fields and methods in Android binding classes
 * without using reflection.
 */
public class BR {
  /**
   * 0 is the id that stands for every bindable variable at once.
   */
  public static final int _all = 0;

  public static final int cookItemVM = 2;

  public static final int itemVM = 1;

  public static final int viewModel = 3;
}
