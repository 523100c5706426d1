/*
 * Declares one injection method taking a RewardLoadingDialog instance.
 */
package app.ui;

public interface RewardLoadingDialogInjector {

    public abstract void injectRewardLoadingDialog(com.mitadex.book.fragment.RewardLoadingDialog dialog);
}
