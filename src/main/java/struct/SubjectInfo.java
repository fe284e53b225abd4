/*
 * A plain holder written and read through its setters and getters; nothing is checked, so any
 * field may be null until set.
 */
package struct;

import java.util.ArrayList;

/**
 * One subject of the timetable: its name, its room and the periods it takes on one day.
 */
public class SubjectInfo {
    String name;                    // subject name
    String site;                    // room, "room/room" when it has two
    ArrayList<Integer> arrTime;     // periods, from 1

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * Returns the stored list itself, so adding to it changes this subject; setArrTime likewise
     * keeps the caller's list.
     */
    public ArrayList<Integer> getArrTime() {
        return arrTime;
    }

    public void setArrTime(ArrayList<Integer> arrTime) {
        this.arrTime = arrTime;
    }
}
