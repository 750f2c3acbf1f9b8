/*
 * Models a three-day forecast as three fields, day0, day1 and day2, each typed by its own nested
 * class. The three nested classes have the same twelve fields, the same getters and setters and
 * the same toString layout, and differ only in type name. Because the types differ, a value of one
 * day class cannot be assigned to another day's field. Each class pairs a "1" and a "2" form of
 * power, direction, figure, status, temperature and icon, all held as String. A change to one day
 * class must be copied into the other two to keep them aligned.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class WeathersEntity implements Serializable {

    /**
     * The fields are declared in the order day2, day1, day0, and toString prints them in that same
     * order, so output lists the highest index first.
     */
    public Day2Entity day2;
    public Day1Entity day1;
    /**
     * Public, so callers may read day0 directly or through getDay0; either way it is null until it
     * is set.
     */
    public Day0Entity day0;

    /**
     * Each setter replaces the whole day object, and passing null clears it.
     */
    public void setDay2(Day2Entity day2) {
        this.day2 = day2;
    }

    public void setDay1(Day1Entity day1) {
        this.day1 = day1;
    }

    public void setDay0(Day0Entity day0) {
        this.day0 = day0;
    }

    /**
     * Each getter returns the same object the public field holds, so changes made through the
     * returned object show in this entity.
     */
    public Day2Entity getDay2() {
        return day2;
    }

    public Day1Entity getDay1() {
        return day1;
    }

    public Day0Entity getDay0() {
        return day0;
    }

    /**
     * Concatenates each day's own toString; a null day prints as "null" instead of throwing.
     */
    @Override
    public String toString() {
        return "WeathersEntity{" +
                "day2=" + day2 +
                ", day1=" + day1 +
                ", day0=" + day0 +
                '}';
    }

    /**
     * Fields ending in 1 and 2 come in pairs; nothing here ties the pairs together or checks that
     * both are filled.
     */
    public static class Day0Entity implements Serializable {
        private String power1;
        private String power2;
        private String direction1;
        private String direction2;
        private String figure1;
        private String figure2;
        private String status1;
        private String status2;
        /**
         * temperature2 is declared before temperature1, and toString keeps that order, so printed
         * output shows 2 before 1.
         */
        private String temperature2;
        private String temperature1;
        /**
         * icon1 and icon2 are public, unlike the private fields above, so they can be read or
         * written directly; they have getters but no setters.
         */
        public String icon1;
        public String icon2;

        /**
         * Wraps each value in single quotes, so a null field prints as 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "Day0Entity{" +
                    "power1='" + power1 + '\'' +
                    ", power2='" + power2 + '\'' +
                    ", direction1='" + direction1 + '\'' +
                    ", direction2='" + direction2 + '\'' +
                    ", figure1='" + figure1 + '\'' +
                    ", figure2='" + figure2 + '\'' +
                    ", status1='" + status1 + '\'' +
                    ", status2='" + status2 + '\'' +
                    ", temperature2='" + temperature2 + '\'' +
                    ", temperature1='" + temperature1 + '\'' +
                    ", icon1='" + icon1 + '\'' +
                    ", icon2='" + icon2 + '\'' +
                    '}';
        }

        public String getIcon1() {
            return icon1;
        }

        public String getIcon2() {
            return icon2;
        }

        /**
         * Setters store values as given, with no trimming or checks, so empty or null strings pass
         * straight through to the getters.
         */
        public void setPower1(String power1) {
            this.power1 = power1;
        }

        public void setPower2(String power2) {
            this.power2 = power2;
        }

        public void setDirection1(String direction1) {
            this.direction1 = direction1;
        }

        public void setDirection2(String direction2) {
            this.direction2 = direction2;
        }

        public void setFigure1(String figure1) {
            this.figure1 = figure1;
        }

        public void setFigure2(String figure2) {
            this.figure2 = figure2;
        }

        public void setStatus1(String status1) {
            this.status1 = status1;
        }

        public void setStatus2(String status2) {
            this.status2 = status2;
        }

        public void setTemperature2(String temperature2) {
            this.temperature2 = temperature2;
        }

        public void setTemperature1(String temperature1) {
            this.temperature1 = temperature1;
        }

        public String getPower1() {
            return power1;
        }

        public String getPower2() {
            return power2;
        }

        public String getDirection1() {
            return direction1;
        }

        public String getDirection2() {
            return direction2;
        }

        public String getFigure1() {
            return figure1;
        }

        public String getFigure2() {
            return figure2;
        }

        public String getStatus1() {
            return status1;
        }

        public String getStatus2() {
            return status2;
        }

        /**
         * Temperatures come back as text, so comparing them as numbers needs parsing first.
         */
        public String getTemperature2() {
            return temperature2;
        }

        public String getTemperature1() {
            return temperature1;
        }
    }

    /**
     * Same layout as Day0Entity, field for field; because it is a separate class,
     * WeathersEntity.day1 accepts only this type.
     */
    public static class Day1Entity implements Serializable {
        private String power1;
        private String power2;
        private String direction1;
        private String direction2;
        private String figure1;
        private String figure2;
        private String status1;
        private String status2;
        private String temperature2;
        private String temperature1;
        /**
         * Public, as in Day0Entity; since no setter exists, icon1 and icon2 can only be set
         * through the field.
         */
        public String icon1;
        public String icon2;

        /**
         * Same format as the Day0Entity string except for the class label, so output tells the
         * days apart only by that prefix.
         */
        @Override
        public String toString() {
            return "Day1Entity{" +
                    "power1='" + power1 + '\'' +
                    ", power2='" + power2 + '\'' +
                    ", direction1='" + direction1 + '\'' +
                    ", direction2='" + direction2 + '\'' +
                    ", figure1='" + figure1 + '\'' +
                    ", figure2='" + figure2 + '\'' +
                    ", status1='" + status1 + '\'' +
                    ", status2='" + status2 + '\'' +
                    ", temperature2='" + temperature2 + '\'' +
                    ", temperature1='" + temperature1 + '\'' +
                    ", icon1='" + icon1 + '\'' +
                    ", icon2='" + icon2 + '\'' +
                    '}';
        }

        public String getIcon1() {
            return icon1;
        }

        public String getIcon2() {
            return icon2;
        }

        /**
         * As in Day0Entity, each setter stores its argument unchanged, with no validation, and
         * accepts null.
         */
        public void setPower1(String power1) {
            this.power1 = power1;
        }

        public void setPower2(String power2) {
            this.power2 = power2;
        }

        public void setDirection1(String direction1) {
            this.direction1 = direction1;
        }

        public void setDirection2(String direction2) {
            this.direction2 = direction2;
        }

        public void setFigure1(String figure1) {
            this.figure1 = figure1;
        }

        public void setFigure2(String figure2) {
            this.figure2 = figure2;
        }

        public void setStatus1(String status1) {
            this.status1 = status1;
        }

        public void setStatus2(String status2) {
            this.status2 = status2;
        }

        public void setTemperature2(String temperature2) {
            this.temperature2 = temperature2;
        }

        public void setTemperature1(String temperature1) {
            this.temperature1 = temperature1;
        }

        public String getPower1() {
            return power1;
        }

        public String getPower2() {
            return power2;
        }

        public String getDirection1() {
            return direction1;
        }

        public String getDirection2() {
            return direction2;
        }

        public String getFigure1() {
            return figure1;
        }

        public String getFigure2() {
            return figure2;
        }

        public String getStatus1() {
            return status1;
        }

        public String getStatus2() {
            return status2;
        }

        /**
         * Returns the temperature as text; parse it before any numeric comparison.
         */
        public String getTemperature2() {
            return temperature2;
        }

        public String getTemperature1() {
            return temperature1;
        }
    }

    /**
     * Third copy of the same layout; a field added to one day class must also be added here, in
     * the other two classes and in each toString.
     */
    public static class Day2Entity implements Serializable {
        private String power1;
        private String power2;
        private String direction1;
        private String direction2;
        private String figure1;
        private String figure2;
        private String status1;
        private String status2;
        private String temperature2;
        private String temperature1;
        /**
         * Public with getters only, matching the other two day classes.
         */
        public String icon1;
        public String icon2;

        /**
         * The label "Day2Entity" is the only difference from the other day strings.
         */
        @Override
        public String toString() {
            return "Day2Entity{" +
                    "power1='" + power1 + '\'' +
                    ", power2='" + power2 + '\'' +
                    ", direction1='" + direction1 + '\'' +
                    ", direction2='" + direction2 + '\'' +
                    ", figure1='" + figure1 + '\'' +
                    ", figure2='" + figure2 + '\'' +
                    ", status1='" + status1 + '\'' +
                    ", status2='" + status2 + '\'' +
                    ", temperature2='" + temperature2 + '\'' +
                    ", temperature1='" + temperature1 + '\'' +
                    ", icon1='" + icon1 + '\'' +
                    ", icon2='" + icon2 + '\'' +
                    '}';
        }

        public String getIcon1() {
            return icon1;
        }

        public String getIcon2() {
            return icon2;
        }

        /**
         * Setters store values unchanged; no code is shared with Day0Entity or Day1Entity, so
         * editing a setter here leaves theirs as they were.
         */
        public void setPower1(String power1) {
            this.power1 = power1;
        }

        public void setPower2(String power2) {
            this.power2 = power2;
        }

        public void setDirection1(String direction1) {
            this.direction1 = direction1;
        }

        public void setDirection2(String direction2) {
            this.direction2 = direction2;
        }

        public void setFigure1(String figure1) {
            this.figure1 = figure1;
        }

        public void setFigure2(String figure2) {
            this.figure2 = figure2;
        }

        public void setStatus1(String status1) {
            this.status1 = status1;
        }

        public void setStatus2(String status2) {
            this.status2 = status2;
        }

        public void setTemperature2(String temperature2) {
            this.temperature2 = temperature2;
        }

        public void setTemperature1(String temperature1) {
            this.temperature1 = temperature1;
        }

        public String getPower1() {
            return power1;
        }

        public String getPower2() {
            return power2;
        }

        public String getDirection1() {
            return direction1;
        }

        public String getDirection2() {
            return direction2;
        }

        public String getFigure1() {
            return figure1;
        }

        public String getFigure2() {
            return figure2;
        }

        public String getStatus1() {
            return status1;
        }

        public String getStatus2() {
            return status2;
        }

        /**
         * Returns the text as stored, or null if it was never set.
         */
        public String getTemperature2() {
            return temperature2;
        }

        /**
         * Returns null until setTemperature1 is called; like every getter here, it does no
         * conversion.
         */
        public String getTemperature1() {
            return temperature1;
        }
    }
}
