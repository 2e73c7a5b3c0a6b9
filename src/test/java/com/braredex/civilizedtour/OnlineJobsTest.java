/*
 * Checks the WebAppInterface methods that query the server live, and the download of a city into
 * the local database and image folder. Results are JSON arrays built from the server's answers,
 * with relative image paths made absolute against the server URL. Every test starts from
 * Tour.start, so the server is up and the update check is done, and a server that does not answer
 * gives null.
 */
package com.braredex.civilizedtour;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

	/**
	 * The base URL the app is expected to use; relative image paths in server answers are prefixed
	 * with it.
	 */
	private static final String SERVER = "http://www.tourserver.example/CivilizedTour/";
	private final File root = new File(Environment.getExternalStorageDirectory(), "CivilizedTour");
	private MainActivity activity;
	private MainActivity.WebAppInterface js;

	@Before
	public void start() throws Exception {
		activity = Tour.start();
		js = Tour.js(activity);
	}

	@Test
	public void homeListMakesImagesAbsoluteAndCutsLongTitles() throws Exception {
		JSONArray home = js.selecthome();
		assertEquals(3, home.length());
		JSONObject beijing = home.getJSONObject(0);
		assertEquals("北京", beijing.getString("name"));
		// The long title is cut to 63 characters, while a short one such as 上海：东方明珠 is kept whole.
		assertEquals(63, beijing.getString("title").length());
		assertEquals(SERVER + "Uploads/Picture/beijing.png", beijing.getString("image"));
		assertEquals("上海：东方明珠", home.getJSONObject(1).getString("title"));
	}

	@Test
	public void cityTreeGoesContinentCountryCity() throws Exception {
		// The tree nests continent, country and city, with each level under a children key.
		JSONObject asia = js.getallcity().getJSONObject(0);
		assertEquals("Asia", asia.getString("keyword"));
		JSONObject china = asia.getJSONArray("children").getJSONObject(0);
		assertEquals("中国", china.getString("name"));
		JSONArray cities = china.getJSONArray("children");
		assertEquals(2, cities.length());
		assertEquals("上海", cities.getJSONObject(1).getString("name"));
	}

	@Test
	public void searchFindsCityByChineseName() throws Exception {
		JSONArray found = js.selectCityName("巴黎");
		assertEquals(1, found.length());
		assertEquals(22, found.getJSONObject(0).getInt("id"));
	}

	@Test
	public void cityPicturesHaveAbsoluteImages() throws Exception {
		JSONArray pictures = js.selectCityPic("50");
		assertEquals(1, pictures.length());
		assertEquals(SERVER + "Uploads/Picture/beijing.png", pictures.getJSONObject(0).getString("image"));
	}

	@Test
	public void cityCategoriesCarryTheChosenContent() throws Exception {
		JSONArray categories = js.selectCityid("20", "", "default");
		assertEquals(3, categories.length());
		assertEquals("maincate", categories.getJSONObject(0).getString("keyword"));
		assertTrue(categories.getJSONObject(0).getString("content").contains("北京是中国的首都"));
		// Only the category chosen by the last argument carries content; with default that is the
		// first.
		assertFalse(categories.getJSONObject(1).has("content"));
		assertEquals("中国礼仪", categories.getJSONObject(2).getString("name"));
	}

	@Test
	public void downloadedCityIsReportedAsDownloaded() {
		// Before a download the city reports downloadNO, and after a finished download the same id
		// reports downloadYES.
		assertEquals("downloadNO", js.selectdownCityid("21"));
		Tour.download(js, "21");
		assertEquals("downloadYES", js.selectdownCityid("21"));
	}

	@Test
	public void downCityDataStoresRowsAndPictures() throws Exception {
		Tour.download(js, "20");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(root, "dbfile/civilizedtour.db"), null);
		// Downloading city 20 sets its own category row to offline 1, while related rows such as
		// place 10 and countrycate 40 stay at 0.
		assertEquals("1 homecity", row(db, "select offline || ' ' || keyword from category where id = 20"));
		assertEquals("0 place", row(db, "select offline || ' ' || keyword from category where id = 10"));
		assertEquals("0 countrycate", row(db, "select offline || ' ' || keyword from category where id = 40"));
		String content = row(db, "select content from document where id = 50");
		// Image src attributes in stored documents are rewritten to absolute paths in the local
		// image folder.
		assertTrue(content.contains("src=\"" + root.getPath() + "/image/beijing.png\""));
		assertEquals("imge_city20_60.png", row(db, "select image from image where id = 60"));
		// City pictures are renamed to imge_city plus the city id, an underscore and the image id;
		// for example, image 63 of city 20 becomes imge_city20_63.png.
		assertEquals("imge_city20_63.png", row(db, "select image from image where id = 63"));
		db.close();
		byte[] picture = Files.readAllBytes(new File("stubs/Uploads/Picture/beijing.png").toPath());
		// Pictures embedded in documents keep their server file name, city pictures take the new
		// name, and both are byte copies of the served files.
		assertArrayEquals(picture, Files.readAllBytes(new File(root, "image/beijing.png").toPath()));
		assertArrayEquals(picture, Files.readAllBytes(new File(root, "image/imge_city20_60.png").toPath()));
		assertArrayEquals(Files.readAllBytes(new File("stubs/Uploads/Picture/kaoya.png").toPath()),
				Files.readAllBytes(new File(root, "image/imge_city20_63.png").toPath()));
	}

	@Test
	public void unknownCityGivesNothing() throws Exception {
		assertEquals(0, js.selectCityid("999", "", "default").length());
		// Downloading an unknown id must not mark anything as downloaded.
		Tour.download(js, "999");
		assertEquals("downloadNO", js.selectdownCityid("999"));
	}

	@Test
	public void serverNotAnsweringGivesNull() throws Exception {
		// The private url field is switched by reflection to a port where nothing listens, so
		// every request fails at connect.
		Field url = MainActivity.class.getDeclaredField("url");
		url.setAccessible(true);
		url.set(activity, "http://localhost:1/CivilizedTour/");
		assertNull(js.selecthome());
		assertNull(js.selectCityName("巴黎"));
	}

	/**
	 * Returns the first column of the first row; the query must match a row, or getString throws.
	 */
	private static String row(SQLiteDatabase db, String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		return value;
	}
}
