/*
 * One unit of work over the database. It copies the master's per-DAO configs, gives each copy an
 * identity scope of the requested type, builds the eight DAOs on those copies and registers each
 * under its entity class. Generic session calls such as insert or load find the DAO through that
 * registration. The getters hand out the same DAO instances for the session's life.
 */
package com.data.db;

import com.vallarex.ActorBean;
import com.vallarex.FavHisBean;
import com.vallarex.KindBean;
import com.vallarex.MovieBean;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.vallarex.VODMovieDetail;
import com.vallarex.VODMovieUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are copies of the master's configs, so each session keeps its own entity cache.
     */
    private final DaoConfig actorBeanDaoConfig;
    private final DaoConfig favHisBeanDaoConfig;
    private final DaoConfig kindBeanDaoConfig;
    private final DaoConfig movieBeanDaoConfig;
    private final DaoConfig vODKindDaoConfig;
    private final DaoConfig vODMovieDaoConfig;
    private final DaoConfig vODMovieDetailDaoConfig;
    private final DaoConfig vODMovieUrlDaoConfig;

    /**
     * Created once in the constructor and shared by every caller of this session.
     */
    private final ActorBeanDao actorBeanDao;
    private final FavHisBeanDao favHisBeanDao;
    private final KindBeanDao kindBeanDao;
    private final MovieBeanDao movieBeanDao;
    private final VODKindDao vODKindDao;
    private final VODMovieDao vODMovieDao;
    private final VODMovieDetailDao vODMovieDetailDao;
    private final VODMovieUrlDao vODMovieUrlDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Copying the master's config, rather than using it directly, keeps this session's
        // identity scope separate from other sessions made from the same master.
        actorBeanDaoConfig = new DaoConfig(daoConfigMap.get(ActorBeanDao.class));
        // With IdentityScopeType.None no cache is created, so each load makes a new object; with
        // Session, entities are cached by key.
        actorBeanDaoConfig.initIdentityScope(type);

        favHisBeanDaoConfig = new DaoConfig(daoConfigMap.get(FavHisBeanDao.class));
        favHisBeanDaoConfig.initIdentityScope(type);

        kindBeanDaoConfig = new DaoConfig(daoConfigMap.get(KindBeanDao.class));
        kindBeanDaoConfig.initIdentityScope(type);

        movieBeanDaoConfig = new DaoConfig(daoConfigMap.get(MovieBeanDao.class));
        movieBeanDaoConfig.initIdentityScope(type);

        vODKindDaoConfig = new DaoConfig(daoConfigMap.get(VODKindDao.class));
        vODKindDaoConfig.initIdentityScope(type);

        vODMovieDaoConfig = new DaoConfig(daoConfigMap.get(VODMovieDao.class));
        vODMovieDaoConfig.initIdentityScope(type);

        vODMovieDetailDaoConfig = new DaoConfig(daoConfigMap.get(VODMovieDetailDao.class));
        vODMovieDetailDaoConfig.initIdentityScope(type);

        vODMovieUrlDaoConfig = new DaoConfig(daoConfigMap.get(VODMovieUrlDao.class));
        vODMovieUrlDaoConfig.initIdentityScope(type);

        // Configs must be initialized before this point, since each DAO takes its config at
        // construction.
        actorBeanDao = new ActorBeanDao(actorBeanDaoConfig, this);
        favHisBeanDao = new FavHisBeanDao(favHisBeanDaoConfig, this);
        kindBeanDao = new KindBeanDao(kindBeanDaoConfig, this);
        movieBeanDao = new MovieBeanDao(movieBeanDaoConfig, this);
        vODKindDao = new VODKindDao(vODKindDaoConfig, this);
        vODMovieDao = new VODMovieDao(vODMovieDaoConfig, this);
        vODMovieDetailDao = new VODMovieDetailDao(vODMovieDetailDaoConfig, this);
        vODMovieUrlDao = new VODMovieUrlDao(vODMovieUrlDaoConfig, this);

        // Registration maps the entity class to its DAO; an entity class not registered here makes
        // session-level calls on it fail.
        registerDao(ActorBean.class, actorBeanDao);
        registerDao(FavHisBean.class, favHisBeanDao);
        registerDao(KindBean.class, kindBeanDao);
        registerDao(MovieBean.class, movieBeanDao);
        registerDao(VODKind.class, vODKindDao);
        registerDao(VODMovie.class, vODMovieDao);
        registerDao(VODMovieDetail.class, vODMovieDetailDao);
        registerDao(VODMovieUrl.class, vODMovieUrlDao);
    }

    /**
     * Returns the DAO built in the constructor, not a new one.
     */
    public ActorBeanDao getActorBeanDao() {
        return actorBeanDao;
    }

    public FavHisBeanDao getFavHisBeanDao() {
        return favHisBeanDao;
    }

    public KindBeanDao getKindBeanDao() {
        return kindBeanDao;
    }

    public MovieBeanDao getMovieBeanDao() {
        return movieBeanDao;
    }

    public VODKindDao getVODKindDao() {
        return vODKindDao;
    }

    public VODMovieDao getVODMovieDao() {
        return vODMovieDao;
    }

    public VODMovieDetailDao getVODMovieDetailDao() {
        return vODMovieDetailDao;
    }

    public VODMovieUrlDao getVODMovieUrlDao() {
        return vODMovieUrlDao;
    }

}
