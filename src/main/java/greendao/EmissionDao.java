/*
 * Maps Emission objects to the EMISSION table for greenDAO. The static methods create and drop the
 * table, bindValues fills an insert or update statement from an entity, and the read methods
 * rebuild an entity from a cursor row. Column order is a shared contract: Property ordinal n,
 * CREATE TABLE column n, bind index n + 1 and cursor position offset + n must all name the same
 * field, so a column added in one place must be added in all four.
 */
package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EMISSION".
 */
public class EmissionDao extends AbstractDao<Emission, Long> {

    public static final String TABLENAME = "EMISSION";

    /**
     * Properties of entity Emission.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmissionName = new Property(1, String.class, "emissionName", false, "EMISSION_NAME");
    }


    public EmissionDao(DaoConfig config) {
        super(config);
    }

    public EmissionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMISSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EMISSION_NAME\" TEXT);"); // 1: emissionName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMISSION\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Emission entity) {
        // The base class reuses the statement, so without clearing, a null field would keep the
        // value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound and so inserted as NULL, which lets SQLite assign the next
        // rowid to the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String emissionName = entity.getEmissionName();
        if (emissionName != null) {
            stmt.bindString(2, emissionName);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is 0 for a plain query on
        // this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Emission readEntity(Cursor cursor, int offset) {
        Emission entity = new Emission(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // emissionName
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Emission entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmissionName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Emission entity, long rowId) {
        // Copies the rowid SQLite chose into the entity, so an entity inserted with a null id
        // afterwards holds its new key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Emission entity) {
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
