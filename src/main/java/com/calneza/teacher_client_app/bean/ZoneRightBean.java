/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.calneza.teacher_client_app.bean;

public class ZoneRightBean {
}
