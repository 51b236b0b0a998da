/*
 * Wires its two buttons in initView and sends both clicks to onClick. Either button closes the
 * dialog, and only the confirm button then calls the listener given to the constructor with
 * EXIT_SUCCESS (34).
 */
package com.bridezo.gamesdk.fragmentdialog;

import android.view.View;
import android.widget.Button;

import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.dialog.BaseDialogFragment;

/**
 * 退出确认框（两个SDK共用）：确定时关闭并回调 exitSuccess，取消只关闭。
 */
public class TwExitDiglogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * 退出成功，与 TWSDK 的退出结果码一致
     */
    private static final int EXIT_SUCCESS = 34;

    private TwExitListener mExitListener;
    private Button jyw_exit_sure;
    private Button jyw_exit_cancel;

    public interface TwExitListener {
        void exitSuccess(int resultCode);
    }

    public TwExitDiglogFragment(TwExitListener exitListener) {
        mExitListener = exitListener;
    }

    @Override
    public String getLayoutId() {
        return "jyw_exit_dialog";
    }

    @Override
    public void initView(View view) {
        jyw_exit_sure = (Button) view.findViewById(TwUtils.addRInfo("id", "jyw_exit_sure"));
        jyw_exit_cancel = (Button) view.findViewById(TwUtils.addRInfo("id", "jyw_exit_cancel"));
        jyw_exit_sure.setOnClickListener(this);
        jyw_exit_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog before the game reacts, whichever button was pressed.
        dismiss();
        if (v == jyw_exit_sure) {
            mExitListener.exitSuccess(EXIT_SUCCESS);
        }
    }
}
