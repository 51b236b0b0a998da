package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 通用提示框：标题、内容，左右两个按钮；点任一按钮先关闭提示框，再通知调用者点的是哪一个。
 */
public class TwCommomDialog extends BaseDialogFragment implements View.OnClickListener {

    private String mTitle;
    private String mContent;
    private String mLeftText;
    private String mRightText;
    private OnCommomDialogClickListener mListener;
    private TextView eltator_tv_dialog_title;
    private TextView eltator_tv_dialog_content;
    private TextView eltator_tv_dialog_lift;
    private TextView eltator_tv_dialog_right;

    public interface OnCommomDialogClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public TwCommomDialog(String title, String content, String leftText, String rightText,
                          OnCommomDialogClickListener listener) {
        mTitle = title;
        mContent = content;
        mLeftText = leftText;
        mRightText = rightText;
        mListener = listener;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }

    @Override
    public void initView(View view) {
        eltator_tv_dialog_title = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_title"));
        eltator_tv_dialog_content = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        eltator_tv_dialog_lift = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_lift"));
        eltator_tv_dialog_right = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_right"));
        eltator_tv_dialog_title.setText(mTitle);
        eltator_tv_dialog_content.setText(mContent);
        eltator_tv_dialog_lift.setText(mLeftText);
        eltator_tv_dialog_right.setText(mRightText);
        eltator_tv_dialog_lift.setOnClickListener(this);
        eltator_tv_dialog_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == eltator_tv_dialog_lift) {
            mListener.onLeftClick();
        } else if (v == eltator_tv_dialog_right) {
            mListener.onRightClick();
        }
    }
}
