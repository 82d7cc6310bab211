/*
 * Stores encrypted tracking entries in one SQLite table, t_data, inside a database named by
 * LocalDbConfiguration. Every method opens the database, performs one operation and closes it in
 * finally, and the synchronized methods serialize access per LocalDb instance. Entries are written
 * as UTF-8 blobs cut to per-column limits from the configuration; a typical cycle is create, write
 * entries, read a batch in id order, then deleteByMaxId with the highest id read. Storage errors
 * are logged and rethrown as IOException.
 */
package com.obsadex.smtracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.obsadex.utils.LogUtils;
import com.obsadex.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LocalDb {
	private LocalDb.LocalDbConfiguration configuration = null;
	private Context context = null;
	/**
	 * Columns fetched by read and readLast; fromCursor looks each up by name, so every Entry
	 * column must stay listed here.
	 */
	private String[] columns = null;

	public LocalDb(LocalDbConfiguration conf, Context ctx) {
		if ((conf == null) || (ctx == null)) {
			throw new IllegalArgumentException("empty conf or context");
		}
		this.configuration = conf;
		this.context = ctx;
		this.columns = new String[] { "id", "encrypted_record_data",
				"encrypted_env_data", "encrypt_params", "encrypt_mode",
				"start_time", "version" };
	}

	/**
	 * Null or empty values become an empty blob rather than SQL NULL, so rows written here never
	 * hold NULL in these columns; other values are UTF-8 encoded and then cut by Utils.cutBytes to
	 * maxLength.
	 */
	private void putCutValue(ContentValues values, String key, String value,
			int maxLength) throws IOException {
		try {
			byte[] rawData = "".getBytes("utf-8");
			if (!TextUtils.isEmpty(value)) {
				rawData = Utils.cutBytes(value.getBytes("utf-8"), maxLength);
			}
			values.put(key, rawData);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Removes all rows but keeps the table; with AUTOINCREMENT, new ids continue above the
	 * previous maximum.
	 */
	public synchronized void clean() throws IOException {
		SQLiteDatabase db = null;
		try {
			db = this.context.openOrCreateDatabase(
					this.configuration.getName(), Context.MODE_PRIVATE, null);
			db.delete("t_data", null, null);
		} catch (SQLException e) {
			LogUtils.e(e);
			throw new IOException(e.getMessage());
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	public synchronized int count() throws IOException {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.context.openOrCreateDatabase(
					this.configuration.getName(), Context.MODE_PRIVATE, null);
			// count(*) yields exactly one row, so moveToFirst lands on a result, 0 for an empty
			// table.
			cursor = db.rawQuery("select count(*) from t_data", null);
			cursor.moveToFirst();
			return cursor.getInt(0);
		} catch (SQLException e) {
			LogUtils.e(e);
			throw new IOException(e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * Must run before write or read, since this is the method here that creates t_data; IF NOT
	 * EXISTS leaves an existing table and its rows untouched.
	 */
	public synchronized void create() throws IOException {
		SQLiteDatabase db = null;
		LogUtils.d("LOCALDB", "create()");
		try {
			// Deletes a database with the fixed name data.db, independent of the configured name,
			// whose default is data_2.db.
			this.context.deleteDatabase("data.db");

			db = this.context.openOrCreateDatabase(
					this.configuration.getName(), Context.MODE_PRIVATE, null);
			StringBuilder sql = new StringBuilder();
			// SQLite does not enforce VARCHAR lengths; the effective size limits come from
			// putCutValue in write.
			sql.append("CREATE TABLE IF NOT EXISTS t_data(");
			sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
			sql.append("encrypted_record_data VARCHAR(").append(
					configuration.getEncryptedEnvMaxLen()).append("),");
			sql.append("encrypted_env_data VARCHAR(").append(
					configuration.getEncryptedEnvMaxLen()).append("),");
			sql.append("encrypt_params VARCHAR(").append(
					configuration.getEncryptParamsMaxLen()).append("),");
			sql.append("encrypt_mode VARCHAR(").append(
					configuration.getEncryptModeMaxLen()).append("),");
			sql.append("start_time VARCHAR(").append(
					configuration.getStartTimeMaxLen()).append("),");
			sql.append("version VARCHAR(").append(
					configuration.getVersionMaxLen()).append(")");
			sql.append(")");
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			LogUtils.e(e);
			throw new IOException(e.getMessage());
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * Deletes every row with id at or below maxId, e.g. after read returned ids 1 to 50, passing
	 * 50 removes that batch and keeps rows written later, which get higher ids.
	 */
	public synchronized void deleteByMaxId(int maxId) throws IOException {
		SQLiteDatabase db = null;
		try {
			db = this.context.openOrCreateDatabase(
					this.configuration.getName(), Context.MODE_PRIVATE, null);
			db.delete("t_data", "id<=?",
					new String[] { String.format("%d", new Object[] { Integer
							.valueOf(maxId) }) });
		} catch (SQLException e) {
			LogUtils.e(e);
			throw new IOException(e.getMessage());
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * Deletes the whole configured database file; a false result from deleteDatabase, such as when
	 * the file does not exist, becomes IOException, and create must run again before further use.
	 */
	public synchronized void drop() throws IOException {
		SQLiteDatabase db = null;
		LogUtils.d("LOCALDB", "drop()");
		try {
			if (!this.context.deleteDatabase(this.configuration.getName())) {
				throw new IOException("fail to delele "
						+ this.configuration.getName() + " db");
			}
		} catch (SQLException e) {
			LogUtils.e(e);
			throw new IOException(e.getMessage());
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * Not synchronized itself, though count is, so a write from another thread can land between
	 * this check and the caller's next step; with the default capacity, 1000 or more rows counts
	 * as full.
	 */
	public boolean isFull() throws IOException {
		return count() >= this.configuration.getCapacity();
	}

	/**
	 * On an empty table max(id) still yields one row holding NULL, so moveToFirst succeeds and the
	 * result is whatever getInt returns for NULL.
	 */
	public synchronized int maxId() throws IOException {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.context.openOrCreateDatabase(
					this.configuration.getName(), Context.MODE_PRIVATE, null);
			cursor = db.rawQuery("select max(id) from t_data", null);
			cursor.moveToFirst();
			return cursor.getInt(0);
		} catch (SQLException e) {
			LogUtils.e(e);
			throw new IOException(e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * Returns up to limit rows, lowest id first, as two lists where ids.get(i) belongs to
	 * datas.get(i); the last id is the batch maximum to pass to deleteByMaxId, and a limit of 0
	 * gives empty lists.
	 */
	public synchronized ReadResults read(int limit) throws IOException {
		ReadResults results = new ReadResults();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.context.openOrCreateDatabase(
					this.configuration.getName(), Context.MODE_PRIVATE, null);
			cursor = db.query("t_data", this.columns, null, null, null, null,
					"id", String.format("%d", new Object[] { Integer
							.valueOf(limit) }));
			while (cursor.moveToNext()) {
				results.ids.add(Integer.valueOf(cursor.getInt(cursor
						.getColumnIndex("id"))));
				Entry data = new Entry();
				data.fromCursor(cursor);
				results.datas.add(data);
			}
		} catch (SQLiteException e) {
			LogUtils.e(e);
			throw new IOException(e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return results;
	}

	/**
	 * Builds an Entry from the last row of an unfiltered query; an empty table throws IOException
	 * instead of returning null.
	 */
	public synchronized Entry readLast() throws IOException {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.context.openOrCreateDatabase(
					this.configuration.getName(), Context.MODE_PRIVATE, null);
			cursor = db.query("t_data", this.columns, null, null, null, null,
					null, null);
			if (!cursor.moveToLast()) {
				throw new IOException("fail to read last line");
			}
			Entry entry = new Entry();
			entry.fromCursor(cursor);

			return entry;
		} catch (SQLException e) {
			LogUtils.e(e);
			throw new IOException(e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * All fields are converted and cut before the database is opened, so an encoding failure
	 * leaves the database untouched.
	 */
	public synchronized void write(Entry value) throws IOException {
		SQLiteDatabase db = null;

		if (value == null) {
			throw new IllegalArgumentException("empty value");
		}
		ContentValues values = new ContentValues();

		putCutValue(values, "encrypted_record_data",
				value.encryptedRecord,
				this.configuration.getEncryptedRecordMaxLen());

		putCutValue(values, "encrypted_env_data", value.encryptedEnv,
				this.configuration.getEncryptedEnvMaxLen());

		putCutValue(values, "encrypt_params", value.encryptParams,
				this.configuration.getEncryptParamsMaxLen());

		putCutValue(values, "encrypt_mode", value.encryptMode,
				this.configuration.getEncryptModeMaxLen());

		putCutValue(values, "start_time", value.startTime,
				this.configuration.getStartTimeMaxLen());

		putCutValue(values, "version", value.version,
				this.configuration.getVersionMaxLen());
		try {
			db = this.context.openOrCreateDatabase(
					this.configuration.getName(), Context.MODE_PRIVATE, null);

			long result = db.insert("t_data", null, values);
			// insert reports failure by returning -1 rather than throwing, so that case is checked
			// explicitly.
			if (-1L == result) {
				throw new IOException("fail to insert db!");
			}
		} catch (SQLiteException e) {
			LogUtils.e(e);
			throw new IOException(e.getMessage());
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * Mutable holder for one row's six text fields, filled by callers before write or by
	 * fromCursor after a query.
	 */
	public static class Entry {
		public String encryptedRecord;
		public String encryptedEnv;
		public String encryptParams;
		public String encryptMode;
		public String startTime;
		public String version;

		public Entry() {
		}

		public Entry(Entry src) {
			this.encryptedRecord = src.encryptedRecord;
			this.encryptedEnv = src.encryptedEnv;
			this.encryptParams = src.encryptParams;
			this.encryptMode = src.encryptMode;
			this.startTime = src.startTime;
			this.version = src.version;
		}

		/**
		 * Reads each column by name as a blob and decodes it as UTF-8; the cursor must sit on a
		 * row containing all six columns, and the id column is not read here.
		 */
		public void fromCursor(Cursor cursor) {
			if (cursor == null) {
				throw new IllegalArgumentException("empty cursor");
			}
			try {
				this.encryptedRecord = new String(cursor.getBlob(cursor
						.getColumnIndex("encrypted_record_data")), "utf-8");

				this.encryptedEnv = new String(cursor.getBlob(cursor
						.getColumnIndex("encrypted_env_data")), "utf-8");

				this.encryptParams = new String(cursor.getBlob(cursor
						.getColumnIndex("encrypt_params")), "utf-8");

				this.encryptMode = new String(cursor.getBlob(cursor
						.getColumnIndex("encrypt_mode")), "utf-8");

				this.startTime = new String(cursor.getBlob(cursor
						.getColumnIndex("start_time")), "utf-8");

				this.version = new String(cursor.getBlob(cursor
						.getColumnIndex("version")), "utf-8");
			} catch (SQLException e) {
				// android.database.SQLException is unchecked, so database errors pass through
				// unchanged.
				throw e;
			} catch (UnsupportedEncodingException e) {
				LogUtils.e(e);
				// Java guarantees UTF-8 support, but the checked exception must still be handled;
				// rethrowing it unchecked keeps fromCursor free of a throws clause.
				throw Entry.<RuntimeException>rethrowUnchecked(e);
			}
		}

		// Rethrows a checked exception without declaring it on the caller.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(
				Throwable thrown) throws T {
			// The cast to T is erased at runtime, so no ClassCastException occurs and the original
			// checked exception propagates as it is.
			throw (T) thrown;
		}
	}

	/**
	 * Default limits used until setters change them: write cuts each column to its limit, create
	 * uses them in the column declarations, and isFull compares the row count with capacity.
	 */
	public static class LocalDbConfiguration implements Cloneable {
		private String name = "data_2.db";
		private int capacity = 1000;
		private int encryptedRecordMaxLen = 100000;
		private int encryptedEnvMaxLen = 10000;

		private int encryptModeMaxLen = 100;

		private int encryptParamsMaxLen = 10000;
		private int startTimeMaxLen = 20;
		private int versionMaxLen = 10;

		public int getCapacity() {
			return this.capacity;
		}

		public int getEncryptModeMaxLen() {
			return this.encryptModeMaxLen;
		}

		public int getEncryptParamsMaxLen() {
			return this.encryptParamsMaxLen;
		}

		public int getEncryptedEnvMaxLen() {
			return this.encryptedEnvMaxLen;
		}

		public int getEncryptedRecordMaxLen() {
			return this.encryptedRecordMaxLen;
		}

		public String getName() {
			return this.name;
		}

		public int getStartTimeMaxLen() {
			return this.startTimeMaxLen;
		}

		public int getVersionMaxLen() {
			return this.versionMaxLen;
		}

		public void setCapacity(int capacity) {
			this.capacity = capacity;
		}

		public void setEncryptModeMaxLen(int encryptModeMaxLen) {
			this.encryptModeMaxLen = encryptModeMaxLen;
		}

		public void setEncryptParamsMaxLen(int encryptParamsMaxLen) {
			this.encryptParamsMaxLen = encryptParamsMaxLen;
		}

		public void setEncryptedEnvMaxLen(int encryptedEnvMaxLen) {
			this.encryptedEnvMaxLen = encryptedEnvMaxLen;
		}

		public void setEncryptedRecordMaxLen(int encryptedRecordMaxLen) {
			this.encryptedRecordMaxLen = encryptedRecordMaxLen;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setStartTimeMaxLen(int startTimeMaxLen) {
			this.startTimeMaxLen = startTimeMaxLen;
		}

		public void setVersionMaxLen(int versionMaxLen) {
			this.versionMaxLen = versionMaxLen;
		}
	}

	/**
	 * Inner rather than static, so constructing it needs an enclosing LocalDb instance, as in
	 * read; the two lists stay index-aligned.
	 */
	public class ReadResults {
		public List<Integer> ids = new ArrayList<Integer>();
		public List<LocalDb.Entry> datas = new ArrayList<LocalDb.Entry>();

		public ReadResults() {
		}
	}
}
