/*
 * Implements the app's Database interface as a process-wide singleton that forwards all storage
 * work to one DaoApi object, which init creates and which must exist before any data method is
 * called. Single-record lookups run a named query constant and return the first row or null. Id
 * lists and paged listings run SQL through a Cursor, copy columns by position into new entity
 * objects, and close the cursor in finally. Multi-table deletes and clears run inside
 * daoApi.callInTx and log failures instead of throwing. Listings page by 20 rows, except one
 * history query that asks for 10.
 */
package com.dormenix.classface.dao.dbmanager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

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
import com.dormenix.classface.dao.dao.HistoryDao;
import com.dormenix.classface.entity.Constants;
import com.dormenix.edus.base.utils.LogExceptionUtils;
import com.dormenix.parameter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no data of its own besides the DaoApi handle; every query, insert and delete is passed to
 * it or run as SQL through it.
 */
public class DatabaseImpl implements Database {

    /**
     * Created lazily by getInstance and reused for the rest of the process; typed as the
     * interface, so callers see only Database methods.
     */
    private static Database databaseImpl;

    /**
     * Null until init runs. Methods that use it outside a try block throw NullPointerException
     * before init; the cursor-based ones catch the exception, log it and return an empty result.
     */
    private DaoApi daoApi;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private DatabaseImpl() {

    }

    /**
     * Checks the field once without locking, then again inside a lock on the class before creating
     * it; the second check stops a thread that waited on the lock from replacing an instance
     * another thread has just made.
     */
    public static Database getInstance() {
        if (null == databaseImpl) {
            synchronized (DatabaseImpl.class) {
                if (null == databaseImpl) {
                    databaseImpl = new DatabaseImpl();
                }
            }
        }
        return databaseImpl;
    }

    /**
     * Builds a new DaoApi and initialises it with the given Context; calling init again replaces
     * the earlier DaoApi.
     */
    @Override
    public void init(Context context) {
        daoApi = new DaoApi();
        daoApi.init(context);
    }

