/*
 * Turns the current screen into a numeric code for statistics records: activities map to 0 through
 * 29, fragments to 100 through 120, and anything not listed to -1. VNStatistics calls both methods
 * and stores the results as parent and child marks, so the two ranges never collide and a record
 * can carry an activity code beside a fragment code. Each code is fixed by its position in a chain
 * of instanceof tests, not by a table.
 */
package com.telleria.shopping.share;

import android.content.Context;

import com.telleria.shopping.activity.goods.GoodsListActivity;
import com.telleria.shopping.activity.order.OrderDtailActivity;
import com.telleria.shopping.activity.order.OrderListActivity;
import com.telleria.shopping.activity.order.RefundActivity;
import com.telleria.shopping.activity.order.RefundListActivity;
import com.telleria.shopping.activity.pay.CouponBalanceActivity;
import com.telleria.shopping.activity.pay.OptionPayActivity;
import com.telleria.shopping.activity.pay.PayDoneActivity;
import com.telleria.shopping.activity.pay.PaymentActivity;
import com.telleria.shopping.activity.shop.BroadcastActivity;
import com.telleria.shopping.activity.shop.EvaluateListActivity;
import com.telleria.shopping.activity.shop.ShopCarActivity;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.activity.shop.ShopsActivity;
import com.telleria.shopping.activity.sys.AboutActivity;
import com.telleria.shopping.activity.sys.BootActivity;
import com.telleria.shopping.activity.sys.OpinionsActivity;
import com.telleria.shopping.activity.sys.SplashActivity;
import com.telleria.shopping.activity.sys.WebActivity;
import com.telleria.shopping.activity.user.AddressActivity;
import com.telleria.shopping.activity.user.AddressEditActivity;
import com.telleria.shopping.activity.user.CitysActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.activity.user.LuckyActivity;
import com.telleria.shopping.activity.user.LuckyRecordActivity;
import com.telleria.shopping.activity.user.MapActivity;
import com.telleria.shopping.activity.user.MsgContentActivity;
import com.telleria.shopping.activity.user.RegisterActivity;
import com.telleria.shopping.activity.user.UpdatePwdActivity;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.fragment.SearchFragment;
import com.telleria.shopping.fragment.SearchResultFragment;
import com.telleria.shopping.fragment.home.TabFocusFragment;
import com.telleria.shopping.fragment.home.TabHomeFragment;
import com.telleria.shopping.fragment.home.TabPersonInfoFragment;
import com.telleria.shopping.fragment.home.TabShoppingCartFragment;
import com.telleria.shopping.fragment.order.OrderDtailFragment;
import com.telleria.shopping.fragment.order.TabOrderFragment;
import com.telleria.shopping.fragment.pay.OptionPayFragment;
import com.telleria.shopping.fragment.pay.PayDoneFragment;
import com.telleria.shopping.fragment.pay.PaymentFragment;
import com.telleria.shopping.fragment.shop.ShopFragment;
import com.telleria.shopping.fragment.shop.ShopInfoFragment;
import com.telleria.shopping.fragment.shop.TabEvaFragment;
import com.telleria.shopping.fragment.sys.ProtocolFragment;
import com.telleria.shopping.fragment.user.CouponBalanceFragment;
import com.telleria.shopping.fragment.user.ForgetPassWordFragment;
import com.telleria.shopping.fragment.user.LoginFragment;
import com.telleria.shopping.fragment.user.RegisterPassFragment;
import com.telleria.shopping.fragment.user.RegisterPhoneFragment;
import com.telleria.shopping.fragment.user.RegisterVerifyFragment;

public class ActivityFromFlagInt {

	/**
	 * The conditional chain is tested top to bottom and the first match wins, so if one listed
	 * activity extends another, the one earlier in the chain takes the code. A null context fails
	 * every instanceof test and yields -1. Example: a ShopCarActivity fails every test until the
	 * ninth and returns 8. Codes are stored with saved statistics, so renumbering or reordering
	 * changes what older records mean; a new activity is best appended before -1 with the next
	 * free number, 30.
	 */
	public static int activityFromInt(Context cxt){
		return (cxt instanceof SplashActivity)?0:(cxt instanceof HomeActivity)?1:
			   (cxt instanceof BootActivity)?2:(cxt instanceof OpinionsActivity)?3:
			   (cxt instanceof AboutActivity)?4:(cxt instanceof WebActivity)?5:
			   (cxt instanceof ShopsActivity)?6:(cxt instanceof ShopNewActivity)?7:
			   (cxt instanceof ShopCarActivity)?8:(cxt instanceof EvaluateListActivity)?9:
			   (cxt instanceof BroadcastActivity)?10:(cxt instanceof GoodsListActivity)?11:
			   (cxt instanceof PaymentActivity)?12:(cxt instanceof OptionPayActivity)?13:
			   (cxt instanceof PayDoneActivity)?14:(cxt instanceof CouponBalanceActivity)?15:
			   (cxt instanceof OrderListActivity)?16:(cxt instanceof OrderDtailActivity)?17:
			   (cxt instanceof RefundActivity)?18:(cxt instanceof RefundListActivity)?19:
			   (cxt instanceof AddressActivity)?20:(cxt instanceof AddressEditActivity)?21:
			   (cxt instanceof CitysActivity)?22:(cxt instanceof LuckyActivity)?23:	
			   (cxt instanceof LuckyRecordActivity)?24:(cxt instanceof MapActivity)?25:	
			   (cxt instanceof MsgContentActivity)?26:(cxt instanceof LoginActivity)?27:	
			   (cxt instanceof RegisterActivity)?28:(cxt instanceof UpdatePwdActivity)?29:	-1;
	}
	
	/**
	 * Uses the same first-match rule as activityFromInt, applied to fragments with codes 100 to
	 * 120; a null or unlisted fragment gives -1. Example: a LoginFragment shown in a LoginActivity
	 * is recorded by VNStatistics.onPageEnd as parent 27 and child 115. New fragments can take 121
	 * onward, which keeps them clear of the activity range below 100.
	 */
	public static int fragmentFromInt(FragmentSupport fragment) {
		return (fragment instanceof TabHomeFragment) ? 100 : (fragment instanceof TabFocusFragment) ? 101
				: (fragment instanceof TabShoppingCartFragment) ? 102 
				: (fragment instanceof TabPersonInfoFragment) ? 103
				: (fragment instanceof TabOrderFragment) ? 104
				: (fragment instanceof OrderDtailFragment) ? 105
				: (fragment instanceof PaymentFragment) ? 106
				: (fragment instanceof OptionPayFragment) ? 107
				: (fragment instanceof PayDoneFragment) ? 108
				: (fragment instanceof ShopFragment) ? 109
				: (fragment instanceof ShopInfoFragment) ? 110
				: (fragment instanceof TabEvaFragment) ? 111
				: (fragment instanceof ProtocolFragment) ? 112
				: (fragment instanceof CouponBalanceFragment) ? 113
				: (fragment instanceof ForgetPassWordFragment) ? 114
				: (fragment instanceof LoginFragment) ? 115	
				: (fragment instanceof RegisterPassFragment) ? 116
				: (fragment instanceof RegisterPhoneFragment) ? 117
				: (fragment instanceof RegisterVerifyFragment) ? 118
				: (fragment instanceof SearchFragment) ? 119
				: (fragment instanceof SearchResultFragment) ? 120	
				: -1;
	}
}
