/*
 * When a waiting dialog is set, passes this fragment's child fragment manager and the tag to r;
 * otherwise does nothing.
 */
package app.ui

class ShowLoadingDialogCoroutine(
    private val fragment: OperationDialog
) {

    suspend operator fun invoke() {
        fragment.waitingDialog?.r(
            fragment.childFragmentManager,
            "WaitingFragment"
        )
    }
}
