/*
 * Declares the storage contract callers use, grouped by entity: history, device, ads and ad plans,
 * teachers, cards, parents, students, persons and face features, attendance, and class content
 * such as tasks, types, cookbooks, notices and blogs. It holds only signatures. Lookups come in
 * three shapes: one entity by a String key, lists filtered or paged by an int page number, and
 * List<String> results of ids. Most clear methods take no arguments.
 */
package com.dormenix.classface.dao.dbmanager;

import android.content.Context;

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

import java.util.ArrayList;
import java.util.List;

public interface Database {
    /**
     * Takes the same Context that DaoApi.init needs to open the database.
     */
    void init(Context context);

    void updateHistory(History stuHis);

    History queryHistoryByUploadId(String uploadId);

    long queryHistoryCount();

    /**
     * Takes the upload flag as a long, while the other history filters take an int.
     */
    List<History> queryHistoryByIsUpdate(long upload);

    List<History> queryHistoryByNameOrType(String query,int isupdate);

    void deleteHistoryByToken(String deletePath);

    /**
     * Returns a single int, not rows, for an update flag and two time strings.
     */
    int queryAllHistoryByIsupdateAndTime(int update, String lastTime, String time);

    List<History> queryAllHistoryByIsupdate(int update);

    /**
     * Has no flag parameter, unlike the int overload above it.
     */
    List<History> queryAllHistoryByIsupdate();

    void deleteHistory(List<History> histories);

    /**
     * Only the page number is passed, so the implementation fixes the page size, unlike
     * DaoApi.queryPage.
     */
    List<History> queryAllHistory(int pageNum);

    /**
     * Returns a long, the same type DaoApi.insert gives as the new row id.
     */
    long insertHistory(History guardianHis);
    //通过家长ID查询历史记录
    List<History> queryHistoryByParentId(String parentId);

    void insertDevice( DeviceData deviceData);
    //发布的广告数据库
    void insertAd(Advertisement advertitement);

    Advertisement queryAd(String adId);

    /**
     * Declared as ArrayList, so an implementation must return that concrete type.
     */
    ArrayList<Advertisement> queryTodayAd();

    List<String> queryAllAdId();

    /**
     * Takes a String, not an Advertisement, whatever the parameter name says.
     */
    void deleteAd(String advertitement);

    void clearAd();

    List<Teacher> queryTeacherByPage(int pageNum);

    List<Teacher> queryTeacherByName(String query, int pageNum);

    List<String> queryAllTeacherId();

    Teacher queryTeacherByCardNumber(String cardId);

    Teacher queryTeacherByPhoneNumber(String phoneNum);

    Teacher queryTeacherByParentId(String parentId);

    void insertTeacher(Teacher teacher);

    /**
     * Overloads the Teacher version; Java picks one at compile time from the argument's static
     * type.
     */
    void insertTeacher(TeacherData teacher);

    Teacher queryTeacherByTeacherId(String teacherId);

    long queryTeacherCount();

    void deleteTeacherByTeacherId(String id);

    void clearTeacher();

    List<TeacherData> queryTeacherData();

    List<Card> queryAllCard();

    Card queryCardByParentId(String id);

    Card queryCardByCardNumber(String cardNumber);

    void deleteCardByParentId(String id);

    /**
     * Returns int, while insertHistory and insertFeature return long.
     */
    int insertCard(Card parentCard);

    List<String> queryAllParentAndParentIdForSub();

    List<String> queryAllParentAndParentId();

    List<StudentParent> queryParentByCardNumber(String id);

    List<StudentParent> queryParentByPhoneNumber(String id);

    List<StudentParent> queryParentByPersonId(String personId);

    void insertParent(StudentParent parent);

    List<StudentParent> queryParentByName(String name, int pageNum);

    List<StudentParent> queryParentByPage(int pageNum);

    void deleteParentByStudentAndParentId(String parentId);

    long queryParentCount();

    /**
     * Returns StudentParent rows, the same element type as queryParentByPersonId.
     */
    List<StudentParent> queryStudentByPersonId(String personId);

    void deleteStudentById(String studentId);

    Student queryStudentById(String studentId);

    Student queryStudentByCardNumber(String cardId);

    List<Student> queryStudentByPage(int pageNum);

    List<Student> queryStudentByName(String name, int pageNum);

    void insertStudent(Student pupil);

    List<String> queryAllStudentAndParentIdForSub();

    List<String> queryAllStudentAndParentId();

    List<String> queryAllStudent();

    List<String> queryAllSubstituteId();

    long queryStudentCount();

    void deleteAdPlan(String adPlanId);

    void clearAllDb();

    void insertAdPlan(AdPlan adplan);

    List<String> queryAllAdPlanId();

    /**
     * Takes no key and yields one AttendanceData; queryClassTask, queryClassBlog and queryDevice
     * follow the same pattern.
     */
    AttendanceData queryAttendance();

    void clearAttendance();

    void deletePersonByImageToken(String substitute);

    void deleteFace(String substitute);

    void insertPerson(Person persons);

    Person queryPersonByPersonId(String personId);

    void deletePersonByPersonId(String personId);

    Person queryPersonByImageToken(String imageToken);

    Person queryPersonByCardNumber(String cardNumber);

    List<String> queryAllPersonId();

    List<String> queryAllPersonByImage();

    long insertFeature(Feature faceFeature);

    /**
     * Returns an int for the token instead of a Feature.
     */
    int queryFeatureByToken(String imageToken);

    void deleteFeatureByToken(String substitute);

    List<Feature> queryAllFeature();

    long queryFeatureCount();

    void clearFaceDb();

    void clearClassTask();

    void clearClassType();

    void clearCookbook();

    void clearClassNotice();

    void clearNotice();

    void clearClassBlog();

    void insertClassTask(ClassTaskData classTask);

    void insertClassType(ClassType classType);

    void insertCookbook(CookBook classCookbook);

    void insertNotice(Notice notice);

    void insertClassNotice(ClassNotice classNotice);

    void insertClassBlog(ClassBlog classBlog);

    void insertAttendance(AttendanceData attendance);

    void insertFinished(FinishedData dayDetail);

    void clearFinished();

    void clearUnFinished();

    void insertUnFinished(UnFinishedData dayDetail);

    List<String> queryAllClassTypeId();

    void deleteClassType(String typeId);

    ClassType queryClassTypeById(String id);

    ClassTaskData queryClassTask();

    List<CookBook> queryCookbook();

    List<ClassNotice> queryClassNotice();

    List<Notice> queryNotice();

    ClassBlog queryClassBlog();

    List<UnFinishedData> queryUnFinished();

    List<FinishedData> queryFinished();

    /**
     * Returns a String value rather than an entity, keyed by person id; the student variant
     * follows.
     */
    String queryOpenTimeByPersonId(String personId);

    String queryOpenTimeByStudentId(String studentId);

    DeviceData queryDevice();

    /**
     * Three-argument overload of queryHistoryByNameOrType: two strings plus the int flag.
     */
    List<History> queryHistoryByNameOrType( String substitute, String stuName, int i);

    /**
     * Both timestamp filters take their bound as a String.
     */
    List<History> queryHistoryByTimestampAndIsupdate(String timestamp);

    List<History> queryHistoryByTimestamp(String validatePeriod);
}
