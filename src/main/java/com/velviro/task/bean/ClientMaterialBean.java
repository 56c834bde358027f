/*
 * Makes material beans equal by id alone, so instances sharing an id act as one map or set key,
 * and hashCode derives from the same id to stay consistent with equals.
 */
package com.velviro.task.bean;

import android.os.Parcelable;

public class ClientMaterialBean extends ServerMaterialBean implements Parcelable{

    @Override
    public int hashCode() {
        return this.getId().hashCode() * 66;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;
        if (o instanceof ClientMaterialBean)
            return ((ClientMaterialBean) o).getId().equals(this.getId());
        else {
            return false;
        }
    }
}
