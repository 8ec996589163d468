/*
 * Four text fields for one history row, each null until assigned.
 */
package com.obmeren.bienso.giaothong.history;

public class ViewBody {
    public String tvModelBien = null;
    public String tvModelLoai = null;
    public String tvModelTime = null;
    public String tvModelVP = null;
}
