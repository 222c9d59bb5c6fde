package com.example.sec;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
