/*
 * Builds one DAO for each of six entity types over a shared SQLiteDatabase and registers each DAO
 * under its entity class so generic session calls can find it. The constructor runs its steps in
 * order: copy each DAO's config from the supplied map, give the copy an identity scope of the
 * requested type, construct the DAO on that copy, then register it. clear empties all six identity
 * scopes at once.
 */
package greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final platecityDao platecityDao;
    private final DaoConfig platecityDaoConfig;
    private final allbrandsDao allbrandsDao;
    private final DaoConfig allbrandsDaoConfig;
    private final AEDetailsDao aEDetailsDao;
    private final DaoConfig aEDetailsDaoConfig;
    private final PlateDao plateDao;
    private final DaoConfig plateDaoConfig;
    private final BrandSeriesDao brandSeriesDao;
    private final DaoConfig brandSeriesDaoConfig;
    private final EmissionDao emissionDao;
    private final DaoConfig emissionDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope belongs to it alone and is not
        // shared with other sessions built from the same map; if the map lacks any of the six DAO
        // classes, get returns null and the clone call throws NullPointerException.
        platecityDaoConfig = daoConfigMap.get(platecityDao.class).clone();
        platecityDaoConfig.initIdentityScope(type);

        allbrandsDaoConfig = daoConfigMap.get(allbrandsDao.class).clone();
        allbrandsDaoConfig.initIdentityScope(type);

        aEDetailsDaoConfig = daoConfigMap.get(AEDetailsDao.class).clone();
        aEDetailsDaoConfig.initIdentityScope(type);

        plateDaoConfig = daoConfigMap.get(PlateDao.class).clone();
        plateDaoConfig.initIdentityScope(type);

        brandSeriesDaoConfig = daoConfigMap.get(BrandSeriesDao.class).clone();
        brandSeriesDaoConfig.initIdentityScope(type);

        emissionDaoConfig = daoConfigMap.get(EmissionDao.class).clone();
        emissionDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope, since each DAO takes
        // its config and this session when it is constructed.
        platecityDao = new platecityDao(platecityDaoConfig, this);
        allbrandsDao = new allbrandsDao(allbrandsDaoConfig, this);
        aEDetailsDao = new AEDetailsDao(aEDetailsDaoConfig, this);
        plateDao = new PlateDao(plateDaoConfig, this);
        brandSeriesDao = new BrandSeriesDao(brandSeriesDaoConfig, this);
        emissionDao = new EmissionDao(emissionDaoConfig, this);

        registerDao(platecity.class, platecityDao);
        registerDao(allbrands.class, allbrandsDao);
        registerDao(AEDetails.class, aEDetailsDao);
        registerDao(Plate.class, plateDao);
        registerDao(BrandSeries.class, brandSeriesDao);
        registerDao(Emission.class, emissionDao);
    }
    
    /**
     * Drops every cached entity from the six identity scopes, so later loads read fresh objects
     * from the database instead of returning cached instances.
     */
    public void clear() {
        platecityDaoConfig.getIdentityScope().clear();
        allbrandsDaoConfig.getIdentityScope().clear();
        aEDetailsDaoConfig.getIdentityScope().clear();
        plateDaoConfig.getIdentityScope().clear();
        brandSeriesDaoConfig.getIdentityScope().clear();
        emissionDaoConfig.getIdentityScope().clear();
    }

    public platecityDao getPlatecityDao() {
        return platecityDao;
    }

    public allbrandsDao getAllbrandsDao() {
        return allbrandsDao;
    }

    public AEDetailsDao getAEDetailsDao() {
        return aEDetailsDao;
    }

    public PlateDao getPlateDao() {
        return plateDao;
    }

    public BrandSeriesDao getBrandSeriesDao() {
        return brandSeriesDao;
    }

    public EmissionDao getEmissionDao() {
        return emissionDao;
    }

}
