/*
 * Shows a share dialog built from the owner fragment's activity, its share handler and the share
 * options its share manager supplies, when the bound view is clicked.
 */
package app.ui.fragments;

import android.view.View;

import app.util.ShareDialog;

public class ShowDialogClickListener implements View.OnClickListener {
    public final ResultDetailsFragment owner;

    public ShowDialogClickListener(ResultDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ShareDialog dlg = new ShareDialog(owner.getActivity(), owner.shareHandler, true, owner.shareManager.getShareOptions());
        dlg.dialog.show();
    }
}
