/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.obmeren.bienso.giaothong.history;

public class ViewAds {
}
