/*
 * Response bean for an advert plan query. It wraps a list of AdvertPlan entries, each with a plan
 * id, an advert id and name, a media URL and a begin and end time. The times are plain strings, so
 * any check against the clock must parse them first.
 */
package com.dormenix.classface.mqtt.response;

import java.util.List;

/**
 * 广告计划（/edus/client/poster/screen/queryPadScreenPlan）
 */
public class AdvertPlanList {

    /**
     * Null until set rather than empty, so callers must check for null before iterating.
     */
    private List<AdvertPlan> advertPlanList;

    public List<AdvertPlan> getAdvertPlanList() {
        return advertPlanList;
    }

    public void setAdvertPlanList(List<AdvertPlan> advertPlanList) {
        this.advertPlanList = advertPlanList;
    }

    /**
     * Static, so a plan can be created without an enclosing AdvertPlanList instance, for example
     * by a JSON deserializer.
     */
    public static class AdvertPlan {

        private String id;                    // 计划ID
        private String advertId;
        private String advertName;
        private String advertMediaUrl;        // 广告图片地址
        /**
         * beginTime and endTime are unparsed text. Comparing them as strings orders them correctly
         * only if both sides share one zero-padded format.
         */
        private String beginTime;
        private String endTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAdvertId() {
            return advertId;
        }

        public void setAdvertId(String advertId) {
            this.advertId = advertId;
        }

        public String getAdvertName() {
            return advertName;
        }

        public void setAdvertName(String advertName) {
            this.advertName = advertName;
        }

        public String getAdvertMediaUrl() {
            return advertMediaUrl;
        }

        public void setAdvertMediaUrl(String advertMediaUrl) {
            this.advertMediaUrl = advertMediaUrl;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
