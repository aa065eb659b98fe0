/*
 * Maps a response with a string status and one data object of seven profile strings: height,
 * weight, blood_type, constellation, education, income and zodiac. Every value is a string,
 * including the numeric-looking height and weight, so callers must parse them wherever numbers are
 * needed.
 */
package com.easemob.easeui.Bean;

public class UserDetailBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String height;
        private String weight;
        private String blood_type;
        private String constellation;
        private String education;
        private String income;
        private String zodiac;

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getBlood_type() {
            return blood_type;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getEducation() {
            return education;
        }

        public String getIncome() {
            return income;
        }

        public String getZodiac() {
            return zodiac;
        }
    }
}
