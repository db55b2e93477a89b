/*
 * One-method completion hook: implementers run onComplete when notified that work finished.
 */
package cn.lorvaria.callback;

public interface Callback {
     void onComplete();
}
