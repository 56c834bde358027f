/*
 * Holds one area with the employees on duty there, and parcels the whole tree. The outer bean
 * writes its area name and then the employee list with writeTypedList, and each nested
 * EmployeesBean writes id, name and phone. Unparcelling reverses this: createTypedArrayList
 * rebuilds the list through EmployeesBean.CREATOR. At both levels the read order must equal the
 * write order.
 */
package com.velviro.handcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 区域员工上岗情况（ApiService.queryEmployeeInspections 的 result 元素）：
 * {"areaName": "一号楼", "employees": [{"id": 101, "name": "张伟", "phone": "13800000101"}]}
 */
public class AreaEmployeeInspectionsBean implements Parcelable {

    private String areaName;
    private List<EmployeesBean> employees;

    public String getAreaName() {
        return areaName;
    }

    public List<EmployeesBean> getEmployees() {
        return employees;
    }

    /**
     * Static, so employees exist without an outer bean, and the outer class can reach its CREATOR
     * as EmployeesBean.CREATOR.
     */
    public static class EmployeesBean implements Parcelable {

        private int id;
        private String name;
        private String phone;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeInt here pairs with readInt in the Parcel constructor; the two strings follow
            // in the same order on both sides.
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.phone);
        }

        public EmployeesBean() {
        }

        protected EmployeesBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.phone = in.readString();
        }

        /**
         * The outer bean's createTypedArrayList calls this once for each employee.
         */
        public static final Creator<EmployeesBean> CREATOR = new Creator<EmployeesBean>() {
            @Override
            public EmployeesBean createFromParcel(Parcel source) {
                return new EmployeesBean(source);
            }

            @Override
            public EmployeesBean[] newArray(int size) {
                return new EmployeesBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.areaName);
        // A null employee list is written as a marker and comes back as null, not as an empty
        // list.
        dest.writeTypedList(this.employees);
    }

    public AreaEmployeeInspectionsBean() {
    }

    protected AreaEmployeeInspectionsBean(Parcel in) {
        this.areaName = in.readString();
        // This read must come after the areaName readString to match the write order above.
        this.employees = in.createTypedArrayList(EmployeesBean.CREATOR);
    }

    public static final Creator<AreaEmployeeInspectionsBean> CREATOR = new Creator<AreaEmployeeInspectionsBean>() {
        @Override
        public AreaEmployeeInspectionsBean createFromParcel(Parcel source) {
            return new AreaEmployeeInspectionsBean(source);
        }

        @Override
        public AreaEmployeeInspectionsBean[] newArray(int size) {
            return new AreaEmployeeInspectionsBean[size];
        }
    };
}
