/*
 * Plain data holder for a widget layout: two icons, several styled text blocks, a
 * current-temperature text with a unit flag, a time text with an integer type, and lists of
 * integers for click areas. The nested types share one Location type that carries x, y and an
 * xType string. There is no logic beyond getters and setters, so any field that is never set keeps
 * the Java default: null for objects and lists, 0 for ints, false for booleans.
 */
package com.zenvivel.weather.theme_widget.gson;

import java.util.List;

public class WidgetGson {

    /**
     * Both icons hold only a Location; no size or color is kept for icons.
     */
    private Icon weatherIcon;
    private Icon notificationIcon;
    /**
     * Each Text field has its own Location, size, color and font, so texts are placed and styled
     * independently.
     */
    private Text weatherText;
    private Text weatherTemperatureRange;
    private Text locationText;
    private Text dateText;
    private Text weekText;
    /**
     * curTemp is a UnitText: it has every Text property plus the showUnit flag.
     */
    private UnitText curTemp;
    /**
     * timeText is a CustomText, which is not a Text subclass, so it cannot be passed where a Text
     * is expected; it has no font and carries an integer type.
     */
    private CustomText timeText;
    /**
     * Groups the integer lists for the weather, notification, date and time areas.
     */
    private Click click;

    public void setWeatherIcon(Icon weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setNotificationIcon(Icon notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setWeatherText(Text weatherText) {
        this.weatherText = weatherText;
    }

    public void setWeatherTemperatureRange(Text weatherTemperatureRange) {
        this.weatherTemperatureRange = weatherTemperatureRange;
    }

    public void setLocationText(Text locationText) {
        this.locationText = locationText;
    }

    public void setDateText(Text dateText) {
        this.dateText = dateText;
    }

    public void setWeekText(Text weekText) {
        this.weekText = weekText;
    }

    public void setCurTemp(UnitText curTemp) {
        this.curTemp = curTemp;
    }

    public void setTimeText(CustomText timeText) {
        this.timeText = timeText;
    }

    public void setClick(Click click) {
        this.click = click;
    }

    public Icon getWeatherIcon() {
        return weatherIcon;
    }

    public Icon getNotificationIcon() {
        return notificationIcon;
    }

    public Text getWeatherText() {
        return weatherText;
    }

    public Text getWeatherTemperatureRange() {
        return weatherTemperatureRange;
    }

    public Text getLocationText() {
        return locationText;
    }

    public Text getDateText() {
        return dateText;
    }

    public Text getWeekText() {
        return weekText;
    }

    public UnitText getCurTemp() {
        return curTemp;
    }

    public CustomText getTimeText() {
        return timeText;
    }

    public Click getClick() {
        return click;
    }

    /**
     * Holds only the position of an icon.
     */
    public static class Icon {

        private Location location;

        public void setLocation(Location location) {
            this.location = location;
        }

        public Location getLocation() {
            return location;
        }
    }

    /**
     * Styled text: location, integer size, color string and font string; unset color and font stay
     * null and size stays 0.
     */
    public static class Text {

        private Location location;
        private int size;
        private String color;
        private String font;

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public Location getLocation() {
            return location;
        }

        public int getSize() {
            return size;
        }

        public String getColor() {
            return color;
        }

        public String getFont() {
            return font;
        }
    }

    /**
     * Adds showUnit to Text; it is false unless set.
     */
    public static class UnitText extends Text {

        private boolean showUnit;

        public boolean isShowUnit() {
            return showUnit;
        }

        public void setShowUnit(boolean showUnit) {
            this.showUnit = showUnit;
        }
    }

    /**
     * Repeats the location, size and color of Text but drops font and adds an integer type, whose
     * meaning is left to the code that reads it.
     */
    public static class CustomText {

        private Location location;
        private int size;
        private String color;
        private int type;

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Location getLocation() {
            return location;
        }

        public int getSize() {
            return size;
        }

        public String getColor() {
            return color;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Each list is null until it is set; callers must check for null before iterating.
     */
    public static class Click {

        private List<Integer> weatherClicks;
        private List<Integer> notificationClicks;
        private List<Integer> dateClicks;
        private List<Integer> timeClicks;

        public void setWeatherClicks(List<Integer> weatherClicks) {
            this.weatherClicks = weatherClicks;
        }

        public void setNotificationClicks(List<Integer> notificationClicks) {
            this.notificationClicks = notificationClicks;
        }

        public void setDateClicks(List<Integer> dateClicks) {
            this.dateClicks = dateClicks;
        }

        public void setTimeClicks(List<Integer> timeClicks) {
            this.timeClicks = timeClicks;
        }

        /**
         * Returns the stored list itself, so changes made through it are visible to every holder
         * of this Click.
         */
        public List<Integer> getWeatherClicks() {
            return weatherClicks;
        }

        public List<Integer> getNotificationClicks() {
            return notificationClicks;
        }

        public List<Integer> getDateClicks() {
            return dateClicks;
        }

        public List<Integer> getTimeClicks() {
            return timeClicks;
        }
    }

    /**
     * Position with integer x and y, which default to 0, and an xType string that stays null when
     * unset.
     */
    public static class Location {

        private int x;
        private int y;
        private String xType;

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setXType(String xType) {
            this.xType = xType;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public String getXType() {
            return xType;
        }
    }
}
