/*
 * Declares two no-argument callbacks, one for confirming and one for cancelling.
 */
package cn.lorvaria.baoleizhiye.util;

public interface UpdateActionListener {
    void onConfirm();

    void onCancel();
}
