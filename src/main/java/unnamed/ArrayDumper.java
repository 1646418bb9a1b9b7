/*
 * Builds one string by appending a ContentSummary's text once for each element of an array.
 */
package unnamed;

public final class ArrayDumper {
  public final String toString() {
    StringBuffer result = new StringBuffer();

    for(int i = 0; i < ((Object[])null).length; ++i) {
      result.append(((ContentSummary)null).toString());
    }

    return result.toString();
  }
}
