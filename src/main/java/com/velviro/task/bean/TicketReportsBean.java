/*
 * Parcelable processing record passed between screens, for example as an Intent extra to the
 * processing-sheet screen. Every field is a string except employee, which is a nested
 * TaskEmployeeBean. writeToParcel and CREATOR handle the seven fields in the same order, so any
 * added field must be written and read at the same position.
 */
package com.velviro.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工单处理记录：环节（TicketReportCategories）、状态（TicketReportStatus）、处理人及处理内容
 */
public class TicketReportsBean implements Parcelable {

    private String categories;
    private String status;
    private TaskEmployeeBean employee;
    private String startTime;
    private String disposeTime;
    private String report;
    private String picUrls;

    public String getCategories() {
        return categories;
    }

    public String getStatus() {
        return status;
    }

    public TaskEmployeeBean getEmployee() {
        return employee;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDisposeTime() {
        return disposeTime;
    }

    public String getReport() {
        return report;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public TicketReportsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categories);
        dest.writeString(this.status);
        // writeParcelable records the class name before the content and accepts null, so a record
        // without an employee comes back with a null employee.
        dest.writeParcelable(this.employee, flags);
        dest.writeString(this.startTime);
        dest.writeString(this.disposeTime);
        dest.writeString(this.report);
        dest.writeString(this.picUrls);
    }

    public static final Creator<TicketReportsBean> CREATOR = new Creator<TicketReportsBean>() {
        public TicketReportsBean createFromParcel(Parcel source) {
            TicketReportsBean bean = new TicketReportsBean();
            bean.categories = source.readString();
            bean.status = source.readString();
            // Passing the TaskEmployeeBean class loader lets the nested bean's CREATOR be found
            // when the parcel is read.
            bean.employee = source.readParcelable(TaskEmployeeBean.class.getClassLoader());
            bean.startTime = source.readString();
            bean.disposeTime = source.readString();
            bean.report = source.readString();
            bean.picUrls = source.readString();
            return bean;
        }

        public TicketReportsBean[] newArray(int size) {
            return new TicketReportsBean[size];
        }
    };
}
