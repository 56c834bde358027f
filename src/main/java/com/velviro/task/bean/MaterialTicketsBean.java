/*
 * Holds one material ticket record, the type TaskBean stores under its materialTickets JSON key,
 * and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the thirteen fields in exactly the same order with matching read and
 * write calls, because a Parcel carries no field names. The CREATOR hands incoming parcels to that
 * constructor.
 */
package com.velviro.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialTicketsBean implements Parcelable {

    private int approveEmployeeId;
    private String createTime;
    private int deliveryEmployeeId;
    /**
     * Declared as Object, so it is parcelled with writeValue, which prefixes a type tag; it round
     * trips only when its runtime type is one Parcel can write as a value.
     */
    private Object employee;
    private String endTime;
    private int id;
    private String materialTicketCode;
    private String remarks;
    private int status;
    private int submitEmployeeId;
    private String ticketCode;
    private int ticketId;
    private String type;

    public int getApproveEmployeeId() {
        return approveEmployeeId;
    }

    public void setApproveEmployeeId(int approveEmployeeId) {
        this.approveEmployeeId = approveEmployeeId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDeliveryEmployeeId() {
        return deliveryEmployeeId;
    }

    public void setDeliveryEmployeeId(int deliveryEmployeeId) {
        this.deliveryEmployeeId = deliveryEmployeeId;
    }

    public Object getEmployee() {
        return employee;
    }

    public void setEmployee(Object employee) {
        this.employee = employee;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaterialTicketCode() {
        return materialTicketCode;
    }

    public void setMaterialTicketCode(String materialTicketCode) {
        this.materialTicketCode = materialTicketCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubmitEmployeeId() {
        return submitEmployeeId;
    }

    public void setSubmitEmployeeId(int submitEmployeeId) {
        this.submitEmployeeId = submitEmployeeId;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: adding, removing or reordering a line needs the same
        // change in the Parcel constructor, or every later field is read from the wrong position.
        dest.writeInt(this.approveEmployeeId);
        dest.writeString(this.createTime);
        dest.writeInt(this.deliveryEmployeeId);
        dest.writeValue(this.employee);
        dest.writeString(this.endTime);
        dest.writeInt(this.id);
        dest.writeString(this.materialTicketCode);
        dest.writeString(this.remarks);
        dest.writeInt(this.status);
        dest.writeInt(this.submitEmployeeId);
        dest.writeString(this.ticketCode);
        dest.writeInt(this.ticketId);
        dest.writeString(this.type);
    }

    /**
     * Leaves every int field at zero and every reference field null until setters or
     * deserialization fill them.
     */
    public MaterialTicketsBean() {
    }

    protected MaterialTicketsBean(Parcel in) {
        this.approveEmployeeId = in.readInt();
        this.createTime = in.readString();
        this.deliveryEmployeeId = in.readInt();
        // readValue reads back the type tag that writeValue wrote and rebuilds the value from it,
        // using the given class loader for any class it must load.
        this.employee = in.readValue(Object.class.getClassLoader());
        this.endTime = in.readString();
        this.id = in.readInt();
        this.materialTicketCode = in.readString();
        this.remarks = in.readString();
        this.status = in.readInt();
        this.submitEmployeeId = in.readInt();
        this.ticketCode = in.readString();
        this.ticketId = in.readInt();
        this.type = in.readString();
    }

    /**
     * Static field through which Android rebuilds instances from a Parcel and allocates typed
     * arrays through newArray.
     */
    public static final Creator<MaterialTicketsBean> CREATOR = new Creator<MaterialTicketsBean>() {
        @Override
        public MaterialTicketsBean createFromParcel(Parcel source) {
            return new MaterialTicketsBean(source);
        }

        @Override
        public MaterialTicketsBean[] newArray(int size) {
            return new MaterialTicketsBean[size];
        }
    };
}
