/*
 * Stores and loads allbrands entities in the ALLBRANDS table through greenDAO's AbstractDao. The
 * schema statement, the Properties ordinals, bindValues and both readEntity methods all list the
 * four columns in the same order: _id, BRANDS, LETTER, LOGO. That order is what ties them
 * together, since binding uses positions 1 to 4 and reading uses offset + 0 to offset + 3, so
 * reordering one without the others would put each value in the wrong field.
 */
package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ALLBRANDS".
 */
public class allbrandsDao extends AbstractDao<allbrands, Long> {

    public static final String TABLENAME = "ALLBRANDS";

    /**
     * Properties of entity allbrands.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Brands = new Property(1, String.class, "brands", false, "BRANDS");
        public final static Property Letter = new Property(2, String.class, "letter", false, "LETTER");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
    }


    public allbrandsDao(DaoConfig config) {
        super(config);
    }

    public allbrandsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ALLBRANDS" and
        // does nothing when the table is already there; with false, an existing table makes
        // execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALLBRANDS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BRANDS\" TEXT," + // 1: brands
                "\"LETTER\" TEXT," + // 2: letter
                "\"LOGO\" TEXT);"); // 3: logo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALLBRANDS\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, allbrands entity) {
        // Clearing first matters here with three optional text fields: an entity without a logo
        // would otherwise insert the logo bound for the previous one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String brands = entity.getBrands();
        if (brands != null) {
            stmt.bindString(2, brands);
        }

        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(3, letter);
        }

        // For example, an entity with a null id, brands set, letter null and logo set binds only
        // parameters 2 and 4; parameters 1 and 3 stay NULL.
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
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
    public allbrands readEntity(Cursor cursor, int offset) {
        // With offset 0 the row reads _id from column 0, BRANDS from 1, LETTER from 2 and LOGO
        // from 3; a larger offset shifts all four together, as when these columns follow others in
        // a joined cursor.
        allbrands entity = new allbrands(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // brands
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // letter
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // logo
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, allbrands entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBrands(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLetter(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(allbrands entity, long rowId) {
        // Returns the rowid as the key so the base class can file the entity under it.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(allbrands entity) {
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
