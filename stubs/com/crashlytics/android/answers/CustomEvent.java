package com.crashlytics.android.answers;

/**
 * Stand-in for the crash reporter's custom event.
 */
public class CustomEvent {
  private final String name;

  public CustomEvent(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
