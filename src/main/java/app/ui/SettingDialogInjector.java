/*
 * Declares one injection method taking a SettingDialog instance.
 */
package app.ui;

public interface SettingDialogInjector {

    public abstract void injectSettingDialog(com.mitadex.book.fragment.SettingDialog dialog);
}
