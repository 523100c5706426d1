package app.ui;

public interface SearchDialogInjector {

    /**
     * Accepts only a SearchDialogFragment or subclass, matching the declared parameter.
     */
    public abstract void injectSearchDialog(SearchDialogFragment dialog);
}
