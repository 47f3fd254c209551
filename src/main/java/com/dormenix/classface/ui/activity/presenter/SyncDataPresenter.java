/*
 * Applies a full person sync from a received SyncData to the local database: persons, access
 * cards, teachers, students, student–parent links and face features taken from downloaded photos.
 * startDownload passes the staged SyncData to an RxJava io thread, where downloadData writes each
 * listed person and then deletes stored ids the list no longer names. Each person's photo path
 * ends in exactly one updateProgress call, either directly or from a DownloadManager callback.
 * When the count reaches the list size, the engine references are dropped and, if nothing failed,
 * the server data version is saved and reported. isSyncDataRunning is raised at the start of a
 * run, and only setSyncDataFinish lowers it.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dormenix.classface.dao.Card;
import com.dormenix.classface.dao.Feature;
import com.dormenix.classface.dao.Person;
import com.dormenix.classface.dao.Student;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.dao.Teacher;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.mqtt.UploadDataUtils;
import com.dormenix.classface.mqtt.response.SyncData;
import com.dormenix.classface.ui.activity.view.DownLoadView;
import com.dormenix.classface.utils.DownloadManager;
import com.dormenix.classface.utils.FaceEngine;
import com.dormenix.classface.utils.FeatureUtils;
import com.dormenix.classface.utils.SpUtils;
import com.dormenix.edus.base.utils.FeatureMap;
import com.dormenix.edus.base.utils.LogExceptionUtils;
import com.dormenix.edus.base.utils.Util;
import com.dormenix.parameter.util.LogUtil;
import com.mv.nfe.Face;
import com.mv.nfe.FaceDetector;
import com.mv.nfe.FeatureExtractor;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyncDataPresenter {

    /**
     * Image URLs starting with this prefix are downloaded and run through face detection. Any
     * other URL is stored on the person row with no photo.
     */
    private static final String HTTP = "http";

    private static SyncDataPresenter syncDataPresenter;
    private Database database;
    /**
     * Set to the person list size for the current run; updateProgress treats reaching it as the
     * end of the sync.
     */
    private int totalProgress;
    /**
     * Counts finished person steps, including ones completed on download callback threads; it
     * changes only inside the synchronized updateProgress.
     */
    private int progress;
    private SyncData syncData;
    private FaceDetector faceDetector;
    private FeatureExtractor featureExtractor;
    private boolean isSyncDataRunning;
    /**
     * Set true by init and set false by any failed download or feature extraction. It decides
     * whether updateProgress saves the data version, and nothing but init resets it.
     */
    private boolean isSyncDataSuccess;
    private DownloadManager downloadManager;
    /**
     * Taken from SyncData when the run starts and saved by updateProgress only after a successful
     * run.
     */
    private String serverDataVersion;
    /**
     * Optional listener: every use is null-checked, and removeObserver detaches it.
     */
    private DownLoadView view;

    private SyncDataPresenter() {
    }

    public static SyncDataPresenter getInstance() {
        if (syncDataPresenter == null) {
            synchronized (SyncDataPresenter.class) {
                if (syncDataPresenter == null) {
                    syncDataPresenter = new SyncDataPresenter();
                }
            }
        }
        return syncDataPresenter;
    }

    /**
     * Must run before each sync, not just once. updateProgress nulls faceDetector and
     * featureExtractor at the end of a run, and downloadImage relies on both of them.
     */
    public void init() {
        database = DatabaseImpl.getInstance();
        downloadManager = new DownloadManager();
        this.faceDetector = FaceEngine.getInstance().getFaceDetector();
        this.featureExtractor = FaceEngine.getInstance().getFeatureExtractor();
        isSyncDataSuccess = true;
        progress = 0;
        totalProgress = 0;
    }

    public void setSyncData(SyncData syncData) {
        this.syncData = syncData;
    }

    public boolean isSyncDataRunning() {
        return isSyncDataRunning;
    }

    public boolean isSyncDataSuccess() {
        return isSyncDataSuccess;
    }

    public void setSyncDataFinish() {
        isSyncDataRunning = false;
    }

    public void setSyncDataStart() {
        isSyncDataRunning = true;
    }

    public void setObserver(DownLoadView downLoadView) {
        this.view = downLoadView;
    }

    public void removeObserver() {
        this.view = null;
    }

    /**
     * Observable.just rejects null, so setSyncData must be called first. The field's value is
     * captured here, and downloadData runs on an io thread.
     */
    public void startDownload() {
        Observable.just(syncData)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((syncData) -> {
                    downloadData(syncData);
                });
    }

    private void downloadData(SyncData syncData) {

        // getKey's result has equals called on it, so a stored Integer 1 is switched to -1 when
        // the run starts, and a null result would throw.
        if (SpUtils.getKey("needSyncIng").equals(1)) {
            SpUtils.saveKey("needSyncIng", -1);
        }
        isSyncDataRunning = true;
        serverDataVersion = syncData.getDataVersion();

        // School and bound-class details are saved before any person work, so they persist even if
        // later steps fail.
        SpUtils.saveKey("school_name", syncData.getSchoolName());
        SpUtils.saveKey("bind_classId", syncData.getBindClassId());
        SpUtils.saveKey("bind_class_name", syncData.getBindClassName());

        if (view != null) {
            view.startDownLoad();
        }

        List<SyncData.PersonListBean> personList = syncData.getPersonList();

        // Snapshots of stored ids. Each id the list touches is removed from its snapshot, and
        // deleteUselessData removes whatever remains.
        List<String> personIds = database.queryAllPersonId();
        List<String> parentIds = database.queryAllParentAndParentId();
        List<String> studentIds = database.queryAllStudent();
        List<String> teacherIds = database.queryAllTeacherId();

        totalProgress = 0;

        // For example, 50 persons give totalProgress 50, so the run completes on the 50th
        // updateProgress call.
        if (personList != null && personList.size() > 0) {
            totalProgress = personList.size();
        }

        // With an empty list, updateProgress resets progress to 0, which equals the total, so
        // completion runs at once. Returning here skips deleteUselessData, so stored rows are
        // kept.
        if (totalProgress == 0) {
            updateProgress();
            return;
        }

        // The view receives the total before any per-person progress arrives.
        if (view != null) {
            view.onProgress(totalProgress);
        }
        LogUtil.i(SyncDataPresenter.class, "sync total=" + totalProgress);
        if (personList != null && personList.size() > 0) {
            for (int i = 0, size = personList.size(); i < size; i++) {
                SyncData.PersonListBean personListBean = personList.get(i);
                String roleId = personListBean.getRoleTypeId();
                String personId = personListBean.getPersonId();
                String personName = personListBean.getPersonName();
                String token = personListBean.getImageToken();
                String imageUrl = personListBean.getImageUrl();

                String classId = personListBean.getClassId();
                String className = personListBean.getClassName();
                String accessCardNumber = personListBean.getAccessCardNumber();
                int accessCardStatus = personListBean.getAccessCardStatus();
                String phoneNumber = personListBean.getPhoneNumber();

                //判断所有人

                Person person = new Person();
                person.setPersonId(personId);
                person.setPersonName(personName);
                person.setRoleTypeId(roleId);
                person.setImageToken(TextUtils.isEmpty(token) ? "" : token);

                person.setImageUrl(TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
                person.setAccessCardNumber(accessCardNumber);
                person.setAccessCardStatus(accessCardStatus);
                person.setPhoneNumber(phoneNumber);
                // Called before personIds.remove below, so insertPerson can still see whether this
                // person was already stored.
                insertPerson(personIds, person);
                // Replaces any existing card for the person; an empty card number leaves the
                // person with no card.
                insertCard(person);
                // remove returns true only if the id was in the stored snapshot, which is what
                // gets logged as already existing.
                boolean isExist = personIds.remove(personId);
                LogUtil.d(SyncDataPresenter.class, "人员：" + personName + " 是否已存在 : " + isExist + "  , img= " + imageUrl + " , accessCardNumber= " + accessCardNumber + " , roleType= " + roleId);

                //教师
                if (roleId.equals("1")) {
                    // Role "1" is stored as a teacher. Only the first parent entry's id is kept;
                    // with no entries the parent id is an empty string. A null roleId would throw
                    // at the equals call above.
                    List<SyncData.PersonListBean.ParentListBean> parentListBeans = personListBean.getParentList();

                    Teacher teacher = new Teacher();

                    teacher.setTeacherId(personId);
                    teacher.setTeacherName(personName);
                    teacher.setAccessCardNumber(accessCardNumber);
                    teacher.setAccessCardStatus(accessCardStatus);
                    teacher.setPhoneNumber(phoneNumber);
                    if (parentListBeans != null && parentListBeans.size() > 0) {
                        SyncData.PersonListBean.ParentListBean parentBean = parentListBeans.get(0);
                        teacher.setParentId(parentBean.getParentId());
                    } else {
                        teacher.setParentId("");
                    }
                    database.insertTeacher(teacher);
                    teacherIds.remove(personId);
                    // Teachers skip the student and parent handling below.
                    continue;
                }

                //学生及其家长数据
                if (!roleId.equals("3")) {
                    // Roles other than "1" and "3" get only the person and card rows written
                    // above.
                    continue;
                }
                // Role "3" is stored as a student. Empty class id, class name, token and URL
                // values are stored as empty strings.
                Student student = new Student();
                student.setStudentId(personId);
                student.setStudentName(personName);
                student.setClassId(TextUtils.isEmpty(classId) ? "" : classId);
                student.setClassName(TextUtils.isEmpty(className) ? "" : className);
                student.setClassTypeId(personListBean.getClassTypeId());
                student.setImageToken(TextUtils.isEmpty(token) ? "" : token);
                student.setImagePath(TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
                student.setAccessCardNumber(accessCardNumber);
                student.setAccessCardStatus(accessCardStatus);
                database.insertStudent(student);

                studentIds.remove(student.getStudentId());

                List<SyncData.PersonListBean.ParentListBean> parentListBeans = personListBean.getParentList();
                if (parentListBeans != null && parentListBeans.size() > 0) {
                    for (int j = 0, len = parentListBeans.size(); j < len; j++) {
                        SyncData.PersonListBean.ParentListBean parentBean = parentListBeans.get(j);
                        StudentParent studentParent = new StudentParent();
                        // The link key is the student id followed by the parent id, for example
                        // "S12" and "P7" give "S12P7". The same string is removed from parentIds
                        // below, so the stored link ids must use this format for the stale check
                        // to match.
                        studentParent.setStudentAndParentId(personId + parentBean.getParentId());
                        studentParent.setStudentId(personId);
                        studentParent.setStudentName(personName);
                        studentParent.setParentId(parentBean.getParentId());
                        studentParent.setClassId(TextUtils.isEmpty(classId) ? "" : classId);
                        studentParent.setClassName(TextUtils.isEmpty(className) ? "" : className);
                        studentParent.setClassTypeId(personListBean.getClassTypeId());
                        studentParent.setRelationType(parentBean.getRelationType());
                        database.insertParent(studentParent);
                        parentIds.remove(studentParent.getStudentAndParentId());
                    }
                }

            }
        }

        // Runs after every person is processed on this thread, while photo downloads started above
        // may still be completing.
        deleteUselessData(personIds, parentIds, studentIds, teacherIds);


    }

    /**
     * Removes everything the sync list no longer names. Persons go first, together with their
     * cards, then teachers, parent links and students, each by its stored id.
     */
    private void deleteUselessData(List<String> personIds, List<String> parentIds, List<String> studentIds, List<String> teacherIds) {
        //人员
        for (String personId : personIds) {
            // The card is deleted even when no person row is found for the id.
            database.deleteCardByParentId(personId);
            Person person = database.queryPersonByPersonId(personId);
            if (person != null) {
                String imageToken = person.getImageToken();
                database.deletePersonByPersonId(personId);
                // 删除库图: only when no remaining person shares the token (deleteFace also deletes
                // every person row with that token)
                if (!TextUtils.isEmpty(imageToken) && database.queryPersonByImageToken(imageToken) == null) {
                    // The feature row, the cached feature in FeatureMap and the library image file
                    // are all keyed by the token, so all three go together.
                    database.deleteFace(imageToken);
                    FeatureMap.instance().remove(imageToken);
                    Util.deleteFile(Util.getLibPath(imageToken, Constants.LIBRARY_PIC));
                }

                String name = person.getPersonName();
                LogUtil.d(SyncDataPresenter.class, "删除已存在人员=" + name);
            }
        }

        //教师
        for (String teacherId : teacherIds) {
            // Teacher ids not named in this sync.
            database.deleteTeacherByTeacherId(teacherId);
        }

        //家长
        for (String id : parentIds) {
            // Student–parent link keys in the concatenated student-plus-parent form that were not
            // re-inserted.
            database.deleteParentByStudentAndParentId(id);
        }

        //学生
        for (String studentId : studentIds) {
            // Student ids not named in this sync.
            database.deleteStudentById(studentId);
        }
    }

    /**
     * Chooses how to write one person and makes sure exactly one updateProgress follows. A stored
     * person with an unchanged token keeps its old imagePath. A new or changed token with an http
     * URL goes through downloadImage, which writes the row from its callback. Any other case
     * writes the row without a photo.
     */
    private void insertPerson(List<String> personIds, Person person) {
        boolean b = false;
        if (personIds != null && personIds.size() > 0) {
            // The snapshot still holds this id, because downloadData removes it only after this
            // call returns.
            b = personIds.contains(person.getPersonId());
        }
        if (b) {
            /*插入数据的personId已存在的情况   ------判断图片是否有更新*/
            Person personBean = database.queryPersonByPersonId(person.getPersonId());
            // The new token is never null, since downloadData replaces an empty token with an
            // empty string. Equal tokens mean the stored photo and features can be reused.
            if (person.getImageToken().equals(personBean.getImageToken())) {
                //更新数据
                person.setImagePath(personBean.getImagePath());
                database.insertPerson(person);
                updateProgress();
                return;
            }

            if (!TextUtils.isEmpty(person.getImageUrl()) && person.getImageUrl().startsWith(HTTP)) {
                // The previous token is passed on so its photo and feature can be removed once the
                // new photo is stored.
                downloadImage(person, personBean.getImageToken());
            } else {
                // A changed token without an http URL rewrites the row with no downloaded photo
                // and no imagePath.
                database.insertPerson(person);
                updateProgress();
                String imageHttpUrl = person.getImageUrl();
                String personName = person.getPersonName();
                String personId = person.getPersonId();
                String roleTypeId = person.getRelation();
                LogUtil.i(SyncDataPresenter.class, "人员无底库：---\n personName:" + personName + "\n personId:" + personId + "\n personType:" + roleTypeId + "\n url:" + imageHttpUrl);
            }

        } else {
            /*插入数据的personId不存在的情况   ------判断是否有图片路径*/
            if (!TextUtils.isEmpty(person.getImageUrl()) && person.getImageUrl().startsWith(HTTP)) {
                // A new person has no old token, so deleteUnusedImage will do nothing afterwards.
                downloadImage(person, "");
            } else {
                database.insertPerson(person);
                updateProgress();
                String imageHttpUrl = person.getImageUrl();
                String personName = person.getPersonName();
                String personId = person.getPersonId();
                String roleTypeId = person.getRelation();
                LogUtil.i(SyncDataPresenter.class, "人员无底库：---\n personName:" + personName + "\n personId:" + personId + "\n personType:" + roleTypeId + "\n url:" + imageHttpUrl);
            }
        }
    }

    /**
     * Always deletes the person's existing card first, then inserts a card only if a number is
     * present, so a cleared number removes the card.
     */
    private void insertCard(Person schoolSyncPerson) {

        //判断数据库中是否存在IcCard
        Card oldCard = database.queryCardByParentId(schoolSyncPerson.getPersonId());
        if (oldCard != null) {
            database.deleteCardByParentId(schoolSyncPerson.getPersonId());
        }

        String accessCardNumber = schoolSyncPerson.getAccessCardNumber();
        if (!TextUtils.isEmpty(accessCardNumber)) {
            Card card = new Card();
            card.setParentId(schoolSyncPerson.getPersonId());
            card.setCardNumber(schoolSyncPerson.getAccessCardNumber());
            card.setCardStatus(schoolSyncPerson.getAccessCardStatus());
            database.insertCard(card);
        }


    }


    /**
     * Downloads the photo under the person's token as a library picture. The Person is passed as
     * the tag and comes back as the callback's object. Either callback counts progress once.
     */
    private void downloadImage(Person downloadPerson, String oldToken) {

        downloadManager.downloadFile(downloadPerson.getImageUrl(), downloadPerson.getImageToken(), DownloadManager.Type.LIBRARY_PIC, downloadPerson,
                new DownloadManager.DownloadListener() {
                    @Override
                    public void downloadSuccess(String filePath, Object o) {
                        Bitmap bitmap = null;
                        try {
                            Person person = (Person) o;
                            String token = person.getImageToken();
                            String personId = person.getPersonId();
                            String personName = person.getPersonName();
                            String imageHttpUrl = person.getImageUrl();

                            LogUtil.d(SyncDataPresenter.class, " 下载成功:" + personName + "parentId:" + personId + imageHttpUrl);

                            // The path is rebuilt from the token instead of using the callback's
                            // filePath, and the same path is saved on the person.
                            String libPath = Util.getLibPath(token, Constants.LIBRARY_PIC);
                            person.setImagePath(libPath);

                            // Locks on the class so decoding and face engine calls from concurrent
                            // download callbacks run one at a time.
                            synchronized (SyncDataPresenter.class) {
                                File file = new File(libPath);
                                // Files over 125 × 1024 = 128000 bytes are decoded with
                                // downsampling options from getOptions; smaller files are decoded
                                // at full size.
                                if (file.length() > 125 * 1024) {
                                    bitmap = BitmapFactory.decodeFile(libPath, getOptions(libPath));
                                } else {
                                    bitmap = BitmapFactory.decodeFile(libPath);
                                }

                                LogUtil.d(SyncDataPresenter.class, personName + " =提取特征");
                                if (bitmap != null) {
                                    ArrayList<Face> faces = faceDetector.detect(bitmap);
                                    if (faces != null && faces.size() > 0) {
                                        // Only the first detected face is used. With no face, or a
                                        // null bitmap, the person row is still written but no
                                        // feature is stored.
                                        Face face = faces.get(0);
                                        float[] extract = featureExtractor.extract(bitmap, face.getLandmark(), 2);
                                        // The feature is cached in FeatureMap and stored encoded
                                        // in the database, both under the new token.
                                        FeatureMap.instance().add(person.getImageToken(), extract);
                                        Feature feature = new Feature();
                                        feature.setToken(token);
                                        feature.setFeature(FeatureUtils.encode(extract));
                                        long or = database.insertFeature(feature);
                                        LogUtil.d(SyncDataPresenter.class, personName + "特征入库： " + or);
                                    }
                                }

                            }

                            //插入库图
                            database.insertPerson(person);
                            // deleteUnusedImage runs after this row is written, so the old token
                            // is looked up only on rows that no longer include this person's new
                            // data.
                            LogUtil.d(SyncDataPresenter.class, personName + "入库");
                            deleteUnusedImage(oldToken);

                        } catch (final Exception e) {
                            // On an exception the person row is not written and the sync is
                            // marked unsuccessful.
                            isSyncDataSuccess = false;
                            String imageHttpUrl = downloadPerson.getImageUrl();
                            String personName = downloadPerson.getPersonName();
                            String personId = downloadPerson.getPersonId();
                            String roleTypeId = downloadPerson.getRelation();

                            String exception = e.toString();
                            String errorReason = LogExceptionUtils.getException(e);
                            LogUtil.i(SyncDataPresenter.class, "提取特征失败：DetectFace failure---\n personName:" + personName + "\n personId:" + personId + "\n personType:" + roleTypeId + "\n url:" + imageHttpUrl + "\n exception:" + exception + "\n errorReason:" + errorReason);

                            e.printStackTrace();
                        } finally {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            // Runs on both success and exception, so each download counts exactly
                            // once, and the bitmap is released first.
                            updateProgress();
                        }
                    }

                    @Override
                    public void downloadFail(String error, Object o, Exception e) {

                        // A failed download leaves the person row unwritten, and the sync is
                        // marked unsuccessful.
                        isSyncDataSuccess = false;
                        updateProgress();

                        String imageHttpUrl = downloadPerson.getImageUrl();
                        String personName = downloadPerson.getPersonName();
                        String personId = downloadPerson.getPersonId();
                        String roleTypeId = downloadPerson.getRelation();

                        String exception = e.toString();
                        String errorReason = LogExceptionUtils.getException(e);

                        LogUtil.i(SyncSubstitutePresenter.class, "下载图片失败：---\n personName:" + personName + "\n personId:" + personId + "\n personType:" + roleTypeId + "\n url:" + imageHttpUrl + "\n exception:" + exception + "\n errorReason:" + errorReason);
                    }
                });


    }

    /**
     * Deletes the old feature row, the cached feature and the library file only when no person row
     * still carries the token. An empty token means there is nothing to remove.
     */
    private void deleteUnusedImage(String oldToken) {
        if (TextUtils.isEmpty(oldToken)) {
            return;
        }

        Person person = database.queryPersonByImageToken(oldToken);
        if (person == null) {
            database.deleteFeatureByToken(oldToken);
            FeatureMap.instance().remove(oldToken);
            Util.deleteFile(Util.getLibPath(oldToken, Constants.LIBRARY_PIC));
            LogUtil.d(SyncDataPresenter.class, "删除已存在token=" + oldToken);

        }

    }

    /**
     * Synchronized because it is called from the io thread and from download callbacks. With a
     * total of 3, the third call completes the run. With a total of 0, progress is forced to 0 so
     * completion runs immediately.
     */
    private synchronized void updateProgress() {
        this.progress++;
        if (totalProgress == 0) {
            this.progress = 0;
        }
        if (view != null) {
            view.updateProgress(progress);
        }
        if (progress == totalProgress) {
            LogUtil.i(SyncDataPresenter.class, "同步" + (isSyncDataSuccess ? "成功" : "失败") + " total=" + totalProgress);
            // Dropping the engine references means init must run again before the next sync.
            faceDetector = null;
            featureExtractor = null;
            syncData = null;

            // The data version is saved, needSync set to -1 and the version uploaded only when no
            // step failed, so a failed sync keeps the previous version.
            if (isSyncDataSuccess()) {
                // 保存同步版本号
                SpUtils.saveKey("data_version", serverDataVersion);
                SpUtils.saveKey("needSync", -1);
                UploadDataUtils.getInstance().uploadDataVersion();
            }
        }
    }

    /**
     * Two-pass decode: the first pass reads only the image bounds, and the second decode uses the
     * returned options with inSampleSize from computeSize and full decoding turned back on.
     */
    private BitmapFactory.Options getOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = computeSize(options.outWidth, options.outHeight);

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        return options;

    }


    /**
     * Picks a downsample factor from the aspect ratio (short side / long side) and the long side.
     * For example, 1600×1200 gives ratio 0.75 and 2. 4000×3000 gives 4000/1280 = 3. 1920×1080
     * gives exactly 0.5625 and takes the second branch, 1920/1280 = 1. 3000×1000 gives ceil(3000 /
     * 3840) = 1. A long side of exactly 2000 falls to the last case and gives 2000/1280 = 1.
     */
    private int computeSize(int srcWidth, int srcHeight) {
        // Odd dimensions are rounded up by one, so 1081 becomes 1082 before the ratio is taken.
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;

        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);

        float scale = ((float) shortSide / longSide);
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1000) return 1;
            else if (longSide < 2000)
                return 2;
            else if (longSide > 2000 && longSide < 4000)
                return 4;
            else {
                return longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // Very narrow images divide the long side by 1280 / ratio. Rounding up means the
            // result is always at least 1 for a positive size.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }

}
