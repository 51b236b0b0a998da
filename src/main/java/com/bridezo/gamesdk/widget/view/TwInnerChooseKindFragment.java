/*
 * A fragment with three radio buttons that choose the payment kind for a
 * TwInnerChooseMoneyFragment. getInstance keeps one static instance and replaces it whenever it is
 * asked for a different money fragment. Each click passes the matching TwPayType to the money
 * fragment and then calls its onClickKindChooseListener.
 */
package com.bridezo.gamesdk.widget.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.bridezo.gamesdk.alipay.TwPayType;
import com.bridezo.gamesdk.utils.TwUtils;

/**
 * 支付中心里选支付方式的一栏：微信、支付宝、银联。点一个支付方式，就把它交给金额页
 * （TwInnerChooseMoneyFragment.setPageType），金额页按它下单；一开始选中微信，和金额页的默认一样。
 */
@SuppressLint("NewApi")
public class TwInnerChooseKindFragment extends Fragment implements View.OnClickListener {
	/**
	 * Shared by all callers and tied to one money fragment through mMoneyFragment.
	 */
	private static TwInnerChooseKindFragment mInstance;

	private TwInnerChooseMoneyFragment mMoneyFragment;
	private RadioButton mWechatButton;
	private RadioButton mAlipayButton;
	private RadioButton mUpmpButton;

	/**
	 * moneyFragment 的支付方式栏：同一个金额页总是得到同一个，新打开的支付中心（新的金额页）得到新的一个
	 */
	public static TwInnerChooseKindFragment getInstance(TwInnerChooseMoneyFragment moneyFragment) {
		// Compared by identity: the same money fragment object gets the existing instance back,
		// while any other object gets a newly built one.
		if (mInstance == null || mInstance.mMoneyFragment != moneyFragment) {
			mInstance = new TwInnerChooseKindFragment();
			mInstance.mMoneyFragment = moneyFragment;
		}
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("eltator", "TwInnerChooseKindFragment onCreateView");
		View view = inflater.inflate(TwUtils.addRInfo("layout", "jyw_pay_fragement_kinds"), container, false);
		mWechatButton = (RadioButton) view.findViewById(TwUtils.addRInfo("id", "jyw_pay_kind_wechat"));
		mAlipayButton = (RadioButton) view.findViewById(TwUtils.addRInfo("id", "jyw_pay_kind_alipay"));
		mUpmpButton = (RadioButton) view.findViewById(TwUtils.addRInfo("id", "jyw_pay_kind_upmp"));
		mWechatButton.setOnClickListener(this);
		mAlipayButton.setOnClickListener(this);
		mUpmpButton.setOnClickListener(this);
		// Checking a button in code does not fire its click listener, so nothing is sent to the
		// money fragment here.
		mWechatButton.setChecked(true);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mWechatButton) {
			mMoneyFragment.setPageType(TwPayType.wechat);
		} else if (v == mAlipayButton) {
			mMoneyFragment.setPageType(TwPayType.zhifubao);
		} else if (v == mUpmpButton) {
			mMoneyFragment.setPageType(TwPayType.upmp);
		}
		// Called for every click that reaches this listener, even a click on the kind that is
		// already chosen.
		mMoneyFragment.onClickKindChooseListener();
	}
}
