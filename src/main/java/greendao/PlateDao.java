/*
 * Converts between Plate objects and rows of the PLATE table for greenDAO. createTable and
 * dropTable act on the schema directly, bindValues copies an entity into a prepared statement,
 * readEntity and readKey copy a cursor row back, and updateKeyAfterInsert stores the new rowid in
 * the entity. The two columns keep one order everywhere: _id first and PLATE_NAME second, at
 * Property ordinals 0 and 1, bind indexes 1 and 2, and cursor positions offset and offset + 1.
 */
package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLATE".
 */
public class PlateDao extends AbstractDao<Plate, Long> {

    public static final String TABLENAME = "PLATE";

    /**
     * Properties of entity Plate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlateName = new Property(1, String.class, "plateName", false, "PLATE_NAME");
    }


    public PlateDao(DaoConfig config) {
        super(config);
    }

    public PlateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PLATE_NAME\" TEXT);"); // 1: plateName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLATE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Plate entity) {
        // Cleared first because the statement is reused between calls; a null plateName must end
        // up NULL, not the previous Plate's name.
        stmt.clearBindings();

        Long id = entity.getId();
        // Skipping a null id leaves parameter 1 as NULL, so the insert gets a key generated by
        // SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String plateName = entity.getPlateName();
        if (plateName != null) {
            stmt.bindString(2, plateName);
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
    public Plate readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong has no way to return a missing
        // value; the check keeps a NULL id as null rather than a number.
        Plate entity = new Plate(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // plateName
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Plate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlateName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Plate entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Plate entity) {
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
        // Returning true lets the base class run updates and refreshes on Plate entities.
        return true;
    }

}
