/*
 * Callback receiving a sync result code and the progress dialog, which may be null.
 */
package lk.hac.halalindex.db.sync;

import cn.pedant.SweetAlert.SweetAlertDialog;

public interface DatabaseSyncStatusListener {

    void completed(int resultCode, SweetAlertDialog alertDialog);
}
