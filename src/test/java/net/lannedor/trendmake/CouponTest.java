/*
 * Checks CouponActivity's pager: the dates shown for each coupon, the next and prev buttons, and
 * the header logo that refreshes the type-0 rows from the server while keeping the stored rows
 * when the answer cannot be used.
 */
package net.lannedor.trendmake;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CouponTest extends AppTest {

	@Test
	public void couponPagesShowPeriodsAndTurn() {
		// The first coupon has an empty end, which its page shows as the coupon_indefinite text
		// with an empty start; the second page shows start, the kara separator and end joined.
		articles("0", new String[] { "1", "無期限クーポン", "内容1", "2026.12.01", "2026.12.01", "" },
				new String[] { "2", "期間クーポン", "内容2", "2026.12.01", "2026.12.01", "2027.01.31" });
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		// mViewPager is static, so it is read from the class after setup.
		View first = CouponActivity.mViewPager.getChildAt(0);
		assertEquals("無期限クーポン", text(first, R.id.coupon_title));
		assertEquals(coupons.getString(R.string.coupon_indefinite), text(first, R.id.end));
		assertEquals("", text(first, R.id.start));
		View second = CouponActivity.mViewPager.getChildAt(1);
		assertEquals("2026.12.01～2027.01.31", text(second, R.id.start) + text(second, R.id.kara) + text(second, R.id.end));

		// next moves the current item from 0 to 1, and prev moves it back to 0.
		coupons.findViewById(R.id.next).performClick();
		assertEquals(1, CouponActivity.mViewPager.getCurrentItem());
		coupons.findViewById(R.id.prev).performClick();
		assertEquals(0, CouponActivity.mViewPager.getCurrentItem());
	}

	@Test
	public void headerLogoReplacesCouponsFromTheServer() throws Exception {
		startServer();
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		coupons.findViewById(R.id.header_logo).performClick();
		Intent reopened = awaitStarted(coupons);
		assertEquals(CouponActivity.class.getName(), reopened.getComponent().getClassName());
		// The refreshed rows come from the test server's answers: three type-0 rows, the one with
		// the lowest _id holding the expected title.
		assertEquals(3, DatabaseUtils.queryNumEntries(db(), "tblKobeShiosai", "type = 0"));
		assertEquals("ドリンク1杯無料", DatabaseUtils.stringForQuery(db(),
				"select post_title from tblKobeShiosai where type = 0 order by _id limit 1", null));
	}

	@Test
	public void headerLogoKeepsTheCouponsWhenTheAnswerIsBroken() throws Exception {
		articles("0", new String[] { "1", "保存済みクーポン", "内容", "2026.12.01" });
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		// An HTML page and a record whose fields all hold the malformed escape "%zz" each still
		// reopen a screen, and after either one the single stored coupon is still there.
		for (String broken : new String[] { "<html>error</html>", LaunchTest.oneRecord("%zz") }) {
			serveOnly(broken);
			coupons.findViewById(R.id.header_logo).performClick();
			awaitStarted(coupons);
			assertEquals("保存済みクーポン", DatabaseUtils.stringForQuery(db(),
					"select post_title from tblKobeShiosai where type = 0", null));
		}
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
