package app.ui;

public interface DebugHelperDialogInjector {

    /**
     * DebugHelperDialogBase casts its component to this type, guarded to run once.
     */
    public abstract void injectDebugHelperDialog(DebugDialogFragment dialog);
}
