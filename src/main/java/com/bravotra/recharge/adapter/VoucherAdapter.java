/*
 * Binds vouchers to list rows showing the code, validity date, merchant name, short description, a
 * remotely loaded image, a redeem button and a cashback section. getView fills each row through a
 * view holder stored in the row's tag and sets the voucher as the tag of the redeem and share
 * buttons. It then attaches VoucherRedeemListener and VoucherShareListener, which read that tag
 * and the adapter's context when tapped. The cashback display depends on the campaign type and,
 * for type 1 events, on whether the voucher's package is installed; bindBreakup lists each event
 * and replaces the message with their total.
 */
package com.bravotra.recharge.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.CashbackEvent;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.utils.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class VoucherAdapter extends BaseAdapter{
	
	private List<Voucher> vouchers;
 
	Context context;
	/**
	 * Overwritten on each getView call with the holder of the row being bound.
	 */
	private VoucherViewHolder holder;

	/**
	 * Fetched once from AppController in the constructor and shared by every row's image view.
	 */
	private ImageLoader imageLoader;
	
	/**
	 * Holds child views looked up once at inflation, so recycled rows skip the findViewById calls.
	 */
	private final class VoucherViewHolder {
		RobotoTextView code;
		View redeemButton;
		View shareButton;
		RobotoTextView title;
		RobotoTextView validity;
		NetworkImageView image;
		RobotoTextView merchantName;
		View cashbackContainer;
		RobotoTextView cashbackMsg;
		LinearLayout breakupContainer;
    }
	
	public VoucherAdapter(List<Voucher> vouchers, Context context){
		this.vouchers = vouchers;	
		this.context = context;
		imageLoader = AppController.getInstance().getImageLoader();
	}

	@Override
	public final int getCount() {
		return vouchers != null ? vouchers.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return vouchers.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Parses a timestamp in the yyyy-MM-dd HH:mm:ss pattern and reformats it in the default
	 * locale's date style, dropping the time. If parsing fails, the exception is printed and the
	 * input string is returned unchanged.
	 */
	private static String formatDate(String dateString){
		
		DateFormat format = DateFormat.getDateInstance();
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);
			System.out.println("Date >>>>>>> "+date.toString());
			dateString = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateString;
	}
	
	/**
	 * Builds one breakup row as the name, " Rs." and the amount, so a 50-rupee event named Signup
	 * reads "Signup Rs.50". The visibility order matters: a type 1 event whose app is installed is
	 * shown disabled if active and hidden otherwise. After that, an active voucher forces the row
	 * visible and disabled, overriding the hide.
	 */
	private View createBreakupView(CashbackEvent cashback, Voucher voucher){
		
		View view = LayoutInflater.from(context).inflate(R.layout.allocated_voucher_breakup, null);
		String desc = cashback.getName() + " Rs." + cashback.getCashbackAmount();
		((RobotoTextView)view).setText(desc);
		
		if(cashback.getType()==1 && AppUtils.isPackageInstalled(context, voucher.getPackageName())){
			if(cashback.isActive()){
				view.setEnabled(false);
				view.setVisibility(View.VISIBLE);
			}
			else
				view.setVisibility(View.GONE);
		}
		
		if(voucher.isVoucherActive()){
			view.setEnabled(false);
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * Hides the container for campaign type 0 and shows it for types 1 to 3. Types 1 and 2 use the
	 * plain message, while type 3 uses the installed-app message when the package is present. Any
	 * other type leaves the container as it was.
	 */
	private void bindCashback(VoucherViewHolder holder, Voucher voucher){
		switch(voucher.getCampaignType()){
		case 0:
			holder.cashbackContainer.setVisibility(View.GONE);
			break;
		case 1:
			holder.cashbackContainer.setVisibility(View.VISIBLE);
			holder.cashbackMsg.setText(voucher.getCashbackInfo().getMessage());
			break;
		case 2:
			holder.cashbackContainer.setVisibility(View.VISIBLE);
			holder.cashbackMsg.setText(voucher.getCashbackInfo().getMessage());
			break;
		case 3:
			holder.cashbackContainer.setVisibility(View.VISIBLE);
			if(AppUtils.isPackageInstalled(context, voucher.getPackageName())) 
				holder.cashbackMsg.setText(voucher.getCashbackInfo().getMessageIfInstalled());
			else
				holder.cashbackMsg.setText(voucher.getCashbackInfo().getMessage());
			break;
		}
		
		// The breakup rows are added to the current view holder
		if(voucher.getCampaignType() != 0 && voucher.getCashbackInfo().getEvents()!=null && voucher.getCashbackInfo().getEvents().size()>0){
			bindBreakup(voucher, this.holder);
		}
	}
	
	/**
	 * Inflates one row per cashback event into the holder's breakup container and sums the counted
	 * amounts into the message. For example, events of 50 (type 1) and 30 (type 2) with the app
	 * installed total 30, giving "EXTRA Rs.30 ACME CASH"; with the app missing, the total is 80.
	 * The caller must have checked that the event list is non-null.
	 */
	private void bindBreakup(Voucher voucher, VoucherViewHolder holder){
		
		int totalCashback = 0;
		
		for(int i=0;i<voucher.getCashbackInfo().getEvents().size();i++){
			
			CashbackEvent cashback = (CashbackEvent) voucher.getCashbackInfo().getEvents().get(i);
			
			// Type 1 cashback is not counted once the app is installed
			if(cashback.getType()==1 && AppUtils.isPackageInstalled(context, voucher.getPackageName())){
				
			}
			else
				totalCashback += cashback.getCashbackAmount();
			
			View view = LayoutInflater.from(context).inflate(R.layout.allocated_voucher_breakup, null);
			String desc = cashback.getName() + " Rs." + cashback.getCashbackAmount();
			((RobotoTextView)view).setText(desc);
			
			if(cashback.getType()==1 && AppUtils.isPackageInstalled(context, voucher.getPackageName())){
				if(cashback.isActive()){
					view.setEnabled(false);
					view.setVisibility(View.VISIBLE);
				}
				else
					view.setVisibility(View.GONE);
			}
			
			if(voucher.isVoucherActive()){
				view.setEnabled(false);
				view.setVisibility(View.VISIBLE);
			}
			
			// Rows are appended rather than replaced, so the container has to be emptied before a
			// voucher's breakup is rebuilt.
			holder.breakupContainer.addView(view);
		}
		holder.cashbackMsg.setText("EXTRA Rs." + totalCashback + " ACME CASH");
	}
	
	/**
	 * An expired voucher reads Expired even if it was also redeemed, and an active one reads
	 * Redeemed; both cases disable the button and the cashback message. Otherwise both are
	 * enabled, and the button reads Install for campaign type 1 and Redeem for the rest.
	 */
	private static void bindRedeemState(Voucher voucher, VoucherViewHolder holder){
		if(voucher.isExpired() || voucher.isVoucherActive()){	
			holder.redeemButton.setEnabled(false);
			holder.cashbackMsg.setEnabled(false);
			String text = voucher.isExpired() ? "Expired" : (voucher.isVoucherActive() ? "Redeemed" : "Redeem");
			((RobotoButton)holder.redeemButton).setText(text);
		}
		else{
			holder.redeemButton.setEnabled(true);
			holder.cashbackMsg.setEnabled(true);
			((RobotoButton)holder.redeemButton).setText((voucher.getCampaignType() == 1) ? "Install" : "Redeem");
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			this.holder = new VoucherViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.voucher_item,null);
			this.holder.title = (RobotoTextView) convertView.findViewById(R.id.voucher_title);
			this.holder.code = (RobotoTextView) convertView.findViewById(R.id.voucher_code);
			this.holder.validity = (RobotoTextView) convertView.findViewById(R.id.voucher_validity); 
			this.holder.merchantName = (RobotoTextView) convertView.findViewById(R.id.promotor_name_voucher);
			this.holder.image = (NetworkImageView) convertView.findViewById(R.id.promotor_image_voucher);
			this.holder.redeemButton = convertView.findViewById(R.id.voucher_redeem);
			this.holder.cashbackContainer = convertView.findViewById(R.id.cashback_container);
			this.holder.cashbackMsg = (RobotoTextView) convertView.findViewById(R.id.voucher_cashback_msg);
			this.holder.breakupContainer = (LinearLayout) convertView.findViewById(R.id.allocated_breakup_container);
			this.holder.shareButton = convertView.findViewById(R.id.voucher_share);
			convertView.setTag(this.holder);
		} else {
			this.holder = (VoucherViewHolder) convertView.getTag();
		}
		
		// A null entry leaves the row's views showing whatever they were last bound with.
		Voucher voucher = vouchers.get(position);
		if(voucher!=null){
			this.holder.code.setText(voucher.getVoucherCode());
			String date = voucher.getValidity()!=null ? formatDate(voucher.getValidity()) : "";
			this.holder.validity.setText(date);
			String promotorName = voucher.getName()!=null ? voucher.getName().toUpperCase() : "";
			this.holder.merchantName.setText(promotorName);
			String title = voucher.getDescriptionShort() != null ? voucher.getDescriptionShort() : "";
			this.holder.title.setText(title);
			
			// The URL is the app's base URL followed directly by public/images/vouchers/ and the
			// image name, with no separator inserted.
			String promotorImage = new StringBuilder(String.valueOf(AppController.baseUrl)).append("public/images/vouchers/").append(voucher.getImgName()).toString();
			this.holder.image.setImageUrl(promotorImage, imageLoader);
			
			// The listeners take the voucher from these tags rather than from the row position.
			this.holder.redeemButton.setTag(voucher);
			this.holder.shareButton.setTag(voucher);
			
			// Applies the same button rules as bindRedeemState.
			if(voucher.isExpired() || voucher.isVoucherActive()){	
				this.holder.redeemButton.setEnabled(false);
				this.holder.cashbackMsg.setEnabled(false);
				String text = voucher.isExpired() ? "Expired" : (voucher.isVoucherActive() ? "Redeemed" : "Redeem");
				((RobotoButton)holder.redeemButton).setText(text);
			}
			else{
				this.holder.redeemButton.setEnabled(true);
				this.holder.cashbackMsg.setEnabled(true);
				((RobotoButton)holder.redeemButton).setText((voucher.getCampaignType() == 1) ? "Install" : "Redeem");
			}
			
			// Applies the same campaign-type rules as bindCashback to this row's holder.
			switch(voucher.getCampaignType()){
			case 0:
				holder.cashbackContainer.setVisibility(View.GONE);
				break;
			case 1:
				holder.cashbackContainer.setVisibility(View.VISIBLE);
				holder.cashbackMsg.setText(voucher.getCashbackInfo().getMessage());
				break;
			case 2:
				holder.cashbackContainer.setVisibility(View.VISIBLE);
				holder.cashbackMsg.setText(voucher.getCashbackInfo().getMessage());
				break;
			case 3:
				holder.cashbackContainer.setVisibility(View.VISIBLE);
				if(AppUtils.isPackageInstalled(context, voucher.getPackageName())) 
					holder.cashbackMsg.setText(voucher.getCashbackInfo().getMessageIfInstalled());
				else
					holder.cashbackMsg.setText(voucher.getCashbackInfo().getMessage());
				break;
			}
			
			// A breakup needs a non-zero campaign and at least one event. Its total then replaces
			// the message set above. For type 0 the short-circuit skips getCashbackInfo entirely.
			// A recycled row first drops the breakup rows of the voucher it showed before.
			holder.breakupContainer.removeAllViews();
			if(voucher.getCampaignType() != 0 && voucher.getCashbackInfo().getEvents()!=null && voucher.getCashbackInfo().getEvents().size()>0){
				bindBreakup(voucher, holder);
			}
			
			// New listener objects are attached on every bind; each keeps only the adapter,
			// because the voucher travels in the button tag.
			holder.shareButton.setOnClickListener(new VoucherShareListener(this));
			holder.redeemButton.setOnClickListener(new VoucherRedeemListener(this));
		}
		
		
		return convertView;
	}
	
	/**
	 * Opens the store app's page for the package. If no activity handles the market scheme, the
	 * ActivityNotFoundException is caught and the web listing is opened instead. It is static and
	 * package-private so the click listeners can call it with their adapter.
	 */
	static void openStoreListing(VoucherAdapter adapter, String packageName){
		try {
			adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
	
	/**
	 * Does the same store lookup using this adapter's own context.
	 */
	private void openStoreListingOf(String packageName){
		try{ 
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		}
		catch(ActivityNotFoundException anf){
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
