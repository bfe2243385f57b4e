/*
 * Checks that assistant function ids map to their names and that an unlisted id such as 9999 gets
 * the default name.
 */
package com.lanvelor.specialapi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpecialApi4399Test {

	@Test
	public void assistantNamesByIdWithDefaultForUnlisted() {
		assertEquals("分享游戏", SpecialApi4399.AssiFunc.getNameById(SpecialApi4399.AssiFunc.SHARE_GAME));
		assertEquals("圈子", SpecialApi4399.AssiFunc.getNameById(5001));
		assertEquals("新东西?", SpecialApi4399.AssiFunc.getNameById(9999));
	}
}
