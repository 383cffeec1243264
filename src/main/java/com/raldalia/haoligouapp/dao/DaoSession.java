/*
 * Builds one greenDAO session over a SQLiteDatabase, creating DAOs for ShopcarGoods,
 * SearchHistory, RecentGoods and AttentionGoods and registering each under its entity class so the
 * session's generic methods route to it. Each DAO gets its own clone of the config from the shared
 * map, with an identity scope of the given type. Sessions built from the same map therefore keep
 * separate entity caches. clear() empties those four caches, and the getters return the same DAO
 * instances for the whole life of the session.
 */
package com.raldalia.haoligouapp.dao;

import android.database.sqlite.SQLiteDatabase;

import com.raldalia.haoligouapp.javabean.AttentionGoods;
import com.raldalia.haoligouapp.javabean.RecentGoods;
import com.raldalia.haoligouapp.javabean.SearchHistory;
import com.raldalia.haoligouapp.javabean.ShopcarGoods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig shopcarGoodsDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig recentGoodsDaoConfig;
    private final DaoConfig attentionGoodsDaoConfig;

    private final ShopcarGoodsDao shopcarGoodsDao;
    private final SearchHistoryDao searchHistoryDao;
    private final RecentGoodsDao recentGoodsDao;
    private final AttentionGoodsDao attentionGoodsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here out of the map's shared config; the map
        // must hold an entry for each of the four DAO classes, or get returns null and clone
        // throws.
        shopcarGoodsDaoConfig = daoConfigMap.get(ShopcarGoodsDao.class).clone();
        shopcarGoodsDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        recentGoodsDaoConfig = daoConfigMap.get(RecentGoodsDao.class).clone();
        recentGoodsDaoConfig.initIdentityScope(type);

        attentionGoodsDaoConfig = daoConfigMap.get(AttentionGoodsDao.class).clone();
        attentionGoodsDaoConfig.initIdentityScope(type);

        // Each DAO is created only after its config's identity scope has been initialised.
        shopcarGoodsDao = new ShopcarGoodsDao(shopcarGoodsDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        recentGoodsDao = new RecentGoodsDao(recentGoodsDaoConfig, this);
        attentionGoodsDao = new AttentionGoodsDao(attentionGoodsDaoConfig, this);

        registerDao(ShopcarGoods.class, shopcarGoodsDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(RecentGoods.class, recentGoodsDao);
        registerDao(AttentionGoods.class, attentionGoodsDao);
    }
    
    /**
     * Drops the cached entities from all four identity scopes, so later loads read from the
     * database instead of returning previously loaded instances.
     */
    public void clear() {
        shopcarGoodsDaoConfig.getIdentityScope().clear();
        searchHistoryDaoConfig.getIdentityScope().clear();
        recentGoodsDaoConfig.getIdentityScope().clear();
        attentionGoodsDaoConfig.getIdentityScope().clear();
    }

    public ShopcarGoodsDao getShopcarGoodsDao() {
        return shopcarGoodsDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public RecentGoodsDao getRecentGoodsDao() {
        return recentGoodsDao;
    }

    public AttentionGoodsDao getAttentionGoodsDao() {
        return attentionGoodsDao;
    }

}
