/*
 * Holds one area's inspection summary (inspection count, area id and name, and the devices in that
 * area) so it can be passed between Android components inside a Parcel. The nested device type
 * writes its five fields in a fixed order, and its Parcel constructor reads them back in that same
 * order. The outer type writes its three scalars and then hands the device list to writeList. Its
 * Parcel constructor reads the scalars in write order, then refills a fresh ArrayList through
 * readList, using the nested class's loader so each device can be rebuilt by its own CREATOR.
 */
package com.velviro.handcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AreaHandCarInspectionsBean implements Parcelable {

    private int inspectionCount;
    private int areaId;
    private String areaName;
    private List<DevicesBean> devices;

    public int getInspectionCount() {
        return inspectionCount;
    }

    public void setInspectionCount(int inspectionCount) {
        this.inspectionCount = inspectionCount;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<DevicesBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevicesBean> devices) {
        this.devices = devices;
    }

    /**
     * One device in an area; each instance is flattened field by field, not through reflection.
     */
    public static class DevicesBean implements Parcelable {

        private int bluetoothDeviceId;
        private String code;
        private int compoundsId;
        private int id;
        private String name;

        public int getBluetoothDeviceId() {
            return bluetoothDeviceId;
        }

        public void setBluetoothDeviceId(int bluetoothDeviceId) {
            this.bluetoothDeviceId = bluetoothDeviceId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getCompoundsId() {
            return compoundsId;
        }

        public void setCompoundsId(int compoundsId) {
            this.compoundsId = compoundsId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores values with no field names, so this write order must match the read
            // order in the Parcel constructor below; swapping two int writes would silently swap
            // bluetoothDeviceId, compoundsId or id on the other side.
            dest.writeInt(this.bluetoothDeviceId);
            dest.writeString(this.code);
            dest.writeInt(this.compoundsId);
            dest.writeInt(this.id);
            dest.writeString(this.name);
        }

        public DevicesBean() {
        }

        /**
         * Reads in exactly the order writeToParcel wrote, consuming two strings and three ints
         * from the current Parcel position.
         */
        protected DevicesBean(Parcel in) {
            this.bluetoothDeviceId = in.readInt();
            this.code = in.readString();
            this.compoundsId = in.readInt();
            this.id = in.readInt();
            this.name = in.readString();
        }

        /**
         * The Parcel framework looks up this static CREATOR by name to rebuild devices, including
         * each element restored by the outer readList call.
         */
        public static final Parcelable.Creator<DevicesBean> CREATOR = new Parcelable.Creator<DevicesBean>() {
            @Override
            public DevicesBean createFromParcel(Parcel source) {
                return new DevicesBean(source);
            }

            @Override
            public DevicesBean[] newArray(int size) {
                return new DevicesBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.inspectionCount);
        dest.writeInt(this.areaId);
        dest.writeString(this.areaName);
        // writeList tags each Parcelable element with its class name, which is why the reader must
        // supply a class loader; a null list is written as length -1 and comes back as an empty
        // list, not null.
        dest.writeList(this.devices);
    }

    public AreaHandCarInspectionsBean() {
    }

    protected AreaHandCarInspectionsBean(Parcel in) {
        this.inspectionCount = in.readInt();
        this.areaId = in.readInt();
        this.areaName = in.readString();
        // readList appends into an existing list rather than returning one, so the list must be
        // allocated before the call.
        this.devices = new ArrayList<DevicesBean>();
        in.readList(this.devices, DevicesBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AreaHandCarInspectionsBean> CREATOR = new Parcelable.Creator<AreaHandCarInspectionsBean>() {
        @Override
        public AreaHandCarInspectionsBean createFromParcel(Parcel source) {
            return new AreaHandCarInspectionsBean(source);
        }

        @Override
        public AreaHandCarInspectionsBean[] newArray(int size) {
            return new AreaHandCarInspectionsBean[size];
        }
    };
}
