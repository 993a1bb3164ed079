/*
 * Checks that a payment result string is parsed into its numeric status, for a paid reply (9000)
 * and a canceled one (6001), and into the result field's text without its braces.
 */
package com.telleria.shopping.model.alipay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultTest {

	@Test
	public void parsesStatusAndResult() {
		Result paid = new Result("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}", null);
		assertEquals(9000, paid.parseResultStatus());
		assertEquals("partner=\"2088\"&success=\"true\"", paid.parseResult());
		assertEquals(6001, new Result("resultStatus={6001};memo={用户取消};result={}", null).parseResultStatus());
	}
}
