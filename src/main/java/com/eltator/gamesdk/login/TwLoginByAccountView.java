/*
 * Builds the account-and-password login form. On construction it copies accounts kept under an
 * older preference key into LoginInfoUtils storage, reloads the stored history and fills the
 * fields from the entry that getLastLoginInfo returns. The history list mList is shared by the
 * form, the drop-down PopupWindow and LoginHistoryAdapter. Picking or deleting a row rewrites
 * storage, reloads mList and refreshes the adapter. On success, the login button stores the
 * session globally, saves both checkbox states and hands the credentials to TwLoginControl.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.dialog.TwForgetPsdDialog;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.bridezo.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.bridezo.gamesdk.net.status.TwBaseInfo;
import com.bridezo.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.bridezo.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwLoginByAccountView extends FrameLayout implements View.OnClickListener {

    private View mView;
    private Activity mActivity;
    private EditText mET_PassWord;
    private ImageView mIV_AccountMore;
    private EditText mET_Account;
    private CheckBox eltator_cb_remember_psd;
    private CheckBox eltator_cb_auto_login;
    private Button mLogin;
    private ImageView mIV_DeleteAccount;
    private ImageView mIV_DeletePassWord;
    /**
     * pop and isShow track the drop-down together. pop is null until the drop-down is first opened
     * and again after closePopWindow, and isShow says whether it is on screen now.
     */
    private PopupWindow pop;
    private ListView mListView;
    private LoginHistoryAdapter mAdapter;
    /**
     * Holds the history entries in reversed stored order. Each initsetAccount call replaces the
     * list, and the adapter reads it directly.
     */
    private List<LoginInfo> mList;
    private LinearLayout mLayout;
    private boolean isShow = false;
    private TextView eltator_login_forget_password;
    private List<LoginInfo> mLoginInfoList;

    public TwLoginByAccountView(Activity context) {
        super(context);
        mActivity = context;
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_account"), this);
        initView();
    }

    public TwLoginByAccountView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        mView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_account"), this);
        initView();
    }

    /**
     * Acts only when the popup both exists and is showing. Nulling pop makes the next
     * clickLoginMore build a new PopupWindow, while the list view and adapter are kept and reused.
     */
    private void closePopWindow() {
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    private LoginInfo getHistroyAccount() {
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        // Reverses the loaded list in place before passing it to getLastLoginInfo. mList keeps
        // that reversed order for the drop-down rows.
        Collections.reverse(mList);
        return LoginInfoUtils.getLastLoginInfo(TwBaseInfo.gContext, mList);
    }

    /**
     * 采集旧版本保存的账号密码
     */
    private void getOldVersionAccount() {
        // Starts from an empty list, so the field is non-null even when the old key holds nothing.
        mLoginInfoList = new ArrayList<LoginInfo>();
        String info = TwUtils.getStringKeyForValue(mActivity, "eltator_info");
        // Runs only when the old key holds text. The key is cleared after copying, even if parsing
        // yields no entries.
        if (!TextUtils.isEmpty(info)) {
            mLoginInfoList = TwUtils.getLoginInfo(mActivity, info);
            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    Log.i("GameSdk", mLoginInfoList.get(i).getU());
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(), true);
                }
            }
            TwUtils.setSharePreferences(mActivity, "eltator_info", null);
        }
    }

    private void initView() {
        // The copy runs before the history is read, so accounts taken from the old key already
        // appear in the first fill and in the drop-down.
        getOldVersionAccount();
        mET_Account = (EditText) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        mET_PassWord = (EditText) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        eltator_cb_remember_psd = (CheckBox) mView.findViewById(TwUtils.addRInfo("id", "eltator_cb_remember_pad"));
        eltator_cb_auto_login = (CheckBox) mView.findViewById(TwUtils.addRInfo("id", "eltator_cb_auto_login"));
        // The auto-login box starts from the saved isautologin flag and defaults to unchecked. The
        // login success path writes the flag back.
        eltator_cb_auto_login.setChecked((Boolean) SPUtils.get(mActivity, "isautologin", false));
        LoginInfo loginInfo = initsetAccount();
        // With no stored history both fields stay empty. Otherwise they are filled from the entry
        // that getLastLoginInfo chose.
        if (mList == null || mList.size() == 0) {

        } else {
            mET_Account.setText(loginInfo.getU());
            mET_PassWord.setText(loginInfo.getP());
        }
        mLayout = (LinearLayout) mView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_account"));
        mLogin = (Button) mView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        mIV_DeleteAccount = (ImageView) mView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_password"));
        mIV_AccountMore = (ImageView) mView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_more"));

        eltator_login_forget_password = (TextView) mView.findViewById(TwUtils.addRInfo("id", "eltator_login_forget_password"));

        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        eltator_login_forget_password.setOnClickListener(this);

        // Each field shows its clear icon only while it is focused and non-empty. Any focus change
        // on either field first closes the drop-down.
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = mET_Account.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (account == null || account.equals("")) {

                    } else {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }
            }
        });
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String password = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (password == null || password.equals("")) {

                    } else {
                        mIV_DeletePassWord.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                }
            }
        });
    }

    private LoginInfo initsetAccount() {
        LoginInfo account = getHistroyAccount();
        Log.i("GameSdk", "ret : " + account);
        return account;
    }

    protected void clickLoginMore() {
        // Returns when there is no stored history, so this method never shows an empty drop-down.
        if (mList == null || mList.size() < 1) {
            return;
        }
        if (pop == null) {
            // The adapter and list view are built once. The empty header and footer views give the
            // list a divider above the first row and below the last.
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                mListView.setFooterDividersEnabled(true);
                mListView.setHeaderDividersEnabled(true);
                mListView.addHeaderView(new View(mActivity));
                mListView.addFooterView(new View(mActivity));
                mListView.setDivider(ContextCompat.getDrawable(getContext(), TwUtils.addRInfo("drawable", "eltator_divider")));
                mListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 0.5f));
                mListView.setAdapter(mAdapter);
            }
            // The popup matches the width of the account row and is 3.5 rows tall, cast to int.
            // For example, a 120-pixel row gives a 420-pixel popup.
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
            pop.setOutsideTouchable(true);
            pop.showAsDropDown(mLayout);
            isShow = true;
        } else {
            // Once the popup has been built, each click toggles it between shown and hidden.
            if (isShow) {
                pop.dismiss();
                isShow = false;
            } else if (!isShow) {
                pop.showAsDropDown(mLayout);
                isShow = true;
            }
        }
    }

    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Asking for the count while the list is empty also closes a showing popup, so
            // deleting the last account hides the drop-down.
            if (mList.size() == 0 && pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            Holder holder;
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            // Rows are inflated once and then reused through the Holder tag. Ids are set to the
            // position on every bind.
            if (view == null) {
                view = mInflater.inflate(TwUtils.addRInfo("layout", "eltator_login_history_popup"), null);
                holder = new Holder();
                holder.view = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_history_account"));
                holder.image = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_account_is_select"));
                holder.iv_del_account = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_del_account"));
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            if (holder != null) {
                view.setId(position);
                holder.setId(position);
                Log.i("GameSdk", "name : " + name);
                holder.view.setText(mList.get(position).getU());
                // The check mark appears only on the row whose name equals the text in the account
                // field.
                if (name.equals(mET_Account.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a row fills both fields, then deletes that account from storage
                        // and adds it back with the flag true. It reloads mList through
                        // initsetAccount and refreshes the rows. isShow is cleared because the
                        // popup was dismissed directly rather than through clickLoginMore.
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        mList.add(mList.get(position));
                        LoginInfoUtils.delAccountFormSDCard(name);
                        LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password, true);
                        initsetAccount();
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                holder.iv_del_account.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting removes the account from storage and reloads mList. The fields
                        // are cleared only when they show that same account, compared against the
                        // trimmed field text.
                        LoginInfoUtils.delAccountFormSDCard(name);
                        initsetAccount();
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            return view;
        }

        /**
         * Holds the three views of one row, so a reused row skips the repeated lookups.
         */
        class Holder {
            TextView view;
            ImageView image;
            ImageView iv_del_account;

            void setId(int i) {
                view.setId(i);
                image.setId(i);
                iv_del_account.setId(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            TwLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            final String uname = mET_Account.getText().toString();
            final String psd = mET_PassWord.getText().toString();
            int type;
            // A password of exactly 32 characters is sent with type 2, and any other length with
            // type 1. For example, an 8-character password goes as type 1.
            if (psd.length() == 32) {
                type = 2;
            } else {
                type = 1;
            }
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", uname)
                    .addParams("pwd", psd)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onError(int code, String message) {
                            // On failure the loading dialog is closed and the server message is
                            // shown as a toast.
                            TwLoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(TwLoginByAccountView.this.getContext(), message);
                        }

                        @Override
                        protected void onNext(LoginReturn gSessionObj) {
                            // On success the session goes into the global TwBaseInfo.gSessionObj,
                            // which the user center's notice query reads for the user name. Both
                            // checkbox states are saved before the credentials and the remember
                            // choice are passed to startFloatViewService.
                            TwBaseInfo.gSessionObj = gSessionObj;
                            SPUtils.put(mActivity, "isautologin", eltator_cb_auto_login.isChecked());
                            SPUtils.put(mActivity, "savepsd", eltator_cb_remember_psd.isChecked());
                            TwLoginControl.getInstance().startFloatViewService(mActivity, uname, psd, eltator_cb_remember_psd.isChecked());
                        }
                    });
        } else if (v == mIV_DeleteAccount) {
            // Clearing the account clears both fields but hides only the account clear icon.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);
        } else if (v == mIV_AccountMore) {
            clickLoginMore();
        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(View.GONE);
        } else if (v == eltator_login_forget_password) {
            new TwForgetPsdDialog().show(mActivity.getFragmentManager(), "twForgetPsdDialog");
        }
    }
}
