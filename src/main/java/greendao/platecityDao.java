/*
 * Performs the row mapping for platecity objects in the PLATECITY table on top of greenDAO's
 * AbstractDao, which calls these hooks during inserts, updates, loads and queries. bindValues
 * writes _id and CITYS as statement parameters 1 and 2, the read methods take them from cursor
 * positions offset and offset + 1, and the Properties ordinals 0 and 1 give query builders the
 * same two columns. After an insert, updateKeyAfterInsert writes the generated rowid back into the
 * entity.
 */
package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLATECITY".
 */
public class platecityDao extends AbstractDao<platecity, Long> {

    public static final String TABLENAME = "PLATECITY";

    /**
     * Properties of entity platecity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Citys = new Property(1, String.class, "citys", false, "CITYS");
    }


    public platecityDao(DaoConfig config) {
        super(config);
    }

    public platecityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLATECITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CITYS\" TEXT);"); // 1: citys
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a table that is already gone does nothing
        // instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLATECITY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, platecity entity) {
        // Needed because the prepared statement outlives one call; a platecity with null citys
        // would otherwise insert the previous entity's text.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String citys = entity.getCitys();
        if (citys != null) {
            stmt.bindString(2, citys);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public platecity readEntity(Cursor cursor, int offset) {
        platecity entity = new platecity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // citys
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, platecity entity, int offset) {
        // Fills an existing object in place, which is how a refresh updates an entity the caller
        // already holds; NULL columns set the fields back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCitys(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(platecity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(platecity entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
