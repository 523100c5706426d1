/*
 * Declares the injection method HintPatternDialogBase calls, taking the concrete
 * HintPatternsDialogFragment.
 */
package app.ui;

public interface HintPatternDialogInjector {

    public abstract void injectHintPatternDialog(HintPatternsDialogFragment dialog);
}
