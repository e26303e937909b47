package com.iss.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A bean that converts itself to and from JSON and a database row.
 *
 * @param <T> the subclass, returned by the parse methods
 */
public abstract class BaseBean<T> implements Serializable {

    public abstract JSONObject toJSON();

    public abstract T parseJSON(JSONObject jsonObject);

    public abstract T cursorToBean(Cursor cursor);

    public abstract ContentValues beanToValues();
}
