package com.norsalin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated from the app manifest, so edits here are overwritten on rebuild.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.norsalin.permission.C2D_MESSAGE";
  }
}
