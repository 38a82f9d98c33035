package c1;

/**
 * Stand-in for the crash reporter's custom event (obfuscated name).
 */
public class n_2 {
  private final String name;

  public n_2(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
