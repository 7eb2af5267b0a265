/*
 * Handles a tap on a voucher's redeem button by reading the voucher from the button's tag, sending
 * analytics events, copying the voucher code to the clipboard and then opening the voucher's
 * destination. That destination is the affiliate URL when one is set. Otherwise it is the
 * voucher's app, launched if installed or shown in the store through
 * VoucherAdapter.openStoreListing. A tap on a view with no tag does nothing.
 */
package com.bravotra.recharge.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.utils.AppUtils;

final class VoucherRedeemListener implements View.OnClickListener {
	private final VoucherAdapter adapter;

	VoucherRedeemListener(VoucherAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		if(v.getTag() != null){
			// The push is skipped when the application instance or its event API is not available,
			// and the rest of the tap still runs.
			if (AppController.getInstance() != null && AppController.getInstance().cleverTapApi != null) {
				AppController.getInstance().cleverTapApi.event.push("MerchantVoucher");
			}
			Voucher voucher = (Voucher)v.getTag();
			
			// TapOnRedeem is sent before the code is copied and CopyCode after it; both events
			// carry the brand name.
			ProductSelection action = new ProductSelection(AnalyticsEvent.TapOnRedeem, voucher.getBrandName());
			GaTracker.getInstance().sendEvent(adapter.context, action);
			
			if(voucher!=null){
				
				AppUtils.copyToClipboard(adapter.context, voucher.getVoucherCode());
				
				ProductSelection copyAction = new ProductSelection(AnalyticsEvent.CopyCode, voucher.getBrandName());
				GaTracker.getInstance().sendEvent(adapter.context, copyAction);
			}
			
			Context context = adapter.context;
			String url = voucher.getAffiliateUrl();
			
			// http and https URLs open directly. For any other scheme a package name is needed. If
			// the app is missing, the store listing opens. If the app is installed and the scheme
			// is market, the app launches instead of the store. Otherwise the URI itself is
			// viewed. Any exception is caught and printed.
			if (!TextUtils.isEmpty(url)) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent;
					if(uri!=null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))){
						intent = new Intent(Intent.ACTION_VIEW, uri);
						adapter.context.startActivity(intent);
					}
					else if(!TextUtils.isEmpty(voucher.getPackageName())){
						boolean isInstalled = AppUtils.isPackageInstalled(adapter.context, voucher.getPackageName());
						if(!isInstalled)
							VoucherAdapter.openStoreListing(adapter, voucher.getPackageName());
						else{
							if(isInstalled && "market".equalsIgnoreCase(uri.getScheme())){
								Intent launchIntent = adapter.context.getPackageManager().getLaunchIntentForPackage(voucher.getPackageName());
						        adapter.context.startActivity(launchIntent);
						        return;
							}
							
							intent = new Intent(Intent.ACTION_VIEW, uri);
							adapter.context.startActivity(intent);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(!TextUtils.isEmpty(voucher.getPackageName())){
				boolean isInstalled = AppUtils.isPackageInstalled(adapter.context, voucher.getPackageName());
				if(isInstalled){
					Intent launchIntent = adapter.context.getPackageManager().getLaunchIntentForPackage(voucher.getPackageName());
					if (launchIntent != null)
			        adapter.context.startActivity(launchIntent);
				}
				else
					VoucherAdapter.openStoreListing(adapter, voucher.getPackageName());
			}
		}
	}
}
