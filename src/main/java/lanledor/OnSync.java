/*
 * Callback that reports an operation's outcome as either an error string or a result string.
 */
package lanledor;

public interface OnSync {
  void onFailure(String error);
  void onSuccess(String result);
}
