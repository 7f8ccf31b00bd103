/*
 * Holds developer switches, each persisted through PreferenceUtils: which server pair the app
 * talks to, log output, and flags for leak checks, a saved city and payment mode. init runs first
 * the stored log mode and then the server choice. The server choice is written into
 * AppDefaults.primaryName and secondaryName, where the rest of the app reads it. The enum ties
 * each server choice to a radio-button id, and that id is what the preferences store.
 */
package com.dortefen.weizhang.utils;

import android.app.Application;
import android.content.Context;

import com.alnolin.utils.LogUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.common.PreferenceUtils;

public class DeveloperTools {

    public static void init(Application app) {
        LogModeSettings.init(app);
        ApiDomainTools.initApiDomain(app);
    }

    public static final class ApiDomainTools {

        /**
         * Each constant maps one radio-button id to an API domain and an assurer domain.
         * getApi(int) resolves a stored id, and getApi(String) works back from the active domain.
         */
        public enum API {
            DEVELOP(R.id.develop_radio_develop, "http://api.dev.example",
                    "http://insure.test.example"),
            TEST(R.id.develop_radio_test, "http://api.test.example",
                    "http://insure.test.example"),
            OFFICIAL(R.id.develop_radio_officail, "http://api.prod.example",
                    "http://insure.prod.example");
            private String  apiDomain;

            private String  assurerDomain;

            private int     mode;

            private API(int mode, String apiDomain, String assurerDomain) {
                this.apiDomain = apiDomain;
                this.assurerDomain = assurerDomain;
                this.mode = mode;
            }

            /**
             * Any id that matches no constant falls back to OFFICIAL, including the 0 that means
             * nothing is stored.
             */
            public static API getApi(int radioId) {
                for (API api : API.values()) {
                    if (api.getMode() == radioId) {
                        return api;
                    }
                }
                return OFFICIAL;
            }

            /**
             * Unlike the id lookup, an unknown domain gives null.
             */
            public static API getApi(String apiDomain) {
                for (API api : API.values()) {
                    if (api.getApiDomain().equals(apiDomain)) {
                        return api;
                    }
                }
                return null;
            }

            public String getApiDomain() {
                return apiDomain;
            }

            public String getAssurerDomain() {
                return assurerDomain;
            }

            public int getMode() {
                return mode;
            }

        }

        /**
         * Relies on primaryName already equalling one constant's API domain, as setApiMode leaves
         * it; otherwise getApi returns null and getMode throws NullPointerException.
         */
        public static int getCurrentApiMode() {
            return API.getApi(AppDefaults.primaryName).getMode();
        }

        public static void initApiDomain(Context context) {
            Logger2.info("Setting.HTTP_API_DOMAIN_MODE:" + Setting.HTTP_API_DOMAIN_MODE);
            // A stored 0 is treated as no choice yet, and Setting.HTTP_API_DOMAIN_MODE then picks
            // the default: 1 gives official, 2 test and 3 develop. Any other value leaves 0, which
            // getApi maps to OFFICIAL.
            int radioId = PreferenceUtils.getInt(context, "DEVELOP_DOMAIN_MODE");
            if (radioId == 0) {
                switch (Setting.HTTP_API_DOMAIN_MODE) {
                    case 1:
                        radioId = R.id.develop_radio_officail;
                        break;
                    case 2:
                        radioId = R.id.develop_radio_test;
                        break;
                    case 3:
                        radioId = R.id.develop_radio_develop;
                        break;
                    default:
                        break;
                }
            }
            // The chosen id is written back, so once a non-zero id is stored it overrides
            // Setting.HTTP_API_DOMAIN_MODE on later starts.
            setApiMode(context, radioId);
        }

        public static void setApiMode(Context context, int radioId) {
            // Both domains come from the same constant, so the API and assurer hosts switch
            // together.
            AppDefaults.primaryName = API.getApi(radioId).getApiDomain();
            AppDefaults.secondaryName = API.getApi(radioId).getAssurerDomain();
            PreferenceUtils.putInt(context, "DEVELOP_DOMAIN_MODE", radioId);
        }

    }

    public static final class LeakCanarySettings {
        /**
         * This class keeps the flag in memory and writes it to preferences but never reads it
         * back, so in a new process it reads false until set again.
         */
        private static boolean leakCanaryMode;

        public static void setLeakCanaryMode(Context context, boolean leakCanary) {
            leakCanaryMode = leakCanary;
            PreferenceUtils.putBoolean(context, "DEVELOP_LEAK_CANARY_MODE", leakCanaryMode);
        }

        public static boolean isLeakCanaryMode() {
            return leakCanaryMode;
        }

    }

    public static final class LocationSettings {
        private static String  cityName    = "";
        private static String  shortName   = "";

        private static boolean locationMode;

        public static String getShortName() {
            return shortName;
        }

        /**
         * Updates memory and preferences together, so a later setLocationMode(true) reloads this
         * same pair.
         */
        public static void saveLocation(Context context, String cityName, String shortName) {
            LocationSettings.cityName = cityName;
            LocationSettings.shortName = shortName;
            PreferenceUtils.putString(context, "DEVELOP_LOCATION_CITYNAME", cityName);
            PreferenceUtils.putString(context, "DEVELOP_LOCATION_SHORTNAME", shortName);
        }

        public static void setLocationMode(Context context, boolean locaName) {
            locationMode = locaName;
            PreferenceUtils.putBoolean(context, "DEVELOP_LOCATION_MODE", locationMode);
            // Turning the mode on reloads the saved city from preferences; turning it off keeps
            // whatever names are already in memory.
            if (locationMode) {
                cityName = PreferenceUtils.getString(context, "DEVELOP_LOCATION_CITYNAME");
                shortName = PreferenceUtils.getString(context, "DEVELOP_LOCATION_SHORTNAME");
            }
        }

        public static String getCityName() {
            return cityName;
        }

        public static boolean isLocationMode() {
            return locationMode;
        }
    }

    public static final class LogModeSettings {
        private static boolean logMode;

        public static void init(Application context) {
            // Debug output is forced off whatever the saved value is; only the general log switch
            // follows the preference, which defaults to false.
            logMode = PreferenceUtils.getBoolean(context, "DEVELOP_LOG_MODE", false);
            LogUtils.debugEnabled = false;
            LogUtils.logEnabled = logMode;
        }

        public static void setLogMode(Context context, boolean toLogMode) {
            logMode = toLogMode;
            // LogUtils is switched before the value is persisted, so the change takes effect
            // without a restart.
            LogUtils.logEnabled = logMode;
            PreferenceUtils.putBoolean(context, "DEVELOP_LOG_MODE", logMode);
        }

        public static boolean isLogMode() {
            return logMode;
        }
    }

    public static final class PaySettings {
        /**
         * Like the leak flag, this flag is held in memory and only written to preferences here.
         */
        private static boolean payMode;

        public static void setPayMode(Context context, boolean mode) {
            payMode = mode;
            PreferenceUtils.putBoolean(context, "DEVELOP_PAY_MODE", payMode);
        }

        public static boolean isPayMode() {
            return payMode;
        }
    }
}
