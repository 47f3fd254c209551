/*
 * Response bean for face sync data. It holds a data version, the school, the class the device is
 * bound to, and a list of people. Each person carries identity, role, a face image token and URL,
 * class, an IC card number and status, a phone number, and a nested list of parents given by
 * parent id and relation type. The beans only hold values: nothing here compares versions, checks
 * card status or resolves parent ids.
 */
package com.dormenix.classface.mqtt.response;

import java.util.List;

/**
 * 人脸同步数据（/edus/client/student/syncPersonData）：数据版本、绑定班级和人员名单
 */
public class SyncData {

    /**
     * An opaque string. String.compareTo orders it lexically, so "10" sorts before "9". Any
     * newer-or-older decision has to parse it first.
     */
    private String dataVersion;           // 数据版本
    private String schoolName;
    private String bindClassId;
    private String bindClassName;
    /**
     * Null until set rather than empty, so iterate only after a null check.
     */
    private List<PersonListBean> personList;

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getBindClassId() {
        return bindClassId;
    }

    public void setBindClassId(String bindClassId) {
        this.bindClassId = bindClassId;
    }

    public String getBindClassName() {
        return bindClassName;
    }

    public void setBindClassName(String bindClassName) {
        this.bindClassName = bindClassName;
    }

    public List<PersonListBean> getPersonList() {
        return personList;
    }

    public void setPersonList(List<PersonListBean> personList) {
        this.personList = personList;
    }

    /**
     * Separate from SubstituteData.PersonListBean despite the same name. Its extra card, phone and
     * parent fields appear only here.
     */
    public static class PersonListBean {

        private String personId;
        private String personName;
        /**
         * A String code, so compare it with equals("3"); == on strings compares identity, not
         * text.
         */
        private String roleTypeId;            // 角色类型 3 学生
        private String imageToken;            // 人脸图片标识
        private String imageUrl;              // 人脸图片地址
        private String classId;
        private String className;
        private String classTypeId;
        private String accessCardNumber;      // IC卡号
        /**
         * A primitive int, so a status missing from incoming data leaves 0, which cannot be told
         * apart from an explicit 0.
         */
        private int accessCardStatus;         // IC卡状态
        private String phoneNumber;
        /**
         * Null when no parents were set. Each entry only gives an id, which has to be matched
         * against personList or another source to find the parent.
         */
        private List<ParentListBean> parentList;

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

        public String getAccessCardNumber() {
            return accessCardNumber;
        }

        public void setAccessCardNumber(String accessCardNumber) {
            this.accessCardNumber = accessCardNumber;
        }

        public int getAccessCardStatus() {
            return accessCardStatus;
        }

        public void setAccessCardStatus(int accessCardStatus) {
            this.accessCardStatus = accessCardStatus;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public List<ParentListBean> getParentList() {
            return parentList;
        }

        public void setParentList(List<ParentListBean> parentList) {
            this.parentList = parentList;
        }

        public static class ParentListBean {

            private String parentId;              // 家长ID
            /**
             * Also a primitive int, so an absent relation type reads as 0.
             */
            private int relationType;             // 与学生关系

            public String getParentId() {
                return parentId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public int getRelationType() {
                return relationType;
            }

            public void setRelationType(int relationType) {
                this.relationType = relationType;
            }
        }
    }
}
