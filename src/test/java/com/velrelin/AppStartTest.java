/*
 * Checks that the application object starts under Robolectric and that AEDetailDBUtils can save a
 * lot and read it back intact.
 */
package com.velrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.db.AEDetailDBUtils;

import greendao.AEDetails;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The application starts through every SDK stand-in and keeps lots in its local database. */
public class AppStartTest extends AppTestCase {

	@Test
	public void applicationStartsAndKeepsLotsInItsDatabase() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		assertSame(app, BaseApplication.getInstance());
		// A positive screen width shows the application's start-up code ran.
		assertTrue(BaseApplication.screenWidth > 0);

		AEDetailDBUtils db = AEDetailDBUtils.getAEDetailDBUtilIns();
		// The price 12000 and the JSON bytes passed here are what the reads below expect to get
		// back unchanged.
		db.saveAEDetails(new AEDetails(null, 1001, 7L, System.currentTimeMillis(), false, true,
				"{\"id\":1001}".getBytes(), 12000));

		List<AEDetails> rows = db.select(1001);
		assertEquals(1, rows.size());
		assertEquals(Integer.valueOf(12000), rows.get(0).getMyprice());
		assertEquals("{\"id\":1001}", new String(rows.get(0).getData()));
		assertEquals(1, db.selectCollectedList(true).size());
	}
}
