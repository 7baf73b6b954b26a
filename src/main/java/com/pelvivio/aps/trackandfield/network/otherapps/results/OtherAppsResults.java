/*
 * Models the reply of MiscApi's getActiveAndroidAppData call as three nested levels: this wrapper
 * holds a Results, whose linkedAppInfo array holds one AppData per listed app. Each AppData is
 * seven separate strings covering names, descriptions, two icon URLs, an install URL and an id,
 * and none of them is checked. Unlike the sibling result types, this class does not extend
 * BaseResults, so it has no getAllObjects, and its toString ends with Object's class-name-and-hash
 * text.
 */
package com.pelvivio.aps.trackandfield.network.otherapps.results;

import java.util.Arrays;

public class OtherAppsResults {

    /**
     * Null until set; callers reaching linkedAppInfo must check each level, since no level is
     * given a default.
     */
    public Results results;

    public OtherAppsResults() {
    }

    public OtherAppsResults(Results results) {
        this.results = results;
    }

    /**
     * Holder for one app entry; any field may be null when absent.
     */
    public static class AppData
    {
        public String appShortDesc;
        public String appName;
        public String largeIconURL;
        public String smallIconURL;
        public String appLongDesc;
        public String appInstallURL;
        public String appID;

        public AppData() {
        }

        /**
         * Arguments follow the field declaration order, from the short description to the id; all
         * seven are String, so swapped arguments compile without error.
         */
        public AppData(String appShortDesc, String appName, String largeIconURL, String smallIconURL, String appLongDesc, String appInstallURL, String appID) {
            this.appShortDesc = appShortDesc;
            this.appName = appName;
            this.largeIconURL = largeIconURL;
            this.smallIconURL = smallIconURL;
            this.appLongDesc = appLongDesc;
            this.appInstallURL = appInstallURL;
            this.appID = appID;
        }

        public String getAppID() {
            return appID;
        }

        public String getAppInstallURL() {
            return appInstallURL;
        }

        public String getAppLongDesc() {
            return appLongDesc;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppShortDesc() {
            return appShortDesc;
        }

        public String getLargeIconURL() {
            return largeIconURL;
        }

        public String getSmallIconURL() {
            return smallIconURL;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public void setAppInstallURL(String appInstallURL) {
            this.appInstallURL = appInstallURL;
        }

        public void setAppLongDesc(String appLongDesc) {
            this.appLongDesc = appLongDesc;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppShortDesc(String appShortDesc) {
            this.appShortDesc = appShortDesc;
        }

        public void setLargeIconURL(String largeIconURL) {
            this.largeIconURL = largeIconURL;
        }

        public void setSmallIconURL(String smallIconURL) {
            this.smallIconURL = smallIconURL;
        }

        @Override
        public String toString() {
            // Quotes every field value, so a null field prints as 'null' in quotes, which looks
            // the same as the literal text null.
            return new StringBuilder("AppData{appShortDesc='").
                    append(appShortDesc).append('\'').append(", appName='").
                    append(appName).append('\'').append(", largeIconURL='").
                    append(largeIconURL).append('\'').append(", smallIconURL='").
                    append(smallIconURL).append('\'').append(", appLongDesc='").
                    append(appLongDesc).append('\'').append(", appInstallURL='").
                    append(appInstallURL).append('\'').append(", appID='").
                    append(appID).append('\'').append('}').
                    toString();
        }
    }

    public static class Results {
        /**
         * May be null or contain null entries; no accessor here filters them.
         */
        public AppData[] linkedAppInfo;

        public Results() {
        }

        public Results(AppData[] linkedAppInfo) {
            this.linkedAppInfo = linkedAppInfo;
        }

        public AppData[] getLinkedAppInfo() {
            return linkedAppInfo;
        }

        public void setLinkedAppInfo(AppData[] linkedAppInfo) {
            this.linkedAppInfo = linkedAppInfo;
        }

        @Override
        public String toString() {
            // Arrays.toString prints null for a missing array and [] for an empty one, and calls
            // each AppData's toString for its elements.
            return new StringBuilder("Results{linkedAppInfo=").
                    append(Arrays.toString(linkedAppInfo)).
                    append('}').
                    toString();
        }

    }

    @Override
    public String toString() {
        // Here super is Object, so the output ends with the class name and an identity hash, as in
        // OtherAppsResults{results=null} followed by that text.
        return new StringBuilder("OtherAppsResults{results=").
                append(results).append("} ").
                append(super.toString()).
                toString();
    }

    public Results getResults() {
        return results;
    }

    public void setResults(Results results) {
        this.results = results;
    }
}
