/*
 * Base for database operation classes. The constructor fetches the shared DBOpenHelper through
 * getInstance(context). The four varargs methods have empty bodies and do nothing here.
 */
package com.galvomex.agent.db;

import android.content.Context;

/**
 * 用来处理数据库具体操作的父类，所有对数据库具体操作的类都继承该类
 */
public class DbOperation{

	private static final String TAG = "DbOperation";
	private DBOpenHelper openHelper;
	public DbOperation(Context context)
	{
		openHelper = DBOpenHelper.getInstance(context);
	}

	public void insert(Object ...args)
	{

	}

	public void update(Object ...args)
	{

	}

	public void delete(Object ...args)
	{

	}

	public void query(Object ...args)
	{

	}

}
