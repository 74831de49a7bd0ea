/*
 * Maps BrandSeries to the BRAND_SERIES table. The property ordinals 0–2 match the column order in
 * createTable and the cursor offsets in readEntity, so a new column must be added to all three in
 * the same order. bindValues writes entities into statements, the read methods rebuild them from
 * cursors, and updateKeyAfterInsert copies the SQLite row id back into the entity.
 */
package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BRAND_SERIES".
 */
public class BrandSeriesDao extends AbstractDao<BrandSeries, Long> {

    public static final String TABLENAME = "BRAND_SERIES";

    /**
     * Properties of entity BrandSeries.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; "_id" is the column name Android cursor
         * adapters look for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BrandName = new Property(1, String.class, "brandName", false, "BRAND_NAME");
        public final static Property SeriesName = new Property(2, String.class, "seriesName", false, "SERIES_NAME");
    }


    public BrandSeriesDao(DaoConfig config) {
        super(config);
    }

    public BrandSeriesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement is CREATE TABLE IF NOT EXISTS, so running it on an
        // existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BRAND_SERIES\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BRAND_NAME\" TEXT," + // 1: brandName
                "\"SERIES_NAME\" TEXT);"); // 2: seriesName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BRAND_SERIES\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, BrandSeries entity) {
        // Bindings are cleared first, so a field left null keeps no value from the previous entity
        // and is stored as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement indexes start at 1, one above the property ordinal: ordinal 0 binds at 1,
            // brandName at 2, seriesName at 3.
            stmt.bindLong(1, id);
        }

        String brandName = entity.getBrandName();
        if (brandName != null) {
            stmt.bindString(2, brandName);
        }

        String seriesName = entity.getSeriesName();
        if (seriesName != null) {
            stmt.bindString(3, seriesName);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a joined query can read it
        // from later columns; a NULL key comes back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public BrandSeries readEntity(Cursor cursor, int offset) {
        BrandSeries entity = new BrandSeries(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // brandName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // seriesName
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BrandSeries entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBrandName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeriesName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(BrandSeries entity, long rowId) {
        // After an insert the SQLite row id becomes the entity's id, so a later update or delete
        // targets that row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(BrandSeries entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
