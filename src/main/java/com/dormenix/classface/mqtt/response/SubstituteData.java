/*
 * Response bean for proxy-pickup data, made up of a list of people. Each entry ties one proxy
 * person, with a face image token and URL, to exactly one student and that student's class and
 * class type. Since an entry holds a single studentId, a person who can collect two students
 * appears as two entries. The list and every field stay null until set.
 */
package com.dormenix.classface.mqtt.response;

import java.util.List;

/**
 * 代接人数据（/edus/client/student/syncSubstituteData）
 */
public class SubstituteData {

    /**
     * Null until set, not empty. Check it for null before looping over it.
     */
    private List<PersonListBean> personList;

    public List<PersonListBean> getPersonList() {
        return personList;
    }

    public void setPersonList(List<PersonListBean> personList) {
        this.personList = personList;
    }

    /**
     * Not the same type as SyncData.PersonListBean despite the shared name. When both are used in
     * one file, qualify each one with its outer class.
     */
    public static class PersonListBean {

        private String personId;              // 代接人ID
        private String personName;
        private String roleTypeId;
        /**
         * The token and the URL describe the same face image. Both are opaque strings here, and
         * nothing in this bean checks that they match.
         */
        private String imageToken;
        private String imageUrl;
        /**
         * A single student per entry. One person linked to several students therefore needs
         * several entries, each repeating the person's id and image.
         */
        private String studentId;
        private String studentName;
        private String classId;
        private String className;
        private String classTypeId;

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getRoleTypeId() {
            return roleTypeId;
        }

        public void setRoleTypeId(String roleTypeId) {
            this.roleTypeId = roleTypeId;
        }

        public String getImageToken() {
            return imageToken;
        }

        public void setImageToken(String imageToken) {
            this.imageToken = imageToken;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getClassTypeId() {
            return classTypeId;
        }

        public void setClassTypeId(String classTypeId) {
            this.classTypeId = classTypeId;
        }
    }
}
