/*
 * Declares one injection method that takes an OperationDialog instance.
 */
package app.ui;

public interface OperationDialogInjector {

    public abstract void injectOperationDialog(com.mitadex.book.fragment.OperationDialog dialog);
}
