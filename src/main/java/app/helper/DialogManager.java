package app.helper;

import android.app.Dialog;
import android.content.DialogInterface;

import com.tormedex.event.EventBusUtils;

import java.util.ArrayList;

/**
 * @description: 管理弹窗显示与隐藏流程
 */
public class DialogManager implements DialogInterface.OnDismissListener {
    /**
     * Created lazily on first getInstance; the null check is repeated under the class lock so that
     * two threads racing here still create only one instance.
     */
    public static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public ArrayList<Dialog> dialogs = new ArrayList<>();

    /**
     * 有显示的弹窗吗
     *
     * @return boolean
     */
    public boolean hasShowingDialog() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add dialog and listen for its dismissal.
     *
     * @param dialog the dialog
     */
    public void addDialog(Dialog dialog) {
        // A dialog is registered only once, so adding it again neither duplicates the entry nor
        // re-sets the listener. Registering replaces any dismiss listener the dialog already had.
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
            dialog.setOnDismissListener(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissed dialogs leave the list, so event 410027 is sent only when none of the
        // remaining dialogs is still showing.
        dialogs.remove(dialog);
        if (!hasShowingDialog()) {
            // 所有弹窗都已关闭
            EventBusUtils.sendMessage(410027, null, null);
        }
    }
}
