/*
 * Builds one DAO per entity type for a single session and ties all of them to one identity-scope
 * policy. The constructor copies the master's config for each of the twenty DAO classes and gives
 * each copy its own cache of the requested scope type. It then creates the DAO on that copy and
 * registers it under its entity class with the AbstractDaoSession base. Because the configs are
 * copies, entities cached here are kept apart from those of any other session on the same
 * database. clear empties all twenty caches at once.
 */
package com.dormenix.classface.dao.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dormenix.classface.dao.AdPlan;
import com.dormenix.classface.dao.Advertisement;
import com.dormenix.classface.dao.AttendanceData;
import com.dormenix.classface.dao.Card;
import com.dormenix.classface.dao.ClassBlog;
import com.dormenix.classface.dao.ClassNotice;
import com.dormenix.classface.dao.ClassTaskData;
import com.dormenix.classface.dao.ClassType;
import com.dormenix.classface.dao.CookBook;
import com.dormenix.classface.dao.DeviceData;
import com.dormenix.classface.dao.Feature;
import com.dormenix.classface.dao.FinishedData;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.Notice;
import com.dormenix.classface.dao.Person;
import com.dormenix.classface.dao.Student;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.dao.Teacher;
import com.dormenix.classface.dao.TeacherData;
import com.dormenix.classface.dao.UnFinishedData;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope and
     * is set once in the constructor.
     */
    private final DaoConfig adPlanDaoConfig;
    private final DaoConfig advertisementDaoConfig;
    private final DaoConfig attendanceDataDaoConfig;
    private final DaoConfig cardDaoConfig;
    private final DaoConfig classBlogDaoConfig;
    private final DaoConfig classNoticeDaoConfig;
    private final DaoConfig classTaskDataDaoConfig;
    private final DaoConfig classTypeDaoConfig;
    private final DaoConfig cookBookDaoConfig;
    private final DaoConfig deviceDataDaoConfig;
    private final DaoConfig featureDaoConfig;
    private final DaoConfig finishedDataDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig noticeDaoConfig;
    private final DaoConfig personDaoConfig;
    private final DaoConfig studentDaoConfig;
    private final DaoConfig studentParentDaoConfig;
    private final DaoConfig teacherDaoConfig;
    private final DaoConfig teacherDataDaoConfig;
    private final DaoConfig unFinishedDataDaoConfig;

    /**
     * One DAO per entity, each built on the matching config above with this session as its owner.
     */
    private final AdPlanDao adPlanDao;
    private final AdvertisementDao advertisementDao;
    private final AttendanceDataDao attendanceDataDao;
    private final CardDao cardDao;
    private final ClassBlogDao classBlogDao;
    private final ClassNoticeDao classNoticeDao;
    private final ClassTaskDataDao classTaskDataDao;
    private final ClassTypeDao classTypeDao;
    private final CookBookDao cookBookDao;
    private final DeviceDataDao deviceDataDao;
    private final FeatureDao featureDao;
    private final FinishedDataDao finishedDataDao;
    private final HistoryDao historyDao;
    private final NoticeDao noticeDao;
    private final PersonDao personDao;
    private final StudentDao studentDao;
    private final StudentParentDao studentParentDao;
    private final TeacherDao teacherDao;
    private final TeacherDataDao teacherDataDao;
    private final UnFinishedDataDao unFinishedDataDao;

    /**
     * daoConfigMap must contain an entry for every DAO class used below; DaoMaster's constructor
     * fills it through registerDaoClass.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base keeps the database handle and the entity-to-DAO map that the registerDao calls
        // below fill.
        super(db);

        // clone gives this session its own config, so initIdentityScope attaches a cache without
        // touching the master's shared config or any other session's copy.
        adPlanDaoConfig = daoConfigMap.get(AdPlanDao.class).clone();
        // With IdentityScopeType.Session this attaches a fresh, empty cache; with None no cache is
        // attached and every load builds a new object.
        adPlanDaoConfig.initIdentityScope(type);

        advertisementDaoConfig = daoConfigMap.get(AdvertisementDao.class).clone();
        advertisementDaoConfig.initIdentityScope(type);

        attendanceDataDaoConfig = daoConfigMap.get(AttendanceDataDao.class).clone();
        attendanceDataDaoConfig.initIdentityScope(type);

        cardDaoConfig = daoConfigMap.get(CardDao.class).clone();
        cardDaoConfig.initIdentityScope(type);

        classBlogDaoConfig = daoConfigMap.get(ClassBlogDao.class).clone();
        classBlogDaoConfig.initIdentityScope(type);

        classNoticeDaoConfig = daoConfigMap.get(ClassNoticeDao.class).clone();
        classNoticeDaoConfig.initIdentityScope(type);

        classTaskDataDaoConfig = daoConfigMap.get(ClassTaskDataDao.class).clone();
        classTaskDataDaoConfig.initIdentityScope(type);

        classTypeDaoConfig = daoConfigMap.get(ClassTypeDao.class).clone();
        classTypeDaoConfig.initIdentityScope(type);

        cookBookDaoConfig = daoConfigMap.get(CookBookDao.class).clone();
        cookBookDaoConfig.initIdentityScope(type);

        deviceDataDaoConfig = daoConfigMap.get(DeviceDataDao.class).clone();
        deviceDataDaoConfig.initIdentityScope(type);

        featureDaoConfig = daoConfigMap.get(FeatureDao.class).clone();
        featureDaoConfig.initIdentityScope(type);

        finishedDataDaoConfig = daoConfigMap.get(FinishedDataDao.class).clone();
        finishedDataDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
        noticeDaoConfig.initIdentityScope(type);

        personDaoConfig = daoConfigMap.get(PersonDao.class).clone();
        personDaoConfig.initIdentityScope(type);

        studentDaoConfig = daoConfigMap.get(StudentDao.class).clone();
        studentDaoConfig.initIdentityScope(type);

        studentParentDaoConfig = daoConfigMap.get(StudentParentDao.class).clone();
        studentParentDaoConfig.initIdentityScope(type);

        teacherDaoConfig = daoConfigMap.get(TeacherDao.class).clone();
        teacherDaoConfig.initIdentityScope(type);

        teacherDataDaoConfig = daoConfigMap.get(TeacherDataDao.class).clone();
        teacherDataDaoConfig.initIdentityScope(type);

        unFinishedDataDaoConfig = daoConfigMap.get(UnFinishedDataDao.class).clone();
        unFinishedDataDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope, because each DAO takes its
        // identity scope from the config when it is constructed. A DAO built before
        // initIdentityScope would run without the session cache.
        adPlanDao = new AdPlanDao(adPlanDaoConfig, this);
        advertisementDao = new AdvertisementDao(advertisementDaoConfig, this);
        attendanceDataDao = new AttendanceDataDao(attendanceDataDaoConfig, this);
        cardDao = new CardDao(cardDaoConfig, this);
        classBlogDao = new ClassBlogDao(classBlogDaoConfig, this);
        classNoticeDao = new ClassNoticeDao(classNoticeDaoConfig, this);
        classTaskDataDao = new ClassTaskDataDao(classTaskDataDaoConfig, this);
        classTypeDao = new ClassTypeDao(classTypeDaoConfig, this);
        cookBookDao = new CookBookDao(cookBookDaoConfig, this);
        deviceDataDao = new DeviceDataDao(deviceDataDaoConfig, this);
        featureDao = new FeatureDao(featureDaoConfig, this);
        finishedDataDao = new FinishedDataDao(finishedDataDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        noticeDao = new NoticeDao(noticeDaoConfig, this);
        personDao = new PersonDao(personDaoConfig, this);
        studentDao = new StudentDao(studentDaoConfig, this);
        studentParentDao = new StudentParentDao(studentParentDaoConfig, this);
        teacherDao = new TeacherDao(teacherDaoConfig, this);
        teacherDataDao = new TeacherDataDao(teacherDataDaoConfig, this);
        unFinishedDataDao = new UnFinishedDataDao(unFinishedDataDaoConfig, this);

        // Mapping each entity class to its DAO lets the base session's generic calls find the
        // right DAO from the object's class. For example, passing a CookBook to the session's
        // insert picks cookBookDao, which binds the five columns of COOK_BOOK.
        registerDao(AdPlan.class, adPlanDao);
        registerDao(Advertisement.class, advertisementDao);
        registerDao(AttendanceData.class, attendanceDataDao);
        registerDao(Card.class, cardDao);
        registerDao(ClassBlog.class, classBlogDao);
        registerDao(ClassNotice.class, classNoticeDao);
        registerDao(ClassTaskData.class, classTaskDataDao);
        registerDao(ClassType.class, classTypeDao);
        registerDao(CookBook.class, cookBookDao);
        registerDao(DeviceData.class, deviceDataDao);
        registerDao(Feature.class, featureDao);
        registerDao(FinishedData.class, finishedDataDao);
        registerDao(History.class, historyDao);
        registerDao(Notice.class, noticeDao);
        registerDao(Person.class, personDao);
        registerDao(Student.class, studentDao);
        registerDao(StudentParent.class, studentParentDao);
        registerDao(Teacher.class, teacherDao);
        registerDao(TeacherData.class, teacherDataDao);
        registerDao(UnFinishedData.class, unFinishedDataDao);
    }
    
    /**
     * Empties every identity cache, so the next load of any key reads the row from the database
     * again. Entity objects already handed out keep their current field values and are no longer
     * the instances this session returns.
     */
    public void clear() {
        adPlanDaoConfig.clearIdentityScope();
        advertisementDaoConfig.clearIdentityScope();
        attendanceDataDaoConfig.clearIdentityScope();
        cardDaoConfig.clearIdentityScope();
        classBlogDaoConfig.clearIdentityScope();
        classNoticeDaoConfig.clearIdentityScope();
        classTaskDataDaoConfig.clearIdentityScope();
        classTypeDaoConfig.clearIdentityScope();
        cookBookDaoConfig.clearIdentityScope();
        deviceDataDaoConfig.clearIdentityScope();
        featureDaoConfig.clearIdentityScope();
        finishedDataDaoConfig.clearIdentityScope();
        historyDaoConfig.clearIdentityScope();
        noticeDaoConfig.clearIdentityScope();
        personDaoConfig.clearIdentityScope();
        studentDaoConfig.clearIdentityScope();
        studentParentDaoConfig.clearIdentityScope();
        teacherDaoConfig.clearIdentityScope();
        teacherDataDaoConfig.clearIdentityScope();
        unFinishedDataDaoConfig.clearIdentityScope();
    }

}
