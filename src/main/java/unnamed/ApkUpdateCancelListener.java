/*
 * Forwards a dialog button click to the owner's cancelDownload, which sets the flag the download
 * loop checks and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class ApkUpdateCancelListener implements DialogInterface.OnClickListener {

    final ApkUpdater owner;

    ApkUpdateCancelListener(ApkUpdater owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.cancelDownload();
    }

}
