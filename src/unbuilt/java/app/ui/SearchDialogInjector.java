package app.ui;

public interface SearchDialogInjector {

    /**
     * Accepts only a SearchDialog or subclass, matching the declared parameter.
     */
    public abstract void injectSearchDialog(SearchDialog dialog);
}
