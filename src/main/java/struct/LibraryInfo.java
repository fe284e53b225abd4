/*
 * Holds one library room's seat counts, name and floor as plain mutable fields with getters and
 * setters. Each setter stores its value as given, so nothing keeps availableSeat plus usingSeat
 * equal to allSeat.
 */
package struct;

/**
 * 单个图书馆信息
 *
 */
public class LibraryInfo {
    /**
     * These fields have package access, so other classes in package struct can read or change them
     * directly without going through the setters.
     */
    int allSeat;                //该图书馆总座位数
    int availableSeat;          //该图书馆还空闲的座位数
    int usingSeat;              //该图书馆正在使用的座位数
    String roomName;            //该图书馆的名称
    String floor;               //该图书馆所在的楼层

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getAllSeat() {
        return allSeat;
    }

    public void setAllSeat(int allSeat) {
        this.allSeat = allSeat;
    }

    public int getUsingSeat() {
        return usingSeat;
    }

    public void setUsingSeat(int usingSeat) {
        this.usingSeat = usingSeat;
    }

    public int getAvailableSeat() {
        return availableSeat;
    }

    public void setAvailableSeat(int availableSeat) {
        this.availableSeat = availableSeat;
    }

    public String getFloor() {
        return floor;
    }

    /**
     * Floor is kept as text, so no numeric range or ordering is applied to it.
     */
    public void setFloor(String floor) {
        this.floor = floor;
    }
}