    /**
     * Collects column 0 of each row of Person.SQL_QUERY_ALL_ID, in cursor order. A null cursor
     * gives an empty list, and a failure part-way returns the rows read so far.
     */
    @Override
    public List<String> queryAllPersonId() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(Person.SQL_QUERY_ALL_ID, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String personId = cursor.getString(0);
                    ids.add(personId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed, and the message plus the cause text from
            // LogExceptionUtils go to the info log. Nothing is rethrown, so a caller cannot tell a
            // failure from an empty table.
            LogUtil.i(DatabaseImpl.class, "queryAllPersonId Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            // Closing in finally releases the cursor on success and on failure; the null check
            // covers a rawQuery that threw before the cursor was assigned.
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Same cursor walk as queryAllPersonId, over Person.SQL_QUERY_ALL_BY_IMAGE; column 0 of each
     * row is stored as it is.
     */
    @Override
    public List<String> queryAllPersonByImage() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(Person.SQL_QUERY_ALL_BY_IMAGE, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String personId = cursor.getString(0);
                    ids.add(personId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllPersonByImage Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Same loop again, reading column 0 of Person.SQL_QUERY_SUBSTITUTE_ID.
     */
    @Override
    public List<String> queryAllSubstituteId() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(Person.SQL_QUERY_SUBSTITUTE_ID, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String substituteId = cursor.getString(0);
                    ids.add(substituteId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllSubstituteId Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Returns the first Person the id query yields, or null when daoApi returns null or an empty
     * list; any further matches are ignored.
     */
    @Override
    public Person queryPersonByPersonId(String personId) {
        List<Person> persons = daoApi.query(Person.class, Person.SQL_QUERY_BY_PERSONID, personId);
        if (persons != null && persons.size() > 0) {
            return persons.get(0);
        }
        return null;
    }


    /**
     * First Person whose image token matches, or null; deleteFace removes the same rows through
     * deletePersonByImageToken.
     */
    @Override
    public Person queryPersonByImageToken(String imageToken) {
        List<Person> persons = daoApi.query(Person.class, Person.SQL_QUERY_BY_IMAGETOKEN, imageToken);
        if (persons != null && persons.size() > 0) {
            return persons.get(0);
        }
        return null;
    }

    /**
     * First Person carrying this card number, or null.
     */
    @Override
    public Person queryPersonByCardNumber(String cardNumber) {
        List<Person> persons = daoApi.query(Person.class, Person.SQL_QUERY_BY_CARDNUMBER, cardNumber);
        if (persons != null && persons.size() > 0) {
            return persons.get(0);
        }
        return null;
    }

    /**
     * Looks the card up with Card.SQL_QUERY_BY_ID and the parent id, the same query insertCard
     * uses for its duplicate check.
     */
    @Override
    public Card queryCardByParentId(String parentId) {
        List<Card> cards = daoApi.query(Card.class, Card.SQL_QUERY_BY_ID, parentId);
        if (cards != null && cards.size() > 0) {
            return cards.get(0);
        }
        return null;
    }

    /**
     * First Card with this number, or null when there is none.
     */
    @Override
    public Card queryCardByCardNumber(String cardNumber) {
        List<Card> cards = daoApi.query(Card.class, Card.SQL_QUERY_BY_CARDNUMBER, cardNumber);
        if (cards != null && cards.size() > 0) {
            return cards.get(0);
        }
        return null;
    }

    /**
     * Passes the whole Person to daoApi.insertOrReplace with no lookup first, unlike insertFeature
     * and insertCard.
     */
    @Override
    public void insertPerson(Person person) {
        daoApi.insertOrReplace(person);
    }

    /**
     * Reuses the lookup query constant as the condition passed to daoApi.queryDelete, so the
     * delete targets the same rows queryPersonByPersonId selects.
     */
    @Override
    public void deletePersonByPersonId(String personId) {
        daoApi.queryDelete(Person.class, Person.SQL_QUERY_BY_PERSONID, personId);
    }


    /**
     * Also called by deleteFace inside its callInTx block, with the face token as the image token.
     */
    @Override
    public void deletePersonByImageToken(String imageToken) {
        daoApi.queryDelete(Person.class, Person.SQL_QUERY_BY_IMAGETOKEN, imageToken);
    }

    /**
     * Column 0 of each row of Teacher.SQL_QUERY_ALL_ID, collected as in queryAllPersonId.
     */
    @Override
    public List<String> queryAllTeacherId() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(Teacher.SQL_QUERY_ALL_ID, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String teacherId = cursor.getString(0);
                    ids.add(teacherId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllTeacherId Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * First Teacher matched by Teacher.SQL_QUERY_BY_PARENTID, or null.
     */
    @Override
    public Teacher queryTeacherByParentId(String parentId) {
        List<Teacher> teachers = daoApi.query(Teacher.class, Teacher.SQL_QUERY_BY_PARENTID, parentId);
        if (teachers != null && teachers.size() > 0) {
            return teachers.get(0);
        }
        return null;
    }

    @Override
    public Teacher queryTeacherByCardNumber(String cardNumber) {
        List<Teacher> teachers = daoApi.query(Teacher.class, Teacher.SQL_QUERY_BY_CARDNUMBER, cardNumber);
        if (teachers != null && teachers.size() > 0) {
            return teachers.get(0);
        }
        return null;
    }

    /**
     * First Teacher with this id, or null; deleteTeacherByTeacherId uses the same query constant.
     */
    @Override
    public Teacher queryTeacherByTeacherId(String teacherId) {
        List<Teacher> teachers = daoApi.query(Teacher.class, Teacher.SQL_QUERY_BY_TEACHERID, teacherId);
        if (teachers != null && teachers.size() > 0) {
            return teachers.get(0);
        }
        return null;
    }

    /**
     * First Teacher with this phone number, or null.
     */
    @Override
    public Teacher queryTeacherByPhoneNumber(String phoneNumber) {
        List<Teacher> teachers = daoApi.query(Teacher.class, Teacher.SQL_QUERY_BY_PHONENUMBER, phoneNumber);
        if (teachers != null && teachers.size() > 0) {
            return teachers.get(0);
        }
        return null;
    }

    /**
     * Returns one page of teachers sorted by name, 20 per page, with only name, image path, card
     * number and card status set. Pages are zero-based: page 0 is offset 0 and rows 1 to 20, page
     * 3 is offset 60 and rows 61 to 80.
     */
    @Override
    public List<Teacher> queryTeacherByPage(int page) {
        // The offset goes in as a string because the bind values are a String[]; the 20 here must
        // match the literal limit 20 in the SQL, or pages overlap or skip rows.
        String offset = String.valueOf(page * 20);
        List<Teacher> teachers = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The left join keeps teachers with no PERSON row whose PERSON_ID equals their
            // TEACHER_ID; for them IMAGE_PATH is NULL.
            String sql = "SELECT a.TEACHER_NAME,b.IMAGE_PATH,a.ACCESS_CARD_NUMBER,a.ACCESS_CARD_STATUS " +
                    "FROM TEACHER a " +
                    "left join PERSON b " +
                    "on a.TEACHER_ID = b.PERSON_ID  " +
                    "order by a.TEACHER_NAME asc limit 20 offset ? ";
            cursor = daoApi.rawQuery(sql, new String[]{offset});
            if (cursor != null) {
                // Column indexes 0 to 3 follow the SELECT list order, so changing the SELECT means
                // changing these reads.
                while (cursor.moveToNext()) {
                    String teacherName = cursor.getString(0);
                    String imagePath = cursor.getString(1);
                    String accessCardNumber = cursor.getString(2);
                    int accessCardStatus = cursor.getInt(3);
                    Teacher teacher = new Teacher();
                    teacher.setTeacherName(teacherName);
                    teacher.setImagePath(imagePath);
                    teacher.setAccessCardNumber(accessCardNumber);
                    teacher.setAccessCardStatus(accessCardStatus);
                    teachers.add(teacher);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryTeacherByPage Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return teachers;
    }

    /**
     * Counts every Teacher row and ignores any name filter, which suits page totals for
     * queryTeacherByPage: 45 teachers fill pages 0, 1 and 2.
     */
    @Override
    public long queryTeacherCount() {
        return daoApi.queryCount(Teacher.class);
    }

    /**
     * Substring search on teacher name, paged like queryTeacherByPage. The name is wrapped as
     * %name% in the bind value, and SQLite's default LIKE ignores ASCII case, so an matches Dan
     * and Anna. A % or _ in the input acts as a wildcard, and a null name becomes the pattern
     * %null%.
     */
    @Override
    public List<Teacher> queryTeacherByName(String name, int page) {
        String offset = String.valueOf(page * 20);
        List<Teacher> teachers = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT a.TEACHER_NAME,b.IMAGE_PATH,a.ACCESS_CARD_NUMBER,a.ACCESS_CARD_STATUS " +
                    "FROM TEACHER a " +
                    "left join PERSON b " +
                    "on a.TEACHER_ID = b.PERSON_ID " +
                    "where a.TEACHER_NAME like ?  " +
                    "order by a.TEACHER_NAME asc limit 20 offset ? ";
            // Bind order is pattern then offset, matching the order of the two ? marks in the SQL.
            cursor = daoApi.rawQuery(sql, new String[]{"%" + name + "%", offset});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String teacherName = cursor.getString(0);
                    String imagePath = cursor.getString(1);
                    String accessCardNumber = cursor.getString(2);
                    int accessCardStatus = cursor.getInt(3);
                    Teacher teacher = new Teacher();
                    teacher.setTeacherName(teacherName);
                    teacher.setImagePath(imagePath);
                    teacher.setAccessCardNumber(accessCardNumber);
                    teacher.setAccessCardStatus(accessCardStatus);
                    teachers.add(teacher);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryTeacherByName Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return teachers;
    }

    @Override
    public void insertTeacher(Teacher teacher) {
        // Written through insertOrReplace with no prior lookup.
        daoApi.insertOrReplace(teacher);
    }

    @Override
    public void deleteTeacherByTeacherId(String teacherId) {
        // Deletes with the same query constant queryTeacherByTeacherId reads with.
        daoApi.queryDelete(Teacher.class, Teacher.SQL_QUERY_BY_TEACHERID, teacherId);
    }

    /**
     * Column 0 of each row of StudentParent.SQL_QUERY_ALL_STUDETNANDPARENTID, collected as a
     * string list.
     */
    @Override
    public List<String> queryAllStudentAndParentId() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(StudentParent.SQL_QUERY_ALL_STUDETNANDPARENTID, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentAndParentId = cursor.getString(0);
                    ids.add(studentAndParentId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllStudentAndParentId Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Same loop as queryAllStudentAndParentId, over the _SUB variant of the query.
     */
    @Override
    public List<String> queryAllStudentAndParentIdForSub() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(StudentParent.SQL_QUERY_ALL_STUDETNANDPARENTID_SUB, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentAndParentId = cursor.getString(0);
                    ids.add(studentAndParentId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllStudentAndParentIdForSub Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Returns the whole list from the parent-id query, not just its first row. This is whatever
     * daoApi.query gives, which other methods here guard against being null. queryParentByPersonId
     * runs the same query.
     */
    @Override
    public List<StudentParent> queryStudentByPersonId(String personId) {
        return daoApi.query(StudentParent.class, StudentParent.SQL_QUERY_BY_PARENTID, personId);
    }

    /**
     * Finds every student link of the parent whose PERSON row has this access card number; a
     * parent linked to two students yields two entries. The where clause tests b, so links with no
     * matching PERSON row are dropped and the left join behaves like an inner join here.
     */
    @Override
    public List<StudentParent> queryParentByCardNumber(String cardNumber) {
        List<StudentParent> studentParents = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT a.STUDENT_NAME," +
                    "a.CLASS_NAME," +
                    "a.RELATION_TYPE" +
                    " FROM STUDENT_PARENT a " +
                    "left join PERSON b " +
                    "on a.PARENT_ID = b.PERSON_ID " +
                    "where b.ACCESS_CARD_NUMBER = ? ";
            cursor = daoApi.rawQuery(sql, new String[]{cardNumber});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentName = cursor.getString(0);
                    String className = cursor.getString(1);
                    // Columns are read by SELECT position: 0 student name, 1 class name, 2
                    // relation type.
                    int relationType = cursor.getInt(2);
                    StudentParent studentParent = new StudentParent();
                    studentParent.setStudentName(studentName);
                    studentParent.setClassName(className);
                    studentParent.setRelationType(relationType);
                    // The card number comes from the argument rather than the result set, since
                    // every returned row matched it.
                    studentParent.setAccessCardNumber(cardNumber);
                    studentParents.add(studentParent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryParentByName Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return studentParents;
    }

    /**
     * Inserts only when no Feature with the same token exists. Returns daoApi.insert's result when
     * it inserts, and 0 when a match was found: calling twice with one token leaves one row, and
     * the second call returns 0.
     */
    @Override
    public long insertFeature(Feature feature) {
        List<Feature> features = daoApi.query(Feature.class, Feature.SQL_QUERY_BY_TOKEN, feature.getToken());
        if (features.size() == 0) {
            return daoApi.insert(feature);
        }
        return 0;
    }

    /**
     * Skips the write and returns 0 when a Card with the same parent id exists; otherwise writes
     * through insertOrReplace and narrows its long result to int.
     */
    @Override
    public int insertCard(Card card) {
        List<Card> cards = daoApi.query(Card.class, Card.SQL_QUERY_BY_ID, card.getParentId());
        if (cards.size() == 0) {
            return (int) daoApi.insertOrReplace(card);
        }
        return 0;
    }

    /**
     * Deletes with Feature.SQL_DELETE_BY_TOKEN; deleteFace calls this first in its transaction
     * block.
     */
    @Override
    public void deleteFeatureByToken(String token) {
        daoApi.queryDelete(Feature.class, Feature.SQL_DELETE_BY_TOKEN, token);
    }

    @Override
    public void deleteCardByParentId(String parentId) {
        // Uses Card.SQL_DELETE_BY_ID, a separate constant from the SQL_QUERY_BY_ID used by the
        // card lookups.
        daoApi.queryDelete(Card.class, Card.SQL_DELETE_BY_ID, parentId);
    }

    /**
     * Returns a count, not a Feature: the number of rows Feature.SQL_DELETE_BY_TOKEN selects for
     * the token, or 0 when daoApi.query gives null.
     */
    @Override
    public int queryFeatureByToken(String token) {
        List<Feature> features = daoApi.query(Feature.class, Feature.SQL_DELETE_BY_TOKEN, token);
        return features == null ? 0 : features.size();
    }

    /**
     * Loads every Feature row in one list; no paging.
     */
    @Override
    public List<Feature> queryAllFeature() {
        return daoApi.queryAll(Feature.class);
    }

    @Override
    public List<Card> queryAllCard() {
        return daoApi.queryAll(Card.class);
    }

    /**
     * Row count of the Feature table.
     */
    @Override
    public long queryFeatureCount() {
        return daoApi.queryCount(Feature.class);
    }

    /**
     * Same query and argument as queryStudentByPersonId, returning the full list.
     */
    @Override
    public List<StudentParent> queryParentByPersonId(String personId) {
        return daoApi.query(StudentParent.class, StudentParent.SQL_QUERY_BY_PARENTID, personId);
    }

    /**
     * Like queryParentByCardNumber but matched on PERSON.PHONE_NUMBER, and it also selects the
     * parent's PERSON_NAME as column 3; one entry per linked student.
     */
    @Override
    public List<StudentParent> queryParentByPhoneNumber(String phoneNumber) {
        List<StudentParent> studentParents = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT a.STUDENT_NAME," +
                    "a.CLASS_NAME," +
                    "a.RELATION_TYPE," +
                    "b.PERSON_NAME" +
                    " FROM STUDENT_PARENT a " +
                    "left join PERSON b " +
                    "on a.PARENT_ID = b.PERSON_ID " +
                    "where b.PHONE_NUMBER = ? ";
            cursor = daoApi.rawQuery(sql, new String[]{phoneNumber});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentName = cursor.getString(0);
                    String className = cursor.getString(1);
                    int relationType = cursor.getInt(2);
                    String personName = cursor.getString(3);
                    StudentParent studentParent = new StudentParent();
                    studentParent.setStudentName(studentName);
                    studentParent.setClassName(className);
                    studentParent.setRelationType(relationType);
                    // The phone number is copied from the argument, as every returned row matched
                    // it.
                    studentParent.setPhoneNumber(phoneNumber);
                    studentParent.setPersonName(personName);
                    studentParents.add(studentParent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryParentByName Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return studentParents;
    }

    /**
     * First Student with this id, or null.
     */
    @Override
    public Student queryStudentById(String studentId) {
        List<Student> students = daoApi.query(Student.class, Student.SQL_QUERY_BY_STUDENTID, studentId);
        if (students != null && students.size() > 0) {
            return students.get(0);
        }
        return null;
    }

    /**
     * First Student holding this card number, or null.
     */
    @Override
    public Student queryStudentByCardNumber(String cardNumber) {
        List<Student> students = daoApi.query(Student.class, Student.SQL_QUERY_BY_CARDNUMBER, cardNumber);
        if (students != null && students.size() > 0) {
            return students.get(0);
        }
        return null;
    }

    /**
     * One entry per STUDENT_PARENT row, sorted by student name, 20 per zero-based page. Image
     * path, card number and card status come from the linked PERSON row and are NULL when that row
     * is missing.
     */
    @Override
    public List<StudentParent> queryParentByPage(int page) {
        String offset = String.valueOf(page * 20);
        List<StudentParent> studentParents = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Six columns are read back by position, 0 to 5, in this SELECT order.
            String sql = "SELECT a.STUDENT_NAME,a.CLASS_NAME,a.RELATION_TYPE,b.IMAGE_PATH,b.ACCESS_CARD_NUMBER,b.ACCESS_CARD_STATUS " +
                    "FROM STUDENT_PARENT a " +
                    "left join PERSON b " +
                    "on a.PARENT_ID = b.PERSON_ID  " +
                    "order by a.STUDENT_NAME asc limit 20 offset ? ";
            cursor = daoApi.rawQuery(sql, new String[]{offset});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentName = cursor.getString(0);
                    String className = cursor.getString(1);
                    int relationType = cursor.getInt(2);
                    String imagePath = cursor.getString(3);
                    String accessCardNumber = cursor.getString(4);
                    int accessCardStatus = cursor.getInt(5);
                    StudentParent studentParent = new StudentParent();
                    studentParent.setStudentName(studentName);
                    studentParent.setClassName(className);
                    studentParent.setRelationType(relationType);
                    studentParent.setImagePath(imagePath);
                    studentParent.setAccessCardNumber(accessCardNumber);
                    studentParent.setAccessCardStatus(accessCardStatus);
                    studentParents.add(studentParent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryParentByPage Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return studentParents;
    }

    /**
     * Reads straight from STUDENT with no join, so the image path and card fields are the
     * student's own columns; paging is the same zero-based 20-row scheme.
     */
    @Override
    public List<Student> queryStudentByPage(int page) {
        String offset = String.valueOf(page * 20);
        List<Student> students = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT STUDENT_NAME,CLASS_NAME,IMAGE_PATH,ACCESS_CARD_NUMBER,ACCESS_CARD_STATUS " +
                    "FROM STUDENT  " +
                    "order by STUDENT_NAME asc limit 20 offset ? ";
            cursor = daoApi.rawQuery(sql, new String[]{offset});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentName = cursor.getString(0);
                    String className = cursor.getString(1);
                    String imagePath = cursor.getString(2);
                    String accessCardNumber = cursor.getString(3);
                    int accessCardStatus = cursor.getInt(4);
                    Student student = new Student();
                    student.setStudentName(studentName);
                    student.setClassName(className);
                    student.setImagePath(imagePath);
                    student.setAccessCardNumber(accessCardNumber);
                    student.setAccessCardStatus(accessCardStatus);
                    students.add(student);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryStudentByPage Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return students;
    }

    @Override
    public long queryParentCount() {
        // Counts STUDENT_PARENT link rows, so one parent with two students counts twice, matching
        // the rows queryParentByPage returns.
        return daoApi.queryCount(StudentParent.class);
    }

    @Override
    public long queryStudentCount() {
        return daoApi.queryCount(Student.class);
    }

    /**
     * Filters on the student's name, not the parent's, wrapped as %name%, then pages and sorts
     * like queryParentByPage.
     */
    @Override
    public List<StudentParent> queryParentByName(String name, int page) {
        String offset = String.valueOf(page * 20);
        List<StudentParent> studentParents = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT a.STUDENT_NAME,a.CLASS_NAME,a.RELATION_TYPE,b.IMAGE_PATH,b.ACCESS_CARD_NUMBER,b.ACCESS_CARD_STATUS " +
                    "FROM STUDENT_PARENT a " +
                    "left join PERSON b " +
                    "on a.PARENT_ID = b.PERSON_ID " +
                    "where a.STUDENT_NAME like ?  " +
                    "order by a.STUDENT_NAME asc limit 20 offset ? ";
            // Pattern first, offset second, in the order of the ? marks.
            cursor = daoApi.rawQuery(sql, new String[]{"%" + name + "%", offset});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentName = cursor.getString(0);
                    String className = cursor.getString(1);
                    int relationType = cursor.getInt(2);
                    String imagePath = cursor.getString(3);
                    String accessCardNumber = cursor.getString(4);
                    int accessCardStatus = cursor.getInt(5);
                    StudentParent studentParent = new StudentParent();
                    studentParent.setStudentName(studentName);
                    studentParent.setClassName(className);
                    studentParent.setRelationType(relationType);
                    studentParent.setImagePath(imagePath);
                    studentParent.setAccessCardNumber(accessCardNumber);
                    studentParent.setAccessCardStatus(accessCardStatus);
                    studentParents.add(studentParent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryParentByName Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return studentParents;
    }

    /**
     * Substring search on STUDENT_NAME in the STUDENT table alone, 20 per zero-based page.
     */
    @Override
    public List<Student> queryStudentByName(String name, int page) {
        String offset = String.valueOf(page * 20);
        List<Student> students = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT STUDENT_NAME,CLASS_NAME,IMAGE_PATH,ACCESS_CARD_NUMBER,ACCESS_CARD_STATUS " +
                    "FROM STUDENT " +
                    "where STUDENT_NAME like ?  " +
                    "order by STUDENT_NAME asc limit 20 offset ? ";
            cursor = daoApi.rawQuery(sql, new String[]{"%" + name + "%", offset});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentName = cursor.getString(0);
                    String className = cursor.getString(1);
                    String imagePath = cursor.getString(2);
                    String accessCardNumber = cursor.getString(3);
                    int accessCardStatus = cursor.getInt(4);
                    Student student = new Student();
                    student.setStudentName(studentName);
                    student.setClassName(className);
                    student.setImagePath(imagePath);
                    student.setAccessCardNumber(accessCardNumber);
                    student.setAccessCardStatus(accessCardStatus);
                    students.add(student);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryStudentByName Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return students;
    }

    @Override
    public void insertParent(StudentParent studentParent) {
        // Written through insertOrReplace, without the existence check insertCard makes.
        daoApi.insertOrReplace(studentParent);
    }

    @Override
    public void insertStudent(Student student) {
        daoApi.insertOrReplace(student);
    }

    /**
     * Plain insert, not insertOrReplace; returns daoApi.insert's result unchanged.
     */
    @Override
    public long insertHistory(History history) {
        return daoApi.insert(history);
    }

    /**
     * Wraps str as %str% and passes it as the only argument of History.SQL_QUERY_BY_NAME_OR_TYPE,
     * 20 rows per page.
     */
    @Override
    public List<History> queryHistoryByNameOrType(String str, int page) {
        return daoApi.queryPage(History.class, page, 20, History.SQL_QUERY_BY_NAME_OR_TYPE, new Object[]{"%" + str + "%"});
    }

    /**
     * Builds the where clause from whichever filters are non-empty, with TextUtils.isEmpty
     * treating null and the empty string alike. With roleTypeId 2 and str Li the selection is
     * ROLE_TYPE_ID like ? and NAME like ? with args %2% and %Li%; with only str it is NAME like ?;
     * with neither, an empty selection and no arguments go to queryPage. %2% also matches a stored
     * 12 or 21.
     */
    @Override
    public List<History> queryHistoryByNameOrType(String str, String roleTypeId, int page) {
        String selection = "";
        List<Object> args = new ArrayList<>();
        if (!TextUtils.isEmpty(roleTypeId)) {
            selection = "ROLE_TYPE_ID like ?";
            args.add("%" + roleTypeId + "%");
        }
        if (!TextUtils.isEmpty(str)) {
            // The and joiner is added only when the role filter already filled the selection, so
            // the clause never begins with and.
            if (TextUtils.isEmpty(selection)) {
                selection += "NAME like ?";
            } else {
                selection += " and NAME like ?";
            }
            args.add("%" + str + "%");
        }
        // Each argument is appended right after its clause, which keeps args in the order of the ?
        // marks; ordered by HistoryDao.Properties.Timestamp with page size 20.
        return daoApi.queryPage(History.class, page, 20, selection, HistoryDao.Properties.Timestamp, args.toArray());
    }

    @Override
    public List<History> queryHistoryByIsUpdate(long isUpdate) {
        // Asks daoApi.queryPage for page 0 with a page size of 10, using isUpdate as the single
        // argument.
        return daoApi.queryPage(History.class, 0, 10, History.SQL_QUERY_BY_ISUPDATE, isUpdate);
    }

    @Override
    public List<History> queryAllHistory(int page) {
        // Passes no filter; ordered on the Timestamp property through queryPageOrderDesc, 20 per
        // page.
        return daoApi.queryPageOrderDesc(History.class, page, 20, HistoryDao.Properties.Timestamp);
    }

    @Override
    public long queryHistoryCount() {
        // Counts all History rows, regardless of filters.
        return daoApi.queryCount(History.class);
    }

    @Override
    public History queryHistoryByUploadId(String uploadId) {
        // First History row with this upload id, or null.
        List<History> histories = daoApi.query(History.class, History.SQL_QUERY_BY_UPLOADID, uploadId);
        if (histories != null && histories.size() > 0) {
            return histories.get(0);
        }
        return null;
    }

    @Override
    public List<History> queryAllHistoryByIsupdate(int isUpdate) {
        // Full, unpaged list of History rows matching the isUpdate value.
        return daoApi.query(History.class, History.SQL_QUERY_BY_ISUPDATE, isUpdate);
    }

    @Override
    public List<History> queryAllHistoryByIsupdate() {
        // Passes Constants.RETRY_COUNT_MAX and then 0 as positional arguments; swapping them would
        // bind each to the other's placeholder in the named query.
        return daoApi.query(History.class, History.SQL_QUERY_BY_TIMESTAMP_AND_ISUPDATE_RETRYCOUNT2, Constants.RETRY_COUNT_MAX, 0);
    }

    @Override
    public int queryAllHistoryByIsupdateAndTime(int isUpdate, String startTime, String nextTime) {
        // Gets the count by loading every matching row and taking the list size; arguments bind in
        // the order isUpdate, startTime, nextTime.
        return daoApi.query(History.class, History.SQL_QUERY_BY_ISUPDATE_AND_TIME, isUpdate, startTime, nextTime).size();
    }

    @Override
    public void deleteParentByStudentAndParentId(String studentAndParentId) {
        // Deletes the link rows that StudentParent.SQL_QUERY_BY_STUDENTANDPARENTID selects for
        // this id.
        daoApi.queryDelete(StudentParent.class, StudentParent.SQL_QUERY_BY_STUDENTANDPARENTID, studentAndParentId);
    }

    @Override
    public void deleteStudentById(String studentId) {
        // Deletes through the Student.SQL_QUERY_BY_STUDENT constant with the student id as its
        // argument.
        daoApi.queryDelete(Student.class, Student.SQL_QUERY_BY_STUDENT, studentId);
    }

    /**
     * Runs the same query with the same loop as queryAllStudentAndParentId, so both return the
     * same list.
     */
    @Override
    public List<String> queryAllParentAndParentId() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(StudentParent.SQL_QUERY_ALL_STUDETNANDPARENTID, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentAndParentId = cursor.getString(0);
                    ids.add(studentAndParentId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllStudentAndParentId Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Returns column 0 of each row of Student.SQL_QUERY_ALL_STUDET as a string list, collected
     * like the other id lists.
     */
    @Override
    public List<String> queryAllStudent() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(Student.SQL_QUERY_ALL_STUDET, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentAndParentId = cursor.getString(0);
                    ids.add(studentAndParentId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllStudentById Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Same query and loop as queryAllStudentAndParentIdForSub.
     */
    @Override
    public List<String> queryAllParentAndParentIdForSub() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(StudentParent.SQL_QUERY_ALL_STUDETNANDPARENTID_SUB, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studentAndParentId = cursor.getString(0);
                    ids.add(studentAndParentId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllStudentAndParentIdForSub Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    @Override
    public void updateHistory(History history) {
        // Passes the History object to daoApi.update with no lookup first.
        daoApi.update(history);
    }


    @Override
    public List<History> queryHistoryByTimestamp(String str) {
        // All History rows Timestamp query matches for str, unpaged.
        return daoApi.query(History.class, History.SQL_QUERY_BY_TIMESTAMP, str);
    }

    @Override
    public List<History> queryHistoryByTimestampAndIsupdate(String str) {
        return daoApi.query(History.class, History.SQL_QUERY_BY_TIMESTAMP_AND_ISUPDATE, str);
    }

    /**
     * All History rows matched by History.SQL_QUERY_BY_PARENTID with the given user id.
     */
    @Override
    public List<History> queryHistoryByParentId(String user_id) {
        return daoApi.query(History.class, History.SQL_QUERY_BY_PARENTID, user_id);
    }

    /**
     * Hands the whole list to daoApi.deleteInTx in one call; a failure is printed and logged, then
     * swallowed.
     */
    @Override
    public void deleteHistory(List<History> histories) {
        try {
            daoApi.deleteInTx(histories);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "deleteHistory Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        }
    }

    @Override
    public void deleteHistoryByToken(String faceToken) {
        // Used by deleteFace, with the face token as the argument of History.SQL_DELETE_FACETOKEN.
        daoApi.queryDelete(History.class, History.SQL_DELETE_FACETOKEN, faceToken);
    }

    /**
     * Removes everything tied to one face token: its Feature rows, its History rows and the Person
     * whose image token equals it, in that order, inside one daoApi.callInTx call.
     */
    @Override
    public void deleteFace(String faceToken) {
        try {
            daoApi.callInTx(() -> {
                deleteFeatureByToken(faceToken);
                deleteHistoryByToken(faceToken);
                deletePersonByImageToken(faceToken);
                // The lambda returns null only because callInTx needs a returned value; the
                // deletes produce none.
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "deleteFace Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        }
    }

    /**
     * Column 0 of each row of Advertisement.SQL_QUERY_ALL_ID.
     */
    @Override
    public List<String> queryAllAdId() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(Advertisement.SQL_QUERY_ALL_ID, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String adId = cursor.getString(0);
                    ids.add(adId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllAdId Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    @Override
    public Advertisement queryAd(String adId) {
        // Looks the ad up with the same query constant deleteAd deletes with; returns the first
        // match or null.
        List<Advertisement> advertisements = daoApi.query(Advertisement.class, Advertisement.SQL_QUERY_BY_ID, adId);
        if (advertisements != null && advertisements.size() > 0) {
            return advertisements.get(0);
        }
        return null;
    }

    /**
     * Returns ads with a plan covering the device's current local date. Because the where clause
     * tests b, ads with no plan row are dropped, and an ad with two plans both covering today
     * appears twice. length(a.PATH) > 0 drops ads whose PATH is NULL or empty.
     */
    @Override
    public ArrayList<Advertisement> queryTodayAd() {
        ArrayList<Advertisement> advertisements = new ArrayList<>();
        Cursor cursor = null;
        try {
            // date('now','localtime') gives the local date as YYYY-MM-DD, and BETWEEN includes
            // both ends, so a plan that starts and ends today still matches.
            final String sql = "SELECT a.*,b.BEGIN_TIME,b.END_TIME FROM ADVERTISEMENT a " +
                    "left join AD_PLAN b " +
                    "on a.ID = b.AD_ID " +
                    " where date('now','localtime') between b.BEGIN_TIME and b.END_TIME and length(a.PATH) > 0 ";
            cursor = daoApi.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // a.* is read by position: columns 0 to 3 are taken as id, name, path and
                    // type, and 4 to 5 as the plan times. This holds only while ADVERTISEMENT has
                    // exactly those four columns in that order.
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    String path = cursor.getString(2);
                    String type = cursor.getString(3);
                    String begin_time = cursor.getString(4);
                    String end_time = cursor.getString(5);
                    Advertisement advertisement = new Advertisement(id, name, path, type);
                    advertisement.setBeginTime(begin_time);
                    advertisement.setEndTime(end_time);
                    advertisements.add(advertisement);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryTodayAd Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return advertisements;
    }

    @Override
    public void insertAd(Advertisement advertisement) {
        // Written through insertOrReplace with no prior lookup.
        daoApi.insertOrReplace(advertisement);
    }

    @Override
    public void deleteAd(String adId) {
        daoApi.queryDelete(Advertisement.class, Advertisement.SQL_QUERY_BY_ID, adId);
    }

    /**
     * Column 0 of each row of AdPlan.SQL_QUERY_ALL_ID.
     */
    @Override
    public List<String> queryAllAdPlanId() {
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(AdPlan.SQL_QUERY_ALL_ID, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String adPlanId = cursor.getString(0);
                    ids.add(adPlanId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllAdPlanId Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    @Override
    public void insertAdPlan(AdPlan adPlan) {
        daoApi.insertOrReplace(adPlan);
    }

    @Override
    public void deleteAdPlan(String adPlanId) {
        // Deletes through AdPlan.SQL_QUERY_BY_ID with the plan id.
        daoApi.queryDelete(AdPlan.class, AdPlan.SQL_QUERY_BY_ID, adPlanId);
    }

    /**
     * Empties AD_PLAN and then ADVERTISEMENT in one callInTx call; on failure it only logs,
     * without printing a stack trace.
     */
    @Override
    public void clearAd() {
        try {
            daoApi.callInTx(() -> {
                daoApi.deleteAll(AdPlan.class);
                daoApi.deleteAll(Advertisement.class);
                return null;
            });
        } catch (Exception e) {
            LogUtil.i(DatabaseImpl.class, "clearAd Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        }
    }

    @Override
    public List<String> queryAllClassTypeId() {
        // Column 0 of each row of ClassType.SQL_QUERY_ALL_ID.
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = daoApi.rawQuery(ClassType.SQL_QUERY_ALL_ID, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String classTypeId = cursor.getString(0);
                    ids.add(classTypeId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(DatabaseImpl.class, "queryAllClassTypeId Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }

    @Override
    public void insertClassType(ClassType classType) {
        // Written through insertOrReplace; queryClassTypeById reads it back.
        daoApi.insertOrReplace(classType);
    }

    @Override
    public ClassType queryClassTypeById(String classTypeId) {
        List<ClassType> list = daoApi.query(ClassType.class, ClassType.SQL_QUERY_BY_ID, classTypeId);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns the smallest non-empty OPEN_TIME among the class types of all students linked to
     * this parent, or the empty string when there is none or the query fails. With open times
     * 08:00 and 07:30, ascending order puts 07:30 first and it is returned.
     */
    @Override
    public String queryOpenTimeByPersonId(String personId) {
        String openTime = "";
        Cursor cursor = null;
        try {
            // length(b.OPEN_TIME)>0 also drops links whose class type is missing, since the length
            // of NULL is NULL, so the left join keeps only matched rows.
            final String sql = "select b.OPEN_TIME from student_parent a " +
                    "left join class_type b on a.CLASS_TYPE_ID=b.ID " +
                    "where length(b.OPEN_TIME)>0 and a.PARENT_ID = ? " +
                    "order by b.OPEN_TIME asc ";
            cursor = daoApi.rawQuery(sql, new String[]{personId});
            // moveToFirst returns false on an empty result, leaving openTime as the empty string.
            if (cursor != null && cursor.moveToFirst()) {
                openTime = cursor.getString(0);
            }
        } catch (Exception e) {
            // Errors here are only printed, not sent to LogUtil, and the method falls back to the
            // empty string.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return openTime;
    }

    /**
     * Same lookup as queryOpenTimeByPersonId, keyed by the student's own CLASS_TYPE_ID instead of
     * parent links.
     */
    @Override
    public String queryOpenTimeByStudentId(String studentId) {
        String openTime = "";
        Cursor cursor = null;
        try {
            final String sql = "select b.OPEN_TIME from student a " +
                    "left join class_type b on a.CLASS_TYPE_ID=b.ID " +
                    "where length(b.OPEN_TIME)>0 and a.STUDENT_ID = ? " +
                    "order by b.OPEN_TIME asc ";
            cursor = daoApi.rawQuery(sql, new String[]{studentId});
            if (cursor != null && cursor.moveToFirst()) {
                openTime = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return openTime;
    }

    @Override
    public void deleteClassType(String classTypeId) {
        // Deletes one class type by id through ClassType.SQL_QUERY_BY_ID.
        daoApi.queryDelete(ClassType.class, ClassType.SQL_QUERY_BY_ID, classTypeId);
    }

    @Override
    public void clearClassType() {
        daoApi.deleteAll(ClassType.class);
    }

    /**
     * Treats DEVICE_DATA as a single-record table and returns its first row, or null when it is
     * empty.
     */
    @Override
    public DeviceData queryDevice() {
        List<DeviceData> list = daoApi.queryAll(DeviceData.class);
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public void insertNotice(Notice notice) {
        // Notices are written with insertOrReplace, while the blog, task, finished, unfinished and
        // attendance methods below use plain insert.
        daoApi.insertOrReplace(notice);
    }

    @Override
    public List<Notice> queryNotice() {
        // All Notice rows; clearNotice empties the table.
        return daoApi.queryAll(Notice.class);
    }

    @Override
    public void clearNotice() {
        daoApi.deleteAll(Notice.class);
    }

    @Override
    public void insertClassNotice(ClassNotice classNotice) {
        daoApi.insertOrReplace(classNotice);
    }

    @Override
    public List<ClassNotice> queryClassNotice() {
        // All ClassNotice rows, unpaged.
        return daoApi.queryAll(ClassNotice.class);
    }

    @Override
    public void clearClassNotice() {
        daoApi.deleteAll(ClassNotice.class);
    }

    @Override
    public void insertCookbook(CookBook cookbook) {
        daoApi.insertOrReplace(cookbook);
    }

    @Override
    public List<CookBook> queryCookbook() {
        // All CookBook rows, unpaged.
        return daoApi.queryAll(CookBook.class);
    }

    @Override
    public void clearCookbook() {
        daoApi.deleteAll(CookBook.class);
    }

    /**
     * Plain insert, so each call adds a row; queryClassBlog returns only the first row from
     * queryAll.
     */
    @Override
    public void insertClassBlog(ClassBlog classBlog) {
        daoApi.insert(classBlog);
    }

    @Override
    public ClassBlog queryClassBlog() {
        // First ClassBlog from queryAll, or null when the table is empty.
        List<ClassBlog> list = daoApi.queryAll(ClassBlog.class);
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public void clearClassBlog() {
        daoApi.deleteAll(ClassBlog.class);
    }

    @Override
    public void insertClassTask(ClassTaskData classTaskData) {
        // Plain insert; queryClassTask reads back only the first row.
        daoApi.insert(classTaskData);
    }

    @Override
    public ClassTaskData queryClassTask() {
        // First ClassTaskData from queryAll, or null.
        List<ClassTaskData> list = daoApi.queryAll(ClassTaskData.class);
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public void clearClassTask() {
        daoApi.deleteAll(ClassTaskData.class);
    }

    @Override
    public void insertFinished(FinishedData finishedData) {
        // Plain insert; queryFinished returns every row.
        daoApi.insert(finishedData);
    }

    @Override
    public List<FinishedData> queryFinished() {
        return daoApi.queryAll(FinishedData.class);
    }

    @Override
    public void clearFinished() {
        daoApi.deleteAll(FinishedData.class);
    }

    @Override
    public void insertUnFinished(UnFinishedData unFinishedData) {
        // Plain insert; queryUnFinished returns every row.
        daoApi.insert(unFinishedData);
    }

    @Override
    public List<UnFinishedData> queryUnFinished() {
        return daoApi.queryAll(UnFinishedData.class);
    }

    @Override
    public void clearUnFinished() {
        daoApi.deleteAll(UnFinishedData.class);
    }

    @Override
    public void insertAttendance(AttendanceData attendanceData) {
        // Plain insert; queryAttendance returns only the first row.
        daoApi.insert(attendanceData);
    }

    @Override
    public AttendanceData queryAttendance() {
        // First AttendanceData from queryAll, or null.
        List<AttendanceData> list = daoApi.queryAll(AttendanceData.class);
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public void clearAttendance() {
        daoApi.deleteAll(AttendanceData.class);
    }

    /**
     * Overload of insertTeacher picked by the TeacherData argument type; it writes TeacherData
     * through insertOrReplace, not the Teacher table.
     */
    @Override
    public void insertTeacher(TeacherData teacherData) {
        daoApi.insertOrReplace(teacherData);
    }

    @Override
    public List<TeacherData> queryTeacherData() {
        return daoApi.queryAll(TeacherData.class);
    }

    /**
     * Empties TeacherData only; the Teacher table is cleared by clearFaceDb and clearAllDb.
     */
    @Override
    public void clearTeacher() {
        daoApi.deleteAll(TeacherData.class);
    }

    /**
     * Keeps DEVICE_DATA to the row queryDevice reads: update when any row exists, insert when the
     * table is empty. The existing row is only used for that check and is not read into the passed
     * object.
     */
    @Override
    public void insertDevice(DeviceData device) {
        List<DeviceData> list = daoApi.queryAll(DeviceData.class);
        if (list != null && list.size() != 0) {
            daoApi.update(device);
        } else {
            daoApi.insert(device);
        }
    }


    /**
     * Wipes the six person and face tables, Feature, Person, Teacher, StudentParent, Student and
     * Card, inside one callInTx call, leaving history, ads, class types, notices and device data
     * in place.
     */
    @Override
    public void clearFaceDb() {
        LogUtil.i(DatabaseImpl.class, "DatabaseImpl clearFaceDb");
        try {
            daoApi.callInTx(() -> {
                daoApi.deleteAll(Feature.class);
                daoApi.deleteAll(Person.class);
                daoApi.deleteAll(Teacher.class);
                daoApi.deleteAll(StudentParent.class);
                daoApi.deleteAll(Student.class);
                daoApi.deleteAll(Card.class);
                return null;
            });
        } catch (Exception e) {
            // Failures are logged without a stack trace and not rethrown.
            LogUtil.i(DatabaseImpl.class, "clearFaceDb Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        }
    }

    /**
     * Deletes every one of the twenty tables this class writes, device data included, so
     * queryDevice returns null after a successful run. A table newly written by this class must be
     * added to this block for it to be cleared.
     */
    @Override
    public void clearAllDb() {
        LogUtil.i(DatabaseImpl.class, "DatabaseImpl clearAllDb");
        try {
            daoApi.callInTx(() -> {
                daoApi.deleteAll(Feature.class);
                daoApi.deleteAll(Person.class);
                daoApi.deleteAll(Teacher.class);
                daoApi.deleteAll(StudentParent.class);
                daoApi.deleteAll(History.class);
                daoApi.deleteAll(Advertisement.class);
                daoApi.deleteAll(AdPlan.class);
                daoApi.deleteAll(ClassType.class);
                daoApi.deleteAll(Student.class);
                daoApi.deleteAll(Card.class);
                daoApi.deleteAll(DeviceData.class);
                daoApi.deleteAll(ClassNotice.class);
                daoApi.deleteAll(Notice.class);
                daoApi.deleteAll(CookBook.class);
                daoApi.deleteAll(ClassBlog.class);
                daoApi.deleteAll(ClassTaskData.class);
                daoApi.deleteAll(FinishedData.class);
                daoApi.deleteAll(UnFinishedData.class);
                daoApi.deleteAll(AttendanceData.class);
                daoApi.deleteAll(TeacherData.class);
                return null;
            });
        } catch (Exception e) {
            // As in clearFaceDb, the failure is only logged, and the caller cannot tell whether
            // the tables were emptied.
            LogUtil.i(DatabaseImpl.class, "clearAllDb Exception:" + e.toString() + "\n" + " errorReason:" + LogExceptionUtils.getException(e));
        }
    }


}
