/*
 * Ties the generated DAOs to one SQLite database. createAllTables issues each DAO's CREATE TABLE,
 * and OpenHelper runs it when Android creates the file. A DaoMaster built on an open database
 * registers every DAO class, so newSession can hand the shared config map to a DaoSession. The
 * schema version is passed both to the helper and to the base class.
 */
package greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases that were created with an
     * older number.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        platecityDao.createTable(db, ifNotExists);
        allbrandsDao.createTable(db, ifNotExists);
        AEDetailsDao.createTable(db, ifNotExists);
        PlateDao.createTable(db, ifNotExists);
        BrandSeriesDao.createTable(db, ifNotExists);
        EmissionDao.createTable(db, ifNotExists);
    }

    /**
     * Left abstract because SQLiteOpenHelper's onUpgrade must still be supplied by a subclass.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only for a database with no schema yet, so no table can exist here and
            // plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(platecityDao.class);
        registerDaoClass(allbrandsDao.class);
        registerDaoClass(AEDetailsDao.class);
        registerDaoClass(PlateDao.class);
        registerDaoClass(BrandSeriesDao.class);
        registerDaoClass(EmissionDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
