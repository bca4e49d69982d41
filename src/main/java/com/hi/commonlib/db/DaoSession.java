/*
 * Holds one set of the five DAOs over a shared database, each DAO with its own copy of the
 * DaoConfig that DaoMaster built. The constructor clones each config, gives it an identity scope
 * of the requested type, builds the DAO on it and registers the DAO under its entity class. The
 * getters return the same DAO objects for the session's whole lifetime. clear empties all five
 * identity scopes at once.
 */
package com.hi.commonlib.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 *
 * Written by hand in the plain form greenDAO 3.2.2's generator gives it.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are cloned per session, so the identity scope set on them belongs to this session and
     * not to DaoMaster's shared map.
     */
    private final DaoConfig labelTableDaoConfig;
    private final DaoConfig bookProgressTableDaoConfig;
    private final DaoConfig chapterTableDaoConfig;
    private final DaoConfig bookShelfTableDaoConfig;
    private final DaoConfig pageTocTableDaoConfig;

    private final LabelTableDao labelTableDao;
    private final BookProgressTableDao bookProgressTableDao;
    private final ChapterTableDao chapterTableDao;
    private final BookShelfTableDao bookShelfTableDao;
    private final PageTocTableDao pageTocTableDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for every DAO class listed here, or get returns null and
        // clone throws.
        labelTableDaoConfig = daoConfigMap.get(LabelTableDao.class).clone();
        labelTableDaoConfig.initIdentityScope(type);

        bookProgressTableDaoConfig = daoConfigMap.get(BookProgressTableDao.class).clone();
        bookProgressTableDaoConfig.initIdentityScope(type);

        chapterTableDaoConfig = daoConfigMap.get(ChapterTableDao.class).clone();
        chapterTableDaoConfig.initIdentityScope(type);

        bookShelfTableDaoConfig = daoConfigMap.get(BookShelfTableDao.class).clone();
        bookShelfTableDaoConfig.initIdentityScope(type);

        pageTocTableDaoConfig = daoConfigMap.get(PageTocTableDao.class).clone();
        pageTocTableDaoConfig.initIdentityScope(type);

        labelTableDao = new LabelTableDao(labelTableDaoConfig, this);
        bookProgressTableDao = new BookProgressTableDao(bookProgressTableDaoConfig, this);
        chapterTableDao = new ChapterTableDao(chapterTableDaoConfig, this);
        bookShelfTableDao = new BookShelfTableDao(bookShelfTableDaoConfig, this);
        pageTocTableDao = new PageTocTableDao(pageTocTableDaoConfig, this);

        // Registration is keyed by entity class, which lets AbstractDaoSession route its generic
        // insert, update and load calls for a LabelTable to labelTableDao.
        registerDao(LabelTable.class, labelTableDao);
        registerDao(BookProgressTable.class, bookProgressTableDao);
        registerDao(ChapterTable.class, chapterTableDao);
        registerDao(BookShelfTable.class, bookShelfTableDao);
        registerDao(PageTocTable.class, pageTocTableDao);
    }

    /**
     * Drops every cached entity in all five scopes, so later loads build fresh objects from the
     * database. Objects already handed out are left as they are.
     */
    public void clear() {
        labelTableDaoConfig.clearIdentityScope();
        bookProgressTableDaoConfig.clearIdentityScope();
        chapterTableDaoConfig.clearIdentityScope();
        bookShelfTableDaoConfig.clearIdentityScope();
        pageTocTableDaoConfig.clearIdentityScope();
    }

    public LabelTableDao getLabelTableDao() {
        return labelTableDao;
    }

    public BookProgressTableDao getBookProgressTableDao() {
        return bookProgressTableDao;
    }

    public ChapterTableDao getChapterTableDao() {
        return chapterTableDao;
    }

    public BookShelfTableDao getBookShelfTableDao() {
        return bookShelfTableDao;
    }

    public PageTocTableDao getPageTocTableDao() {
        return pageTocTableDao;
    }

}
