/*
 * Lists the traffic categories a record can carry. For each category it gives a display name, two
 * drawable resource ids, and per-level numbers: a weight and a minimum and maximum effective time.
 * Times are in seconds, for example 60l * 20 = 1200, or 20 minutes. Records store a category as
 * its constant name (EvtaliaWeibo_Basedata stores toString(), WeiboAnnotationsBean parses with
 * valueOf), so renaming a constant makes previously stored names read as ORDINARY. Levels outside
 * the listed cases fall back to each method's initial value.
 */
package pc.trafficmap.modul.weibomgr.entity;

import pc.com.evtalia.activity.R;

public enum Weibo_Type {

    CONGESTION {

        @Override
        public String getTypeName() {
            return "堵车";
        }

        @Override
        public int getTypeImage() {

            return R.drawable.weibo_congestion;
        }

        @Override
        public int getTypeICO() {

            return R.drawable.weibo_congestion_ico;
        }

        @Override
        public int getWeights(int Level) {
            // Levels 0, 1 and 2 give 5, 8 and 10; any other level keeps the initial 8.
            int nWeights = 8;

            switch (Level) {
            case 0:
                nWeights = 5;
                break;
            case 1:
                nWeights = 8;
                break;
            case 2:
                nWeights = 10;
                break;
            }

            return nWeights;
        }

        @Override
        public Long MinEffectiveTime(int Level) {
            // Levels 0, 1 and 2 give 600, 1200 and 1800 seconds, and any other level gets 1200.
            // MaxEffectiveTime below returns 1.5 times each of these.
            Long nTime = 60l * 20;
            switch (Level) {
            case 0:
                nTime = 60l * 10;
                break;
            case 1:
                nTime = 60l * 20;
                break;
            case 2:
                nTime = 60l * 30;
                break;
            }

            return nTime;
        }

        @Override
        public Long MaxEffectiveTime(int Level) {
            Long nTime = 60l * 30;
            switch (Level) {
            case 0:
                nTime = 60l * 15;
                break;
            case 1:
                nTime = 60l * 30;
                break;
            case 2:
                nTime = 60l * 45;
                break;
            }

            return nTime;
        }

    }, // 堵车

    POLICE {

        @Override
        public String getTypeName() {
            return "警察";
        }

        @Override
        public int getTypeImage() {

            return R.drawable.weibo_police;
        }

        @Override
        public int getTypeICO() {

            return R.drawable.weibo_police_ico;
        }

        @Override
        public int getWeights(int Level) {
            // Level 0 gives 10, and any other level gives 8.
            int nWeights = 8;

            switch (Level) {
            case 0:
                nWeights = 10;
                break;
            case 1:
                nWeights = 8;
                break;
            }

            return nWeights;
        }

        @Override
        public Long MinEffectiveTime(int Level) {
            // Fixed at 7200 seconds for every level, so the minimum and maximum are equal.
            return 60l * 120;
        }

        @Override
        public Long MaxEffectiveTime(int Level) {
            return 60l * 120;
        }

    }, // 警察

    ACCIDENT {

        @Override
        public String getTypeName() {
            return "事故";
        }

        @Override
        public int getTypeImage() {

            return R.drawable.weibo_accident;
        }

        @Override
        public int getTypeICO() {

            return R.drawable.weibo_accident_ico;
        }

        @Override
        public int getWeights(int Level) {
            // Same weights as CONGESTION: 5, 8 and 10 for levels 0 to 2, otherwise 8.
            int nWeights = 8;

            switch (Level) {
            case 0:
                nWeights = 5;
                break;
            case 1:
                nWeights = 8;
                break;
            case 2:
                nWeights = 10;
                break;
            }

            return nWeights;
        }

        @Override
        public Long MinEffectiveTime(int Level) {
            // Levels 0, 1 and 2 give 600, 1200 and 2400 seconds. The matching maxima below are
            // twice these: 1200, 2400 and 4800.
            Long nTime = 60l * 20;
            switch (Level) {
            case 0:
                nTime = 60l * 10;
                break;
            case 1:
                nTime = 60l * 20;
                break;
            case 2:
                nTime = 60l * 40;
                break;
            }

            return nTime;
        }

        @Override
        public Long MaxEffectiveTime(int Level) {
            Long nTime = 60l * 40;
            switch (Level) {
            case 0:
                nTime = 60l * 20;
                break;
            case 1:
                nTime = 60l * 40;
                break;
            case 2:
                nTime = 60l * 80;
                break;
            }

            return nTime;
        }

    }, // 事故

