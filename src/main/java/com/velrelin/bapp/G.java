package com.velrelin.bapp;

/**
 * Name given to YYCDBOpenHelper; changing it opens a different database file.
 */
public class G {
	/* 数据库 名称 */
	public static final String DB_NAME_YYC = "yyc";
}
