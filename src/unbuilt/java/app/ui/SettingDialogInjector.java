package app.ui;

public interface SettingDialogInjector {

    /**
     * Accepts only a SettingDialog or subclass, matching the declared parameter.
     */
    public abstract void injectSettingDialog(SettingDialog dialog);
}