    WEATHER {

        @Override
        public String getTypeName() {
            return "天气";
        }

        @Override
        public int getTypeImage() {

            return R.drawable.weibo_weather;
        }

        @Override
        public int getTypeICO() {

            return R.drawable.weibo_weather_ico;
        }

        @Override
        public int getWeights(int Level) {
            // Levels 0 and 3 give 8, levels 1 and 2 give 5, and any other level keeps 8.
            int nWeights = 8;

            switch (Level) {
            case 0:
                nWeights = 8;
                break;
            case 1:
                nWeights = 5;
                break;
            case 2:
                nWeights = 5;
                break;
            case 3:
                nWeights = 8;
                break;
            }

            return nWeights;
        }

        @Override
        public Long MinEffectiveTime(int Level) {
            // Every level gets 1 to 2 hours (3600 to 7200 seconds).
            return 60l * 60;
        }

        @Override
        public Long MaxEffectiveTime(int Level) {
            return 60l * 120;
        }

    }, // 天气

    PERIL {

        @Override
        public String getTypeName() {
            return "危险";
        }

        @Override
        public int getTypeImage() {

            return R.drawable.weibo_peril;
        }

        @Override
        public int getTypeICO() {

            return R.drawable.weibo_peril_ico;
        }

        @Override
        public int getWeights(int Level) {
            // Every level, listed or not, yields 4.
            int nWeights = 4;

            switch (Level) {
            case 0:
            case 1:
            case 2:
            case 3:
                nWeights = 4;
                break;
            }

            return nWeights;
        }

        @Override
        public Long MinEffectiveTime(int Level) {
            // Levels 0 and 2 give 86400 (one day), level 1 gives 43200, level 3 gives 1800, and
            // any other level gets 43200. For level 3 the minimum equals the maximum below.
            Long nTime = 60l * 60 * 12;
            switch (Level) {
            case 0:
                nTime = 60l * 60 * 24;
                break;
            case 1:
                nTime = 60l * 60 * 12;
                break;
            case 2:
                nTime = 60l * 60 * 24;
                break;
            case 3:
                nTime = 60l * 30;
                break;
            }

            return nTime;
        }

        // Level 0 gives 2 days, 1 gives 1 day, 2 gives 2 days and 3 gives 30 min; other levels get
        // 1 day.
        @Override
        public Long MaxEffectiveTime(int Level) {
            Long nTime = 1l * 86400;
            switch (Level) {
            case 0:
                nTime = 2l * 86400;
                break;
            case 1:
                nTime = 1l * 86400;
                break;
            case 2:
                nTime = 2l * 86400;
                break;
            case 3:
                nTime = 60l * 30;
                break;
            }
            return nTime;
        }

    }, // 危险

    ORDINARY {

        @Override
        public String getTypeName() {
            return "普通";
        }

        @Override
        public int getTypeImage() {

            return R.drawable.weibo_ordinary;
        }

        @Override
        public int getTypeICO() {

            return R.drawable.weibo_ordinary_ico;
        }

        @Override
        public int getWeights(int Level) {
            // Always 0, so ORDINARY records carry no weight, the same as ASKING.
            int nWeights = 0;

            switch (Level) {
            case 0:
                nWeights = 0;
                break;
            }

            return nWeights;
        }

        @Override
        public Long MinEffectiveTime(int Level) {
            // Every level gets 10 to 20 minutes (600 to 1200 seconds).
            return 60l * 10;
        }

        @Override
        public Long MaxEffectiveTime(int Level) {
            return 60l * 20;
        }

    }, // 普通

    ASKING {

        @Override
        public String getTypeName() {
            return "问题";
        }

        @Override
        public int getTypeImage() {

            return R.drawable.weibo_asking;
        }

        @Override
        public int getTypeICO() {

            return R.drawable.weibo_asking_ico;
        }

        @Override
        public int getWeights(int Level) {
            // Always 0, like ORDINARY.
            int nWeights = 0;

            switch (Level) {
            case 0:
                nWeights = 0;
                break;
            }

            return nWeights;
        }

        @Override
        public Long MinEffectiveTime(int Level) {
            // Every level gets 10 to 20 minutes, as for ORDINARY.
            return 60l * 10;
        }

        @Override
        public Long MaxEffectiveTime(int Level) {
            return 60l * 20;
        }

    }; // 问题

    /**
     * Level is an int, while EvtaliaWeibo_Basedata keeps it as a string whose getLevel returns
     * digits only or "0". Callers must parse that string before calling these methods.
     */
    public abstract Long MinEffectiveTime(int Level);

    public abstract Long MaxEffectiveTime(int Level);

    public abstract String getTypeName();

    public abstract int getTypeImage();

    public abstract int getTypeICO();

    public abstract int getWeights(int Level);
}
