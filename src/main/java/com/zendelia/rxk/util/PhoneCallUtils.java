/*
 * Places calls and reads SIM details through Android telephony services. dialWithSimSlot picks the
 * call-capable account at the given index and starts the call intent itself, falling back to
 * PhoneUtils.call on a negative index or any exception. getSimInfoList copies fields of each
 * active subscription into SimInfo objects.
 */
package com.zendelia.rxk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.Utils;
import com.customer.entity.SimInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨打电话工具
 */
public class PhoneCallUtils {

	/**
	 * 选择SIM卡拨打电话
	 * @param simIndex 0或1，指双卡情况下首个和第二个卡
	 */
	public static void dialWithSimSlot(String number, int simIndex) {
		try {
			if(simIndex >= 0) {
				TelecomManager telecomManager = (TelecomManager) Utils.getApp().getSystemService(Context.TELECOM_SERVICE);
				List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
				Intent intent = IntentUtils.getCallIntent(number);
				// The index selects from getCallCapablePhoneAccounts in its returned order; an
				// index past the end throws and ends in the fallback call.
				intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccountHandleList.get(simIndex));
				// Needed because the intent is started from the application context, not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Utils.getApp().startActivity(intent);
			}else{
				PhoneUtils.call(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
			PhoneUtils.call(number);
		}
	}

	/**
	 * 获取SIM卡信息
	 */
	@SuppressLint("HardwareIds")
	public static List<SimInfo> getSimInfoList() {
		List<SimInfo> simInfoList = new ArrayList<>();
		try{
			SubscriptionManager mSubscriptionManager = (SubscriptionManager) Utils.getApp()
					.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			List<SubscriptionInfo> mSubInfoList = null;
			if (mSubscriptionManager != null) {
				try {
					// An exception here, such as a missing permission, is swallowed and leaves the
					// list null, giving an empty result.
					mSubInfoList = mSubscriptionManager.getActiveSubscriptionInfoList();
				} catch (Exception ignored) {
				}
			}
			if (mSubInfoList != null && mSubInfoList.size() > 0) {
				for (SubscriptionInfo subInfo : mSubInfoList) {
					SimInfo simInfo = new SimInfo();
					// If anything in the loop throws, the outer catch returns the entries added so
					// far; the result is never null.
					simInfo.mCarrierName = subInfo.getCarrierName().toString();
					simInfo.mIccId = subInfo.getIccId();
					simInfo.mSimSlotIndex = subInfo.getSimSlotIndex();
					simInfo.setNumber(subInfo.getNumber());
					simInfo.mCountryIso = subInfo.getCountryIso();
					simInfoList.add(simInfo);
				}
			}
		}catch (Exception e){

		}
		return simInfoList;
	}
	
}
