/*
 * Checks the WebAppInterface methods that read the local database after cities are downloaded. The
 * @Before method downloads cities 20, 21 and 22 through Tour.download, which waits for each
 * progress dialog to close, so every test starts with those three stored offline. Results mirror
 * the online ones, but image paths point into the CivilizedTour/image folder on external storage.
 */
package com.braredex.civilizedtour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offline jobs, on what the app itself downloaded from the stand-in: 北京 and 上海 (中国), 巴黎 (法国). */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

	private MainActivity.WebAppInterface js;

	@Before
	public void downloadCities() throws Exception {
		js = Tour.js(Tour.start());
		for (String city : new String[] { "20", "21", "22" }) {
			Tour.download(js, city);
		}
	}

	@Test
	public void offlineHomeListShowsDownloadedCities() throws Exception {
		JSONArray home = js.selectofflinecity();
		assertEquals(3, home.length());
		JSONObject beijing = home.getJSONObject(0);
		assertEquals("北京", beijing.getString("name"));
		// Long titles are cut to 63 characters, the same length the online home list gives.
		assertEquals(63, beijing.getString("title").length());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/CivilizedTour/image/imge_city20_60.png", beijing.getString("image"));
	}

	@Test
	public void offlineTreeHoldsEveryContinentAndTheDownloadedCities() throws Exception {
		JSONArray tree = js.getallofflinecity();
		// All five continents are listed even though only two of them hold downloaded cities.
		assertEquals(5, tree.length());
		JSONArray china = tree.getJSONObject(0).getJSONArray("children");
		assertEquals("中国", china.getJSONObject(0).getString("name"));
		assertEquals(2, china.getJSONObject(0).getJSONArray("children").length());
		JSONObject france = tree.getJSONObject(1).getJSONArray("children").getJSONObject(0);
		assertEquals("巴黎", france.getJSONArray("children").getJSONObject(0).getString("name"));
	}

	@Test
	public void offlineSearchByChineseNamePinyinAndInitials() throws Exception {
		// The same city must be found by its Chinese name, its full pinyin and its pinyin
		// initials, which ChineseToEnglish turns into beijing and bj.
		for (String query : new String[] { "北京", "beijing", "bj" }) {
			JSONArray found = js.selectofflineCityName(query);
			assertEquals(query, 1, found.length());
			assertEquals(query, 20, found.getJSONObject(0).getInt("id"));
		}
		assertEquals(0, js.selectofflineCityName("xyz").length());
	}

	@Test
	public void offlineCategoriesCarryTheChosenContent() throws Exception {
		// The last two arguments choose which category gets content. default fills the first,
		// countrycate with 41 fills the third, and citycate with 35 fills the second; the other
		// entries have no content key.
		JSONArray categories = js.selectofflineCityid("22", "", "default");
		assertEquals(3, categories.length());
		assertEquals("巴黎", categories.getJSONObject(0).getString("city"));
		assertTrue(categories.getJSONObject(0).getString("content").contains("/CivilizedTour/image/paris.png"));
		assertFalse(categories.getJSONObject(2).has("content"));

		categories = js.selectofflineCityid("22", "41", "countrycate");
		assertTrue(categories.getJSONObject(2).getString("content").contains("见面问好"));
		assertFalse(categories.getJSONObject(0).has("content"));

		categories = js.selectofflineCityid("22", "35", "citycate");
		assertTrue(categories.getJSONObject(1).getString("content").contains("卢浮宫"));

		// An id that was never downloaded gives an empty array, not null.
		assertEquals(0, js.selectofflineCityid("999", "", "default").length());
	}
}
