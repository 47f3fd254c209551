/*
 * Synchronises a server-sent list of substitute pickup persons into the local database and face
 * library. A single shared instance holds the state. init() sets up the database, downloader and
 * face engine handles. setSyncData() stores the payload, and startDownload() walks it, writing a
 * Person and a StudentParent link per entry and downloading the image for new or changed image
 * tokens to extract a face feature. It then deletes persons and links stored earlier but absent
 * from this payload. Each entry leads to one updateProgress call, made directly or from a download
 * callback, and the last one marks the run finished and clears the face handles and payload, so
 * init() must run again before the next sync.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dormenix.classface.dao.Feature;
import com.dormenix.classface.dao.Person;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.mqtt.response.SubstituteData;
import com.dormenix.classface.utils.DownloadManager;
import com.dormenix.classface.utils.FaceEngine;
import com.dormenix.classface.utils.FeatureUtils;
import com.dormenix.edus.base.utils.FeatureMap;
import com.dormenix.edus.base.utils.LogExceptionUtils;
import com.dormenix.edus.base.utils.Util;
import com.dormenix.parameter.util.LogUtil;
import com.mv.nfe.Face;
import com.mv.nfe.FaceDetector;
import com.mv.nfe.FeatureExtractor;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class SyncSubstitutePresenter {

    private DownloadManager downloadManager;
    private static final String HTTP = "http";

    private static SyncSubstitutePresenter instance;

    /**
     * Lazily creates the single instance; the constructor sets nothing, so init() must be called
     * separately before use.
     */
    public static SyncSubstitutePresenter getInstance() {
        if (instance == null) {
            synchronized (SyncSubstitutePresenter.class) {
                if (instance == null) {
                    instance = new SyncSubstitutePresenter();
                }
            }
        }
        return instance;
    }

    private Database database;
    private String serverDataVersion;
    private SubstituteData syncData;
    /**
     * Number of entries handled so far in this run; reset only by init(), so init() must precede
     * each run for the count to line up with totalProgress.
     */
    private int progress;
    /**
     * Number of entries expected in this run, which equals the payload's person list size.
     */
    private int totalProgress;
    private boolean isSyncDataSuccess;//同步数据是否成功
    private boolean isSyncDataRunning;//是否正在同步数据
    private FaceDetector faceDetector;
    private FeatureExtractor featureExtractor;

    private SyncSubstitutePresenter() {
    }

    /**
     * Resets the success flag and counters for a new run and fetches the face engine handles that
     * updateProgress nulls when a run finishes; isSyncDataRunning is not touched here.
     */
    public void init() {
        database = DatabaseImpl.getInstance();
        downloadManager = new DownloadManager();
        faceDetector = FaceEngine.getInstance().getFaceDetector();
        featureExtractor = FaceEngine.getInstance().getFeatureExtractor();
        isSyncDataSuccess = true;
        progress = 0;
        totalProgress = 0;
    }

    /**
     * Stores the payload that startDownload reads; it is replaced by each call and cleared when a
     * run finishes.
     */
    public void setSyncData(SubstituteData syncData) {
        this.syncData = null;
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

    /**
     * Runs the whole sync on the caller's thread, but entries that need an image may finish later
     * through download callbacks, so isSyncDataRunning stays true until the last updateProgress.
     */
    public void startDownload() {
        downloadData(syncData);
    }

    /**
     * 下载并写入数据库
     */
    private void downloadData(SubstituteData data) {

        isSyncDataRunning = true;
        // This local variable shadows the field; both come from DatabaseImpl.getInstance().
        Database database = DatabaseImpl
                .getInstance();

        //获取所有的studentId/parentId
        List<String> allStudentAndParentId = database.queryAllStudentAndParentIdForSub();

        //获取所有的代接人personId
        List<String> allSubstitutePersonId = database.queryAllSubstituteId();
        //添加代接人
        if (data == null || data.getPersonList() == null || data.getPersonList().size() < 1) {
            // With no entries, every stored substitute and link is stale and removed, and the run
            // ends here without touching progress or the success flag.
            LogUtil.i(SyncSubstitutePresenter.class, "代接人数量为0，删除代接人人脸");
            handleUseless(allStudentAndParentId, allSubstitutePersonId);
            isSyncDataRunning = false;
            return;
        }

        List<SubstituteData.PersonListBean> dataList = data.getPersonList();//服务器端数据
        // The loop only counts, so totalProgress ends as the list size, e.g. three entries give 3.
        totalProgress = 0;
        if (dataList != null && dataList.size() > 0) {
            int count = 0;
            for (int i = 0, len = dataList.size(); i < len; i++) {
                count += 1;
            }
            totalProgress += count;
        }

        // A zero total makes updateProgress reset progress to 0 and end the run through the
        // equality check.
        if (totalProgress == 0) {
            updateProgress();
            isSyncDataRunning = false;
            return;
        } else {
            LogUtil.i(SyncSubstitutePresenter.class, "sync total=" + totalProgress);
        }

        // Both id lists start as everything stored; each entry found in the payload is removed, so
        // whatever remains after the loop is deleted as stale by handleUseless.
        for (int i = 0; i < dataList.size(); i++) {

            SubstituteData.PersonListBean personListBean = dataList.get(i);
            String personId = personListBean.getPersonId();
            String personName = personListBean.getPersonName();
            String imageToken = personListBean.getImageToken();
            String imageUrl = personListBean.getImageUrl();
            String studentId = personListBean.getStudentId();
            String studentName = personListBean.getStudentName();
            String classId = personListBean.getClassId();
            String className = personListBean.getClassName();
            String relationId = personListBean.getRoleTypeId();
            String source = personListBean.getClassTypeId();

            Person person = new Person();
            person.setPersonId(personId);
            person.setPersonName(personName);
            // Empty tokens and URLs become "", so later equals and startsWith calls on the payload
            // side never see null.
            person.setImageToken(TextUtils.isEmpty(imageToken) ? "" : imageToken);
            person.setImageUrl(TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
            person.setRoleTypeId(relationId);
            insertPerson(allSubstitutePersonId, person);
            // Must come after insertPerson, which checks this list to tell an existing person from
            // a new one. List.remove drops one occurrence, so a personId repeated in the payload
            // is treated as new the second time and downloaded again.
            allSubstitutePersonId.remove(personId);

            StudentParent studentParent = new StudentParent();
            // The key is plain concatenation, e.g. studentId "S1" and personId "P9" give "S1P9",
            // the same value removed from the stale list below.
            studentParent.setStudentAndParentId(studentId + personId);
            studentParent.setStudentId(studentId);
            studentParent.setStudentName(studentName);
            studentParent.setClassId(classId);
            studentParent.setClassName(className);
            studentParent.setClassTypeId(source);
            studentParent.setParentId(personId);
            studentParent.setRelationType(6);
            database.insertParent(studentParent);
            allStudentAndParentId.remove(studentParent.getStudentAndParentId());
        }

        // Runs right after the loop, while image downloads started above may still be pending.
        handleUseless(allStudentAndParentId, allSubstitutePersonId);
    }

    /**
     * 处理库中多余数据：上次存入库中本次无的删除
     */
    private void handleUseless(List<String> allStudentAndParentId, List<String> allSubstitutePersonId) {

        // Stale persons with an empty token are left in place. For the others, the person row goes
        // first; the face row, cached feature and picture file are removed only if no remaining
        // person still uses that token.
        for (String personId : allSubstitutePersonId) {

            Person person = database.queryPersonByPersonId(personId);
            if (person != null) {
                String imageToken = person.getImageToken();
                if (!TextUtils.isEmpty(imageToken)) {
                    database.deletePersonByPersonId(personId);
                    if (database.queryPersonByImageToken(imageToken) == null) {
                        database.deleteFace(imageToken);
                        FeatureMap.instance().remove(imageToken);
                        Util.deleteFile(Util.getLibPath(imageToken, Constants.LIBRARY_PIC));
                    }
                    String className = person.getPersonName();
                    LogUtil.i(SyncSubstitutePresenter.class, "删除已存在代接人=" + className);
                }
            }
        }

        // Links are deleted without any check for other references.
        for (String studentAndParentId : allStudentAndParentId) {
            database.deleteParentByStudentAndParentId(studentAndParentId);
        }
    }

    /**
     * 存入代接人
     */
    private void insertPerson(List<String> allSubstitutePersonId, Person person) {

        // Known person: with the same token (e.g. local "A", payload "A"), the local image path is
        // reused and the record overwritten without a download. With a different token and a
        // usable URL (payload "B"), the old token "A" is passed on so its files can be cleaned
        // after the new image is stored. Without a usable URL, the entry just counts as done and
        // nothing is written.
        if (allSubstitutePersonId.contains(person.getPersonId())) {
            Person localPerson = database.queryPersonByPersonId(person.getPersonId());

            if (person.getImageToken().equals(localPerson.getImageToken())) {
                person.setImagePath(localPerson.getImagePath());
                database.insertPerson(person);
                updateProgress();
            } else {
                // The prefix test also accepts "https" URLs.
                if (!TextUtils.isEmpty(person.getImageUrl()) && person.getImageUrl().startsWith
                        (HTTP)) {
                    downloadImage(person, localPerson.getImageToken());
                } else {
                    updateProgress();
                    String personName = person.getPersonName();
                    String personId = person.getPersonId();
                    String personType = person.getRelation();
                    String url = person.getImageUrl();
                    LogUtil.i(SyncSubstitutePresenter.class, "代接人员无底库：---\n personName:" + personName
                            + "\n personId:" + personId
                            + "\n personType:" + personType
                            + "\n url:" + url);
                }
            }
        } else {
            if (!TextUtils.isEmpty(person.getImageUrl()) && person.getImageUrl().startsWith
                    (HTTP)) {
                // An empty deletedToken makes deleteUnusedImage do nothing, since a new person has
                // no old image to clean.
                downloadImage(person, "");
            } else {
                updateProgress();
                String personName = person.getPersonName();
                String personId = person.getPersonId();
                String personType = person.getRelation();
                String url = person.getImageUrl();
                LogUtil.i(SyncSubstitutePresenter.class, "代接人员无底库：---\n personName:" + personName
                        + "\n personId:" + personId
                        + "\n personType:" + personType
                        + "\n url:" + url);
            }
        }
    }

    private void downloadImage(Person person, String deletedToken) {
        // The file is saved under the image token, and the person object is handed back to the
        // listener as data.
        downloadManager.downloadFile(person.getImageUrl(), person.getImageToken(), DownloadManager.Type.LIBRARY_PIC, person, new DownloadManager.DownloadListener() {
            @Override
            public void downloadSuccess(String url, Object data) {
                Bitmap image = null;
                try {

                    Person person = (Person) data;
                    String imageToken = person.getImageToken();
                    String personId = person.getPersonId();
                    String personName = person.getPersonName();
                    String url_ = person.getImageUrl();
                    LogUtil.d(SyncSubstitutePresenter.class, " 下载成功:" + personName + "personId:"
                            + personId + url_);
                    // This is the same token-based path that the deletion code removes.
                    person.setImagePath(Util.getLibPath(imageToken, Constants.LIBRARY_PIC));

                    // The class lock serialises decoding and detection, so callbacks running at
                    // the same time do not use the shared detector and extractor at once.
                    synchronized (SyncSubstitutePresenter.class) {
                        FileInputStream inputStream = new FileInputStream(Util.getLibPath
                                (imageToken, Constants.LIBRARY_PIC));
                        try {
                            image = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        LogUtil.d(SyncSubstitutePresenter.class, personName + "提特征");
                        ArrayList<Face> faces = faceDetector.detect(image);

                        // Only the first detected face is used. If none is found, no feature is
                        // stored, but the person is still inserted and the success flag is left
                        // unchanged.
                        if (faces != null && faces.size() > 0) {
                            Face face = faces.get(0);
                            float[] feature = featureExtractor.extract(image, face.getLandmark(), 2);
                            // The feature is kept both in the in-memory map and, encoded, in the
                            // database under the same token.
                            FeatureMap.instance().add(person.getImageToken(), feature);
                            Feature libraryFeaturedata = new Feature();
                            libraryFeaturedata.setToken(imageToken);
                            String featureEncode = FeatureUtils.encode(feature);
                            libraryFeaturedata.setFeature(featureEncode);
                            long flag = database.insertFeature(libraryFeaturedata);
                            LogUtil.d(SyncSubstitutePresenter.class, personName + "特征入库： " + flag);
                        }

                    }
                    database.insertPerson(person);
                    LogUtil.d(SyncSubstitutePresenter.class, personName + "入库");
                    // The old token is cleaned only after the new person row is written, so the
                    // reference check inside sees the current data.
                    deleteUnusedImage(deletedToken);
                } catch (Exception e) {
                    String personName = person.getPersonName();
                    String personId = person.getPersonId();
                    String personType = person.getRelation();
                    String url_ = person.getImageUrl();
                    String exceptionMsg = e.toString();
                    String errorReason = LogExceptionUtils.getException(e);
                    LogUtil.i(SyncSubstitutePresenter.class, "提取特征失败：DetectFace failure---\n personName:" + personName
                            + "\n personId:" + personId
                            + "\n personType:" + personType
                            + "\n url:" + url_
                            + "\n exception:" + exceptionMsg
                            + "\n errorReason:" +errorReason);
                    e.printStackTrace();
                    isSyncDataSuccess = false;
                } finally {
                    if (image != null) {
                        image.recycle();
                    }
                    updateProgress();
                }
            }

            @Override
            public void downloadFail(String url, Object data, Exception e) {
                // Reads the outer method's person parameter, not the callback's data argument.
                String personName = person.getPersonName();
                String personId = person.getPersonId();
                String personType = person.getRelation();
                String url_ = person.getImageUrl();
                String exceptionMsg = e.toString();
                String errorReason = LogExceptionUtils.getException(e);
                LogUtil.i(SyncSubstitutePresenter.class, "下载图片失败：---\n personName:" + personName
                        + "\n personId:" + personId
                        + "\n personType:" + personType
                        + "\n url:" + url_
                        + "\n exception:" + exceptionMsg
                        + "\n errorReason:" + errorReason
                        );
                isSyncDataSuccess = false;//只要有一个人下载失败就同步失败
                updateProgress();
            }
        });
    }

    /**
     * Removes the feature row, cached feature and picture for a replaced token, but only when no
     * person row references it any more.
     */
    private void deleteUnusedImage(String deleteToken) {
        if (TextUtils.isEmpty(deleteToken)) {
            return;
        }

        if (database.queryPersonByImageToken(deleteToken) == null) {
            database.deleteFeatureByToken(deleteToken);
            FeatureMap.instance().remove(deleteToken);
            Util.deleteFile(Util.getLibPath(deleteToken, Constants.LIBRARY_PIC));
            LogUtil.d(SyncSubstitutePresenter.class, "删除已存在token=" + deleteToken);
        }
    }

    /**
     * 更新数据同步进度
     */
    private synchronized void updateProgress() {
        progress++;
        // Without this reset a zero total would never match, since progress is at least 1 here.
        if (totalProgress == 0) {
            progress = 0;
        }
        if (progress == totalProgress) {
            String s = "同步代接人" + (isSyncDataSuccess ? "成功" : "失败") + " total=" + totalProgress;
            LogUtil.i(SyncSubstitutePresenter.class, s);
            faceDetector = null;
            featureExtractor = null;
            syncData = null;
            setSyncDataFinish();
        }
    }
}
