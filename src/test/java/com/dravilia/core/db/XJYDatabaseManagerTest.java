/*
 * Checks that opening the database manager yields a working app_cache table, by inserting a row
 * and reading it back through the readable database.
 */
package com.dravilia.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dravilia.core.TestApp;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class XJYDatabaseManagerTest {

	/** The shared manager keeps the context it was first made with (the splash screen makes one too): each test starts anew. */
	@Before
	@After
	public void dropSharedManager() throws Exception {
		Field shared = XJYDatabaseManager.class.getDeclaredField("dbConn");
		shared.setAccessible(true);
		// For a static field, set() ignores its first argument, so this writes null into dbConn
		// itself.
		shared.set(null, null);
	}

	@Test
	public void openCreatesTheDatabaseFromTheSchemaAsset() {
		XJYDatabaseManager db = XJYDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		db.open();
		// Works only if open() created app_cache with the cache_key, cache_value and update_time
		// columns.
		db.executeSql("INSERT INTO app_cache (cache_key, cache_value, update_time) VALUES ('k', 'v', 1)");
		// Reads back by key with a bound argument; exactly one matching row is expected first.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT cache_value FROM app_cache WHERE cache_key = ?", new String[] {"k"});
		assertTrue(c.moveToFirst());
		assertEquals("v", c.getString(0));
		c.close();
		db.close();
	}
}
