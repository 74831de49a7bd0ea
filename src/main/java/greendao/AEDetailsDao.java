/*
 * Maps AEDetails objects to rows of the AEDETAILS SQLite table for greenDAO, which calls these
 * overrides when it inserts, updates and loads entities. Properties fixes each column's ordinal,
 * which is the cursor offset when reading and, plus one, the statement parameter index when
 * binding. bindValues writes an entity out, readKey and the two readEntity forms build or refresh
 * entities from a cursor, and updateKeyAfterInsert copies the generated row id back into the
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
 * DAO for table "AEDETAILS".
 */
public class AEDetailsDao extends AbstractDao<AEDetails, Long> {

    public static final String TABLENAME = "AEDETAILS";

    /**
     * Properties of entity AEDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must stay in the same order as the CREATE TABLE columns and the
         * readEntity offsets; Id is the only primary key and maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ae_id = new Property(1, Integer.class, "ae_id", false, "AE_ID");
        public final static Property Update_time = new Property(2, Long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Insert_time = new Property(3, Long.class, "insert_time", false, "INSERT_TIME");
        public final static Property Is_read = new Property(4, Boolean.class, "is_read", false, "IS_READ");
        public final static Property Is_collected = new Property(5, Boolean.class, "is_collected", false, "IS_COLLECTED");
        public final static Property Data = new Property(6, byte[].class, "data", false, "DATA");
        public final static Property Myprice = new Property(7, Integer.class, "myprice", false, "MYPRICE");
    }


    public AEDetailsDao(DaoConfig config) {
        super(config);
    }

    public AEDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Booleans are stored as INTEGER 0 or 1 and the byte array as BLOB; AUTOINCREMENT keeps
        // SQLite from handing out the ids of deleted rows again.
        db.execSQL("CREATE TABLE " + constraint + "\"AEDETAILS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AE_ID\" INTEGER," + // 1: ae_id
                "\"UPDATE_TIME\" INTEGER," + // 2: update_time
                "\"INSERT_TIME\" INTEGER," + // 3: insert_time
                "\"IS_READ\" INTEGER," + // 4: is_read
                "\"IS_COLLECTED\" INTEGER," + // 5: is_collected
                "\"DATA\" BLOB," + // 6: data
                "\"MYPRICE\" INTEGER);"); // 7: myprice
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AEDETAILS\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, AEDetails entity) {
        // The statement is reused across entities, so old bindings are cleared first; a field
        // skipped by a null check below is then written as NULL rather than keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are one-based, one more than the Properties ordinal: id is ordinal
            // 0 and index 1, myprice is ordinal 7 and index 8.
            stmt.bindLong(1, id);
        }

        Integer ae_id = entity.getAe_id();
        if (ae_id != null) {
            stmt.bindLong(2, ae_id);
        }

        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(3, update_time);
        }

        Long insert_time = entity.getInsert_time();
        if (insert_time != null) {
            stmt.bindLong(4, insert_time);
        }

        Boolean is_read = entity.getIs_read();
        if (is_read != null) {
            // A true flag is stored as 1 and false as 0.
            stmt.bindLong(5, is_read ? 1l: 0l);
        }

        Boolean is_collected = entity.getIs_collected();
        if (is_collected != null) {
            stmt.bindLong(6, is_collected ? 1l: 0l);
        }

        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(7, data);
        }

        Integer myprice = entity.getMyprice();
        if (myprice != null) {
            stmt.bindLong(8, myprice);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset; a NULL id
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    public AEDetails readEntity(Cursor cursor, int offset) {
        // Any NULL column becomes a null field; each boolean is true for any nonzero stored value,
        // so a stored 1 gives true and 0 gives false.
        AEDetails entity = new AEDetails(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // ae_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // update_time
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // insert_time
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // is_read
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // is_collected
            cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6), // data
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // myprice
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AEDetails entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructor
        // form above, overwriting every field, including ones that become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAe_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUpdate_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setInsert_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setIs_read(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIs_collected(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6));
        entity.setMyprice(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(AEDetails entity, long rowId) {
        // After an insert, the row id SQLite assigned becomes the entity's id, so the same object
        // can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(AEDetails entity) {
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
        // Returns true, so this DAO permits update operations on AEDetails entities.
        return true;
    }
    
}
