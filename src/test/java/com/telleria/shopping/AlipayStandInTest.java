package com.telleria.shopping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telleria.shopping.activity.pay.OptionPayActivity;
import com.telleria.shopping.activity.pay.alipay.Alipay;
import com.telleria.shopping.model.AlipayModel;
import com.telleria.shopping.model.PayModel;
import com.telleria.shopping.model.ShopAlipayModel;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlipayStandInTest {

	@Test
	public void cancelledPaymentOpensNoPayDone() throws Exception {
		OptionPayActivity activity = Robolectric.buildActivity(OptionPayActivity.class).get();
		activity.mApplication = (ShopApplication) RuntimeEnvironment.getApplication();
		activity.mApplication.setShopIntent(true);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		AlipayModel alipay = new AlipayModel();
		alipay.setPartner("2088");
		alipay.setAliAccount("shop@example.com");
		alipay.setAliNotifyUrl("http://localhost/notify");
		alipay.setPrivateKey(Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
		PayModel pay = new PayModel();
		pay.setAlipayModel(alipay);
		ShopAlipayModel model = new ShopAlipayModel();
		model.setOrderNo("T1");
		model.setPayPrice(9.9f);
		model.setPayModel(pay);
		new Alipay(activity, model).start();
		for (int i = 0; i < 500 && activity.mApplication.isShopIntent(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.mApplication.isShopIntent());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
